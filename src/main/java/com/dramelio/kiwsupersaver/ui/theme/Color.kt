/*
 * Fixed, fully opaque ARGB colours shared by the light and dark colour schemes.
 */
package com.dramelio.kiwsupersaver.ui.theme

import androidx.compose.ui.graphics.Color

val AppGreenDark = Color(0xFF1E4D2B)
val AppGreenBright = Color(0xFF3DDC84)
val AppWhite = Color(0xFFFFFFFF)
val AppTextDark = Color(0xFF121212)
val AppTextLight = Color(0xFFE0E0E0)
val AppGray = Color(0xFFB0B0B0)
