package com.dramelio.kiwsupersaver

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.core.view.allViews
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start here, where Robolectric is the host: `mvn -B test -Dtest=StartApp -Dstatuses=FOLDER`
 * copies the .jpg and .mp4 files of FOLDER into the status folder, launches MainActivity, prints the
 * texts on the screen and writes target/start/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @get:Rule(order = 0)
    val statuses = object : ExternalResource() {
        override fun before() {
            statusDir.mkdirs()
            File(System.getProperty("statuses") ?: ".").listFiles { file -> file.extension in setOf("jpg", "mp4") }
                ?.forEach { it.copyTo(File(statusDir, it.name), overwrite = true) }
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

    @Test
    fun start() {
        // Time for the grid to be read and the thumbnails to be decoded.
        repeat(20) { Thread.sleep(100); rule.waitForIdle() }
        val decorView = rule.activity.window.decorView
        rule.onRoot(useUnmergedTree = true).fetchSemanticsNode().texts().forEach(::println)
        decorView.allViews.filterIsInstance<TextView>().forEach { println(it.text) }

        val bitmap = Bitmap.createBitmap(decorView.width, decorView.height, Bitmap.Config.ARGB_8888)
        decorView.draw(Canvas(bitmap))
        File("target/start").mkdirs()
        File("target/start/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to target/start/screen.png")
    }
}
