/*
 * Plays one local video file with ExoPlayer inside a Compose layout. The player is created once,
 * pointed at a file URI, prepared and set to start on its own. It is then attached to an Android
 * PlayerView and released when the composable leaves the composition.
 */
package com.dramelio.kiwsupersaver.screens

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import java.io.File

@Composable
fun VideoPlayer(modifier: Modifier = Modifier, filePath: String) {
    val context = LocalContext.current
    // remember has no keys, so a new filePath at the same call site keeps the player built for the
    // first path.
    val player = remember {
        ExoPlayer.Builder(context).build().apply {
            val mediaItem = MediaItem.fromUri(Uri.fromFile(File(filePath)))
            setMediaItem(mediaItem)
            prepare()
            playWhenReady = true // Autoplay
        }
    }

    AndroidView(
        factory = { context ->
            PlayerView(context).apply {
                // The factory runs only when the view is created, so the player is attached once
                // and is not reassigned on recomposition.
                this.player = player
            }
        },
        modifier = modifier
    )

    // Release the player when this composable leaves the composition
    DisposableEffect(Unit) {
        onDispose {
            player.release()
        }
    }
}
