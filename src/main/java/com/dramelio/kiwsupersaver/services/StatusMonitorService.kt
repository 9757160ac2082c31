/*
 * Runs as a foreground service that watches a fixed statuses folder under external storage and
 * posts a notification when new media appears there. onCreate takes a partial wake lock, shows a
 * silent foreground notification, records the starting file count and begins monitoring. Two
 * detectors run side by side: a FileObserver that fires on each created file other than .nomedia,
 * and a main-thread poll that compares the .jpg/.mp4 count with lastFileCount every
 * CHECK_INTERVAL. isMonitoring and the handler queue are shared state, and
 * stopMonitoringStatusFolder clears both on a STOP_SERVICE intent or on destroy.
 */
package com.dramelio.kiwsupersaver.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.os.FileObserver
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import androidx.core.app.NotificationCompat
import com.dramelio.kiwsupersaver.MainActivity
import com.dramelio.kiwsupersaver.R
import com.dramelio.kiwsupersaver.utils.NotificationHelper
import java.io.File

class StatusMonitorService : Service() {

    private val CHANNEL_ID = "status_monitor_bg"
    private val NOTIFICATION_ID = 100
    /**
     * Serves both as the polling period and as the retry delay while the folder is missing.
     */
    private val CHECK_INTERVAL = 15000L // 15 seconds
    /**
     * Bound to the main looper, so polls and retries run on the main thread, and a single
     * removeCallbacksAndMessages(null) cancels both.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Blocks a second start and ends the poll chain once cleared; it is set only after the folder
     * is found.
     */
    private var isMonitoring = false
    private var fileObserver: FileObserver? = null
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Baseline for polling: a poll notifies only when the count rises above it, and every poll
     * overwrites it, so deletions lower it too.
     */
    private var lastFileCount = 0

    private val statusDirectory: File = File(
        "${Environment.getExternalStorageDirectory().absolutePath}/Android/media/com.whatsapp/WhatsApp/Media/.Statuses"
    )

    override fun onCreate() {
        super.onCreate()
        Log.d("StatusMonitor", "Service onCreate")

        acquireWakeLock()
        ensureServiceChannel()
        // The channel is created first because the foreground notification is built against
        // CHANNEL_ID.
        startForeground(NOTIFICATION_ID, createForegroundNotification())

        // Seeding the count before monitoring keeps files already present from counting as new; if
        // the folder is missing this is 0, so files there when it later appears count as new on
        // the first poll.
        lastFileCount = getCurrentFileCount()
        startMonitoringStatusFolder()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("StatusMonitor", "Service onStartCommand")
        // STOP_SERVICE tears down monitoring and returns START_NOT_STICKY so the system won't
        // recreate the service; any other start, including a null intent from a sticky restart,
        // keeps it running.
        if (intent?.action == "STOP_SERVICE") {
            stopMonitoringStatusFolder()
            stopSelf()
            return START_NOT_STICKY
        }
        return START_STICKY
    }

    private fun acquireWakeLock() {
        try {
            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "KiwSuperSaver::StatusMonitorWakeLock"
            ).apply {
                // The timeout is 10 × 60 × 1000 = 600000 ms and the lock is taken only here in
                // onCreate, so after ten minutes it lapses on its own.
                acquire(10 * 60 * 1000L) // 10 min timeout
            }
            Log.d("StatusMonitor", "WakeLock acquired")
        } catch (e: Exception) {
            // On failure wakeLock stays null, and the stop path's ?.let then skips the release.
            Log.e("StatusMonitor", "WakeLock error: ${e.message}")
        }
    }

    private fun ensureServiceChannel() {
        // Notification channels exist only from API 26; on older versions the builder's priority
        // setting applies instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NotificationManager::class.java)

            val channel = NotificationChannel(
                CHANNEL_ID,
                "Background Monitoring",
                NotificationManager.IMPORTANCE_MIN
            ).apply {
                setShowBadge(false)
                setSound(null, null)
                enableVibration(false)
            }

            manager.createNotificationChannel(channel)
            Log.d("StatusMonitor", "Channel created")
        }
    }

    private fun createForegroundNotification(): Notification {
        val intent = Intent(this, MainActivity::class.java)
        // Tapping the ongoing notification opens MainActivity; FLAG_IMMUTABLE keeps the intent
        // from being altered by the receiver.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Monitoring active")
            .setContentText("Watching for new statuses...")
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setSilent(true)
            .setShowWhen(false)
            .build()
    }

    private fun startMonitoringStatusFolder() {
        // While monitoring is already running, this returns at once, so no second observer or poll
        // chain is added.
        if (isMonitoring) return

        // With no directory, neither the observer nor polling starts and isMonitoring stays false;
        // the start is tried again every CHECK_INTERVAL until the folder appears.
        if (!statusDirectory.exists()) {
            Log.e("StatusMonitor", "Status directory not exist")
            handler.postDelayed({ startMonitoringStatusFolder() }, CHECK_INTERVAL)
            return
        }

        // Set before the observer is built, so polling still starts even if the observer throws.
        isMonitoring = true

        // File observer
        try {
            fileObserver = object : FileObserver(
                statusDirectory.absolutePath,
                CREATE
            ) {
                override fun onEvent(event: Int, path: String?) {
                    // Unlike the poll, this path does not filter by extension and does not update
                    // lastFileCount.
                    if (event == CREATE && path != null) {
                        if (!path.endsWith(".nomedia", ignoreCase = true)) {
                            Log.d("StatusMonitor", "FileObserver: New file detected")
                            // onEvent runs on the FileObserver's own thread, not the main thread.
                            notifyNewStatus()
                        }
                    }
                }
            }
            fileObserver?.startWatching()
            Log.d("StatusMonitor", "FileObserver started")
        } catch (e: Exception) {
            // Only logged; the polling below still runs and detects new files on its own.
            Log.e("StatusMonitor", "FileObserver failed: ${e.message}")
        }

        // Polling check
        scheduleNextCheck()
        Log.d("StatusMonitor", "Polling started")
    }

    private fun scheduleNextCheck() {
        // Each run reposts itself only while isMonitoring is true, so clearing the flag ends the
        // chain and removeCallbacksAndMessages drops any run still pending.
        handler.postDelayed({
            if (isMonitoring) {
                checkForNewStatuses()
                scheduleNextCheck()
            }
        }, CHECK_INTERVAL)
    }

    private fun checkForNewStatuses() {
        try {
            val currentCount = getCurrentFileCount()

            Log.d("StatusMonitor", "Poll check - Last: $lastFileCount, Current: $currentCount")

            // Example: last 5 and now 7 gives one notification, not two, and the baseline becomes
            // 7; then 6 gives none and the baseline drops to 6.
            if (currentCount > lastFileCount) {
                Log.d("StatusMonitor", "New status detected via polling!")
                notifyNewStatus()
            }

            lastFileCount = currentCount

        } catch (e: Exception) {
            Log.e("StatusMonitor", "Error checking: ${e.message}")
        }
    }

    private fun getCurrentFileCount(): Int {
        return try {
            // Counts only regular files ending in .jpg or .mp4, case-insensitive; a null from
            // listFiles or any exception gives 0, which lowers the baseline, so the next
            // successful read notifies if any files remain.
            if (!statusDirectory.exists()) return 0

            statusDirectory.listFiles { file ->
                file.isFile && !file.name.equals(".nomedia", ignoreCase = true) &&
                        (file.name.endsWith(".jpg", ignoreCase = true) ||
                                file.name.endsWith(".mp4", ignoreCase = true))
            }?.size ?: 0
        } catch (e: Exception) {
            Log.e("StatusMonitor", "Count error: ${e.message}")
            0
        }
    }

    private fun notifyNewStatus() {
        try {
            // The catch keeps a failed notification from breaking the observer callback or the
            // poll chain.
            NotificationHelper.showStatusAvailableNotification(this)
            Log.d("StatusMonitor", "Notification sent successfully")
        } catch (e: Exception) {
            Log.e("StatusMonitor", "Notification error: ${e.message}")
        }
    }

    private fun stopMonitoringStatusFolder() {
        // The flag is cleared first so a poll already running won't reschedule; a timed wake lock
        // may already have lapsed, and release is called only while isHeld.
        isMonitoring = false
        fileObserver?.stopWatching()
        fileObserver = null
        handler.removeCallbacksAndMessages(null)
        wakeLock?.let {
            if (it.isHeld) it.release()
        }
        Log.d("StatusMonitor", "Monitoring stopped")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs even after the STOP_SERVICE path has stopped monitoring; every step there either
        // checks state or nulls it, so a second call does no harm.
        stopMonitoringStatusFolder()
        Log.d("StatusMonitor", "Service destroyed")
    }

    /**
     * Only started, never bound: binding returns no interface.
     */
    override fun onBind(intent: Intent?): IBinder? = null
}
