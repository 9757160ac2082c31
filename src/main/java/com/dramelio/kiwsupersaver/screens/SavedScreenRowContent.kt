/*
 * Draws the selection toolbar, with a text button that selects or clears every file in currentList
 * and a red delete button. Both buttons change caller-owned MutableState: the select button
 * rewrites the path set, and the delete button only raises showDeleteDialog, so no file is removed
 * here.
 */
package com.dramelio.kiwsupersaver.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import java.io.File

// Selection toolbar: select-all toggle on the left, delete button on the right.
internal class SavedScreenRowContent(
    private val currentList: List<File>,
    private val selectedFiles: MutableState<Set<String>>,
    private val showDeleteDialog: MutableState<Boolean>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // All selected is judged by size alone. For example, 3 of 3 clears to an empty set,
            // and 2 of 3 becomes all 3 paths. Keying on currentList gives a new list a fresh
            // lambda.
            val onSelectAll = remember(currentList) {
                { // "Select All" button
                    // Clear selection if all are selected, else select all
                    selectedFiles.value = if (selectedFiles.value.size == currentList.size) {
                        emptySet()
                    } else {
                        currentList.map { it.absolutePath }.toSet()
                    }
                }
            }
            TextButton(onClick = onSelectAll) {
                // This uses the same size test as onSelectAll, so the label names the action a
                // click performs. An empty list with nothing selected shows Deselect All.
                Text(if (selectedFiles.value.size == currentList.size) "Deselect All" else "Select All")
            }

            val onDeleteClick = remember {
                {
                    showDeleteDialog.value = true
                }
            }
            // The button is disabled for an empty selection, so the dialog flag cannot be set with
            // nothing to delete.
            Button(
                onClick = onDeleteClick,
                enabled = selectedFiles.value.isNotEmpty(),
                colors = ButtonDefaults.buttonColors(containerColor = Color.Red),
            ) {
                Icon(Icons.Default.Delete, contentDescription = null)
                Spacer(Modifier.width(4.dp))
                Text("Delete (${selectedFiles.value.size})")
            }
        }
    }
}
