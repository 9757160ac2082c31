package com.dramelio.kiwsupersaver.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController

import coil.ImageLoader

import com.dramelio.kiwsupersaver.viewmodel.StatusViewModel

import java.io.File

// The start screen: the grid of status files, with selection mode and delete.
@Composable
fun SavedScreen(viewModel: StatusViewModel, imageLoader: ImageLoader, navController: NavController) {
    // Read as a value, so the grid and its item content always see the same list.
    val list = viewModel.statuses.collectAsState(initial = emptyList<File>()).value
    val isSelectionMode = remember { mutableStateOf(false) }
    val selectedFiles = remember { mutableStateOf(emptySet<String>()) }
    val showDeleteDialog = remember { mutableStateOf(false) }

    Column {
        TextButton(
            onClick = {
                isSelectionMode.value = !isSelectionMode.value
                selectedFiles.value = emptySet()
            },
            modifier = Modifier.align(Alignment.End)
        ) {
            Text(if (isSelectionMode.value) "Cancel" else "Select")
        }
        if (isSelectionMode.value) {
            SavedScreenRowContent(list, selectedFiles, showDeleteDialog)()
        }
        val itemContent = SavedScreenItemContent(list, imageLoader, navController, isSelectionMode, selectedFiles)
        LazyVerticalGrid(columns = GridCells.Fixed(3)) {
            items(
                count = list.size,
                key = SavedScreenItemKeyLookup({ it.absolutePath }, list),
                span = SavedScreenItemSpanLookup({ GridItemSpan(1) }, list),
                contentType = SavedScreenItemContentTypeLookup(SavedScreenItemDefaultKey, list),
            ) { index -> itemContent(this, index) }
        }
    }

    if (showDeleteDialog.value) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog.value = false },
            title = { Text("Delete ${selectedFiles.value.size} files?") },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.deleteFiles(selectedFiles.value)
                    selectedFiles.value = emptySet()
                    isSelectionMode.value = false
                    showDeleteDialog.value = false
                }) { Text("Delete") }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog.value = false }) { Text("Cancel") }
            }
        )
    }
}
