package com.dramelio.kiwsupersaver

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.dramelio.kiwsupersaver.services.StatusMonitorService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StatusMonitorServiceTest {

    private val manager = ApplicationProvider.getApplicationContext<android.app.Application>()
        .getSystemService(NotificationManager::class.java)

    private fun newStatusPosted() = shadowOf(manager).allNotifications
        .filter { it.extras.getCharSequence(Notification.EXTRA_TITLE) == "New status available" }

    private fun pollOnce() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))

    @Test
    fun notifiesOnNewFilesOnlyAndStopsOnStopService() {
        statusDir.mkdirs()
        File(statusDir, "old.jpg").writeText("old")
        val controller = Robolectric.buildService(StatusMonitorService::class.java).create()
        assertNotNull(shadowOf(controller.get()).lastForegroundNotification)

        // A count that falls posts nothing.
        File(statusDir, "old.jpg").delete()
        pollOnce()
        assertTrue(newStatusPosted().isEmpty())

        // The FileObserver's CREATE posts at once, the poll again at the next 15 s.
        File(statusDir, "new.mp4").writeText("new")
        awaitTrue { newStatusPosted().isNotEmpty() }
        manager.cancelAll()
        pollOnce()
        val posted = newStatusPosted().single()
        assertEquals(MainActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component?.className)
        assertTrue(posted.flags and Notification.FLAG_AUTO_CANCEL != 0)

        manager.cancelAll()
        controller.withIntent(Intent().setAction("STOP_SERVICE")).startCommand(0, 1)
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        File(statusDir, "later.jpg").writeText("later")
        Thread.sleep(500)
        pollOnce()
        assertFalse(newStatusPosted().isNotEmpty())
    }

    @Test
    fun startsMonitoringOnceTheFolderAppears() {
        statusDir.deleteRecursively()
        Robolectric.buildService(StatusMonitorService::class.java).create()
        pollOnce()
        statusDir.mkdirs()
        pollOnce()
        File(statusDir, "first.jpg").writeText("first")
        awaitTrue { newStatusPosted().isNotEmpty() }
    }
}
