package com.dramelio.kiwsupersaver

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.test.core.app.ApplicationProvider
import com.dramelio.kiwsupersaver.datastore.SettingsDataStore
import com.dramelio.kiwsupersaver.services.StatusMonitorService
import com.dramelio.kiwsupersaver.viewmodel.StatusViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StatusViewModelFactoryTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    class OtherViewModel : ViewModel()

    @Test
    fun buildsStatusViewModelAndRejectsOtherClasses() {
        clearSettings(app)
        val factory = StatusViewModelFactory(app)
        assertEquals(StatusViewModel::class.java, factory.create(StatusViewModel::class.java).javaClass)
        assertThrows(IllegalArgumentException::class.java) { factory.create(OtherViewModel::class.java) }
    }

    @Test
    fun viewModelStartsTheServiceWhenTheSettingIsOn() {
        clearSettings(app)
        runBlocking { SettingsDataStore(app).saveNotificationStatus(true) }
        StatusViewModelFactory(app).create(StatusViewModel::class.java)
        awaitTrue { shadowOf(app).peekNextStartedService() != null }
        assertEquals(StatusMonitorService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }
}
