package com.dramelio.kiwsupersaver

import android.content.Context
import android.os.Environment
import android.os.Looper
import androidx.datastore.preferences.core.edit
import com.dramelio.kiwsupersaver.datastore.dataStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.io.File

// The folder that StatusMonitorService watches, under Robolectric's external storage.
val statusDir: File
    get() = File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp/WhatsApp/Media/.Statuses")

// The DataStore outlives a test in Robolectric's sandbox, so each test starts by emptying it.
fun clearSettings(context: Context) = runBlocking { context.dataStore.edit { it.clear() } }

// Lets the main looper run coroutines that resume from other threads until the condition holds.
fun awaitTrue(condition: () -> Boolean) =
    assertTrue((1..50).any { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); condition() })
