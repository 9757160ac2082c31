/*
 * Supplies the app's Material 3 theme: it picks the dark or light scheme built from the shared
 * colours, tints the status bar to that scheme's background, and wraps content in MaterialTheme
 * with the app typography.
 */
package com.dramelio.kiwsupersaver.ui.theme

import android.app.Activity
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

// Dark Color Scheme
private val DarkColorPalette = darkColorScheme(
    primary = AppGreenBright,
    onPrimary = AppTextDark,
    secondary = AppGreenBright,
    onSecondary = AppTextDark,
    background = AppGreenDark,
    onBackground = AppTextLight,
    surface = AppGreenDark,
    onSurface = AppTextLight
)

/**
 * The roles swap here: dark green becomes primary and white the background.
 */
private val LightColorPalette = lightColorScheme(
    primary = AppGreenDark,
    onPrimary = AppWhite,
    secondary = AppGreenBright,
    onSecondary = AppTextDark,
    background = AppWhite,
    onBackground = AppTextDark,
    surface = AppWhite,
    onSurface = AppTextDark
)

@Composable
fun KiwSupersaverTheme(
    darkTheme: Boolean = true, // dark mode app look
    content: @Composable () -> Unit
) {
    val colors = if (darkTheme) {
        DarkColorPalette
    } else {
        LightColorPalette
    }

    val view = LocalView.current
    // Skipped in edit mode, such as previews; SideEffect runs after each successful composition,
    // so the bar follows changes to darkTheme.
    if (!view.isInEditMode) {
        SideEffect {
            // Requires the view's context to be an Activity itself; any other context fails this
            // cast.
            val activity = view.context as Activity
            activity.window.statusBarColor = colors.background.toArgb()
            val windowInsetsController = WindowCompat.getInsetsController(activity.window, view)
            // Dark status-bar icons are used only with the light scheme, so icons contrast with
            // the bar colour.
            windowInsetsController.isAppearanceLightStatusBars = !darkTheme
        }
    }

    MaterialTheme(
        colorScheme = colors,
        typography = Typography,
        content = content
    )
}
