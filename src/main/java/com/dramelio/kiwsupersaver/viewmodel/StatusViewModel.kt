package com.dramelio.kiwsupersaver.viewmodel

import android.app.Application
import android.content.Intent
import android.os.Environment

import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.dramelio.kiwsupersaver.datastore.SettingsDataStore
import com.dramelio.kiwsupersaver.services.StatusMonitorService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import java.io.File

class StatusViewModel(application: Application) : AndroidViewModel(application) {

    private val settingsDataStore = SettingsDataStore(application)

    // The folder that StatusMonitorService watches.
    private val statusDirectory = File(
        "${Environment.getExternalStorageDirectory().absolutePath}/Android/media/com.whatsapp/WhatsApp/Media/.Statuses"
    )

    /**
     * The .jpg and .mp4 files of the status folder, newest first, less the deleted paths. The folder
     * is listed again on each collection (each time the grid is shown) and on each change of the
     * deleted set.
     */
    val statuses: Flow<List<File>> = settingsDataStore.deletedFiles.map { deleted ->
        statusDirectory.listFiles { file ->
            file.isFile && (file.name.endsWith(".jpg", ignoreCase = true) ||
                    file.name.endsWith(".mp4", ignoreCase = true))
        }.orEmpty().filter { it.absolutePath !in deleted }.sortedByDescending { it.lastModified() }
    }.flowOn(Dispatchers.IO)

    val isNotificationEnabled: Flow<Boolean> = settingsDataStore.isNotificationEnabled

    init {
        viewModelScope.launch {
            if (settingsDataStore.isNotificationEnabled.first()) startMonitorService()
        }
    }

    fun setNotificationEnabled(enabled: Boolean) {
        viewModelScope.launch {
            settingsDataStore.saveNotificationStatus(enabled)
            if (enabled) {
                startMonitorService()
            } else {
                getApplication<Application>().startService(serviceIntent().setAction("STOP_SERVICE"))
            }
        }
    }

    fun deleteFiles(paths: Set<String>) {
        viewModelScope.launch(Dispatchers.IO) {
            paths.forEach { File(it).delete() }
            settingsDataStore.addDeletedFiles(paths)
        }
    }

    private fun serviceIntent() = Intent(getApplication(), StatusMonitorService::class.java)

    private fun startMonitorService() =
        ContextCompat.startForegroundService(getApplication(), serviceIntent())
}
