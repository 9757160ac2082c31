package com.dramelio.kiwsupersaver.datastore

import android.content.Context

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SettingsDataStore(private val context: Context) {

    companion object {
        /**
         * Absent means notifications are reported off.
         */
        val NOTIFICATION_STATUS_KEY = booleanPreferencesKey("notification_status")
        val DELETED_FILES_KEY = stringSetPreferencesKey("deleted_files")
    }

    // Flow to get the notification status
    val isNotificationEnabled: Flow<Boolean> = context.dataStore.data.map { preferences ->
        preferences[NOTIFICATION_STATUS_KEY] ?: false
    }

    // Flow to get the deleted files
    val deletedFiles: Flow<Set<String>> = context.dataStore.data.map { preferences ->
        preferences[DELETED_FILES_KEY] ?: emptySet()
    }

    // Function to save notification status
    suspend fun saveNotificationStatus(isEnabled: Boolean) {
        context.dataStore.edit { preferences ->
            preferences[NOTIFICATION_STATUS_KEY] = isEnabled
        }
    }

    // Function to add deleted files to the store
    suspend fun addDeletedFiles(filePaths: Set<String>) {
        // Read and write happen in one edit transaction, so concurrent calls do not drop each
        // other's paths.
        context.dataStore.edit { preferences ->
            val currentFiles = preferences[DELETED_FILES_KEY] ?: emptySet()
            // Set union, so re-adding a path already stored leaves one copy and an empty input
            // changes nothing.
            preferences[DELETED_FILES_KEY] = currentFiles + filePaths
        }
    }

    // Function to clear deleted files from the store
    suspend fun clearDeletedFiles() {
        // Removing the key makes deletedFiles emit an empty set.
        context.dataStore.edit { preferences ->
            preferences.remove(DELETED_FILES_KEY)
        }
    }
}
