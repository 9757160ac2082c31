package com.dramelio.kiwsupersaver

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.dramelio.kiwsupersaver.datastore.SettingsDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsDataStoreTest {

    @Test
    fun flagIsOffWhileUnsetAndDeletedPathsAddAsUnionAndClear() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        clearSettings(app)
        val store = SettingsDataStore(app)
        assertFalse(store.isNotificationEnabled.first())
        store.saveNotificationStatus(true)
        assertTrue(store.isNotificationEnabled.first())

        store.addDeletedFiles(setOf("/s/a.jpg", "/s/b.mp4"))
        store.addDeletedFiles(setOf("/s/b.mp4", "/s/c.jpg"))
        assertEquals(setOf("/s/a.jpg", "/s/b.mp4", "/s/c.jpg"), store.deletedFiles.first())
        store.clearDeletedFiles()
        assertEquals(emptySet<String>(), store.deletedFiles.first())
    }
}
