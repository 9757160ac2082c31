package com.dramelio.kiwsupersaver.screens

// Navigation routes: the status grid (the start screen) and the full-screen viewer.
sealed class Route(val path: String) {
    object Saved : Route("saved")
    object Viewer : Route("viewer")
}
