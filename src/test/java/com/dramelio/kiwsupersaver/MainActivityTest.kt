package com.dramelio.kiwsupersaver

import android.app.Application
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.view.allViews
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import com.dramelio.kiwsupersaver.datastore.SettingsDataStore
import com.dramelio.kiwsupersaver.screens.StatusViewerScreen
import com.dramelio.kiwsupersaver.services.StatusMonitorService
import com.dramelio.kiwsupersaver.ui.theme.AppGreenDark
import com.unity3d.services.banners.BannerView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val store = SettingsDataStore(app)

    // Before the activity starts: two statuses, files the grid leaves out, and a recorded deletion.
    @get:Rule(order = 0)
    val files = object : ExternalResource() {
        override fun before() {
            statusDir.mkdirs()
            listOf("a.jpg", "b.mp4", ".nomedia", "c.txt", "d.jpg").forEach { File(statusDir, it).writeText(it) }
            clearSettings(app)
            runBlocking { store.addDeletedFiles(setOf(File(statusDir, "d.jpg").absolutePath)) }
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val switch = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Switch)
    private val checkbox = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Checkbox)

    private fun waitForGrid() = rule.waitUntilAtLeastOneExists(hasContentDescription("a.jpg"), 5000)

    private fun back() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun startShowsThemeTopBarGridAndBanner() {
        waitForGrid()
        rule.onNodeWithText("Statuses").assertExists()
        rule.onNodeWithText("Notifications").assertExists()
        rule.onNode(switch).assertIsOff()
        rule.onNodeWithText("Select").assertExists()
        assertEquals(AppGreenDark.toArgb(), rule.activity.window.statusBarColor)
        val banner = rule.activity.window.decorView.allViews.filterIsInstance<BannerView>().firstOrNull()!!
        assertEquals("Ad", banner.text)
        assertEquals((50 * app.resources.displayMetrics.density).toInt(), banner.height)
    }

    @Test
    fun gridShowsJpgAndMp4LessDeletedAndOtherFiles() {
        rule.waitUntilAtLeastOneExists(hasContentDescription("b.mp4"), 5000)
        rule.onNodeWithContentDescription("a.jpg").assertExists()
        listOf(".nomedia", "c.txt", "d.jpg").forEach { rule.onNodeWithContentDescription(it).assertDoesNotExist() }
    }

    @Test
    fun tapOpensViewerAndBackReturns() {
        waitForGrid()
        rule.onNodeWithContentDescription("a.jpg").performClick()
        rule.onNodeWithContentDescription("Full-screen Status Image").assertExists()
        back()
        rule.onNodeWithContentDescription("b.mp4").performClick()
        rule.waitForIdle()
        assertNotNull(rule.activity.window.decorView.allViews.filterIsInstance<PlayerView>().firstOrNull()!!.player)
        back()
        rule.onNodeWithText("Select").assertExists()

        // An argument that does not decode leaves the black background only.
        rule.runOnUiThread { rule.activity.setContent { StatusViewerScreen("%zz") } }
        rule.onNodeWithContentDescription("Full-screen Status Image").assertDoesNotExist()
        assertNull(rule.activity.window.decorView.allViews.filterIsInstance<PlayerView>().firstOrNull())
    }

    @Test
    fun selectionTogglesFilesSelectsAllAndCancelClears() {
        waitForGrid()
        rule.onNodeWithText("Select").performClick()
        rule.onNodeWithText("Delete (0)").assertIsNotEnabled()
        rule.onNodeWithContentDescription("a.jpg").performClick()
        rule.onNodeWithText("Delete (1)").assertIsEnabled()
        rule.onNode(checkbox and isOn()).performClick()
        rule.onNodeWithText("Delete (0)").assertExists()
        rule.onNodeWithText("Select All").performClick()
        rule.onNodeWithText("Delete (2)").assertExists()
        rule.onNodeWithText("Deselect All").performClick()
        rule.onNodeWithText("Delete (0)").assertExists()
        rule.onNodeWithText("Select All").performClick()
        rule.onNodeWithText("Cancel").performClick()
        rule.onNodeWithText("Delete (2)").assertDoesNotExist()
        rule.onNodeWithText("Select").performClick()
        rule.onNodeWithText("Delete (0)").assertExists()
    }

    @Test
    fun deleteAsksAndConfirmRemovesFilesWhileCancelKeepsThem() {
        val a = File(statusDir, "a.jpg")
        val b = File(statusDir, "b.mp4")
        waitForGrid()
        rule.onNodeWithText("Select").performClick()
        rule.onNodeWithText("Select All").performClick()
        rule.onNodeWithText("Delete (2)").performClick()
        rule.onNodeWithText("Delete 2 files?").assertExists()
        rule.onNode(hasText("Cancel") and hasAnyAncestor(isDialog())).performClick()
        assertTrue(a.exists() && b.exists())
        rule.onNodeWithText("Delete (2)").performClick()
        rule.onNodeWithText("Delete").performClick()
        rule.waitUntilDoesNotExist(hasContentDescription("a.jpg"), 5000)
        rule.onNodeWithContentDescription("b.mp4").assertDoesNotExist()
        rule.onNodeWithText("Select").assertExists()
        assertFalse(a.exists() || b.exists())
        assertTrue(runBlocking { store.deletedFiles.first() }.containsAll(listOf(a.absolutePath, b.absolutePath)))
    }

    @Test
    fun switchSavesFlagAndStartsOrStopsTheService() {
        val started = shadowOf(app)
        rule.onNode(switch).performClick()
        awaitTrue { started.peekNextStartedService() != null }
        val start = started.nextStartedService
        assertEquals(StatusMonitorService::class.java.name, start.component?.className)
        assertNull(start.action)
        assertTrue(runBlocking { store.isNotificationEnabled.first() })
        rule.onNode(switch).assertIsOn().performClick()
        awaitTrue { started.peekNextStartedService() != null }
        assertEquals("STOP_SERVICE", started.nextStartedService.action)
        assertFalse(runBlocking { store.isNotificationEnabled.first() })
        rule.onNode(switch).assertIsOff()
    }
}
