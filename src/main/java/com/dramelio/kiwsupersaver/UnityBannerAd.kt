/*
 * A composable that shows a 320x50 Unity Ads banner inside Compose and starts loading an ad when
 * the view is created.
 */
package com.dramelio.kiwsupersaver

import android.app.Activity

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

@Composable
fun UnityBannerAd(
    placementId: String = "Banner_Android",
    modifier: Modifier = Modifier
) {
    AndroidView(
        factory = { context ->
            BannerView(context as Activity, placementId, UnityBannerSize(320, 50)).apply {
                // Runs only in factory, so recompositions reuse the view without reloading.
                load()
            }
        },
        modifier = modifier
    )
}
