/*
 * Shows one saved status full screen on a black background. The path arrives URL-encoded and is
 * decoded first. If it ends in .mp4 it is handed to VideoPlayer; any other path is loaded as an
 * image file through Coil and scaled to fit.
 */
package com.dramelio.kiwsupersaver.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import coil.compose.rememberAsyncImagePainter
import java.io.File
import java.net.URLDecoder

@Composable
fun StatusViewerScreen(encodedPath: String) {
    // If the path has a malformed escape, decoding throws and filePath becomes null, so only the
    // empty black box is drawn.
    val filePath = try {
        URLDecoder.decode(encodedPath, "UTF-8")
    } catch (e: Exception) {
        null
    }

    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        filePath?.let { path ->
            if (path.endsWith(".mp4", true)) {
                VideoPlayer(modifier = Modifier.fillMaxSize(), filePath = path)
            } else {
                val painter = rememberAsyncImagePainter(File(path))
                Image(
                    painter = painter,
                    contentDescription = "Full-screen Status Image",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit
                )
            }
        }
    }
}
