/*
 * Supplies a ViewModelProvider with StatusViewModel instances built around the stored Application,
 * and throws for any other requested class.
 */
package com.dramelio.kiwsupersaver

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dramelio.kiwsupersaver.viewmodel.StatusViewModel

class StatusViewModelFactory(private val application: Application) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matches when StatusViewModel can be assigned to the requested type, so the unchecked
        // cast to T holds.
        if (modelClass.isAssignableFrom(StatusViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return StatusViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
