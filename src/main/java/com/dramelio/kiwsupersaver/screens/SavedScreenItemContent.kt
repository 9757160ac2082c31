/*
 * Renders one cell of the saved-files grid by taking the file at the given index and passing its
 * selected flag and two handlers to StatusItemWithSelection. Selection lives in selectedFiles as a
 * set of absolute paths shared with the caller, and isSelectionMode decides whether a tap changes
 * that set or opens the viewer.
 */
package com.dramelio.kiwsupersaver.screens

import android.net.Uri
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavController

import coil.ImageLoader

import java.io.File

class SavedScreenItemContent(
    private val items: List<File>,
    private val imageLoader: ImageLoader,
    private val navController: NavController,
    private val isSelectionMode: MutableState<Boolean>,
    private val selectedFiles: MutableState<Set<String>>,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyGridItemScope,
        index: Int) { 
            val file = items[index]
            val isSelected = selectedFiles.value.contains(file.absolutePath)
            
            // The toggle reads selectedFiles.value when it runs, so keying only on file is enough:
            // with {a}, toggling a gives {} and toggling b gives {a, b}. Its Boolean argument is
            // ignored.
            val onToggleSelection = remember(file) {
                { _: Boolean ->
                    val path = file.absolutePath
                    val currentSelection = selectedFiles.value
                    selectedFiles.value = if (path in currentSelection) {
                        currentSelection - path
                    } else {
                        currentSelection + path
                    }
                }
            }
            
            val onItemClick = remember(file, navController) {
                {
                    if (isSelectionMode.value) {
                         val path = file.absolutePath
                         val currentSelection = selectedFiles.value
                         selectedFiles.value = if (path in currentSelection) {
                            currentSelection - path
                         } else {
                            currentSelection + path
                         }
                    } else {
                        // % is escaped before ?, because the other order would turn the %3F just
                        // added into %253F. For example, a%b?c becomes a%25b%3Fc, so it stays one
                        // uri argument.
                        val uri = Uri.fromFile(file).toString().replace("%", "%25").replace("?", "%3F")
                        navController.navigate("${Route.Viewer.path}?uri=$uri")
                    }
                }
            }

            StatusItemWithSelection(
                file = file,
                imageLoader = imageLoader,
                isSelectionMode = isSelectionMode.value,
                isSelected = isSelected,
                onToggleSelection = onToggleSelection,
                onClick = onItemClick
            )
        }
}
