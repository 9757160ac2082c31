package com.dramelio.kiwsupersaver.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import coil.ImageLoader
import coil.compose.AsyncImage

import java.io.File

// One square grid cell: the file's thumbnail, with a check box on it in selection mode.
@Composable
fun StatusItemWithSelection(
    file: File,
    imageLoader: ImageLoader,
    isSelectionMode: Boolean,
    isSelected: Boolean,
    onToggleSelection: (Boolean) -> Unit,
    onClick: () -> Unit
) {
    Box(modifier = Modifier.padding(2.dp).aspectRatio(1f).clickable(onClick = onClick)) {
        AsyncImage(
            model = file,
            contentDescription = file.name,
            imageLoader = imageLoader,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize()
        )
        if (isSelectionMode) {
            Checkbox(
                checked = isSelected,
                onCheckedChange = onToggleSelection,
                modifier = Modifier.align(Alignment.TopEnd)
            )
        }
    }
}
