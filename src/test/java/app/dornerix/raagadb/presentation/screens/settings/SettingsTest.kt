/*
 * Composes one settings sub-screen per test in a plain ComponentActivity, each with a
 * SettingsViewModel built from ApplicationModule providers. Persistence is checked by building a
 * second view model after an action and reading its settings. The backup test answers the document
 * pickers through Robolectric shadows and keeps its zip files in a TemporaryFolder. It reads raaga
 * names straight from the DAO to see what backup and restore did. waitFor pumps the main looper up
 * to 500 times, 10 ms apart, and reports the latest toast when it gives up.
 */
package app.dornerix.raagadb.presentation.screens.settings

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.dornerix.raagadb.R
import app.dornerix.raagadb.data.local.database.RaagaDatabaseProvider
import app.dornerix.raagadb.di.ApplicationModule
import app.dornerix.raagadb.domain.model.Raaga
import app.dornerix.raagadb.domain.use_case.SettingsUseCase
import app.dornerix.raagadb.presentation.screens.settings.settings.AboutScreen
import app.dornerix.raagadb.presentation.screens.settings.settings.BackupScreen
import app.dornerix.raagadb.presentation.screens.settings.settings.ColorStylesScreen
import app.dornerix.raagadb.presentation.screens.settings.settings.OptionsScreen
import app.dornerix.raagadb.presentation.screens.settings.viewmodel.SettingsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val composeRule = createAndroidComposeRule<ComponentActivity>()
    @get:Rule val temp = TemporaryFolder()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val provider: RaagaDatabaseProvider = ApplicationModule.provideRaagaDatabaseProvider(app)

    /**
     * Each call builds a new view model with its own backup repository, Mutex and dispatcher over
     * the shared database provider.
     */
    private fun viewModel() = SettingsViewModel(
        ApplicationModule.provideBackupRepository(
            provider, app, Mutex(), ApplicationModule.provideExecutorCoroutineDispatcher()
        ),
        SettingsUseCase(ApplicationModule.provideSettingsRepository(app))
    )

    private fun waitFor(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        // The latest toast goes into the error because backup and restore report their outcome
        // through toasts.
        throw AssertionError("timed out, last toast: ${ShadowToast.getTextOfLatestToast()}")
    }

    /**
     * Only the name of these rows is checked; the other fields just satisfy the Raaga constructor.
     */
    private fun raaga(name: String) =
        Raaga(0, name, "", 1, false, "", "S R1 G1 M1 P D1 N1 S", "S N1 D1 P M1 G1 R1 S", "", "", "", false)

    /**
     * first() takes the flow's current list of all raagas, blocking on the IO dispatcher.
     */
    private fun names() = runBlocking(Dispatchers.IO) { provider.raagaDao().getAllRaagas().first().map { it.name } }

    @Test
    fun gridViewSwitchedOnColorStylesPersistsIntoNewViewModel() {
        val settingsViewModel = viewModel()
        // Grid view starts off, so the click is expected to switch it on.
        assertFalse(settingsViewModel.settings.value.gridView)
        composeRule.setContent { ColorStylesScreen(rememberNavController(), settingsViewModel) }

        val gridView = app.getString(R.string.grid_view)
        composeRule.onNode(hasScrollAction()).performScrollToNode(hasText(gridView))
        composeRule.onNodeWithText(gridView).performClick()

        assertTrue(settingsViewModel.settings.value.gridView)
        // A freshly built view model reading true shows that the switch was persisted, not just
        // held in memory.
        assertTrue(viewModel().settings.value.gridView)
    }

    @Test
    fun radiusDialogClosedWithoutASlideKeepsTheRadius() {
        val settingsViewModel = viewModel()
        // The radius is set to 20 first, so the final check can tell that it was kept.
        settingsViewModel.update(settingsViewModel.settings.value.copy(cornerRadius = 20))
        composeRule.setContent { ColorStylesScreen(rememberNavController(), settingsViewModel) }

        composeRule.onNode(hasScrollAction()).performScrollToNode(hasText(app.getString(R.string.radius)))
        composeRule.onNodeWithText(app.getString(R.string.radius)).performClick()
        composeRule.onNodeWithText(app.getString(R.string.select_radius)).assertExists()
        // A back press closes the dialog without any slider movement.
        ShadowDialog.getLatestDialog().onBackPressed()
        composeRule.waitForIdle()
        assertEquals(20, viewModel().settings.value.cornerRadius)
    }

    /** Clicks a Backup screen entry and answers the picker that it starts with the file. */
    private fun pick(title: Int, file: File): Intent {
        // The entry is the clickable node that carries the title.
        composeRule.onNode(hasText(app.getString(title)) and hasClickAction()).performClick()
        composeRule.waitForIdle()
        val activity = shadowOf(composeRule.activity)
        val request = activity.nextStartedActivityForResult
        // The request intent is returned, so callers can inspect what the picker was asked for.
        activity.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        return request.intent
    }

    @Test
    fun restoreGivesBackTheBackedUpRaagas() {
        // Kept is stored before the backup, so the backup holds only it.
        runBlocking(Dispatchers.IO) { provider.raagaDao().addRaaga(raaga("Kept")) }
        val settingsViewModel = viewModel()
        composeRule.setContent { BackupScreen(rememberNavController(), settingsViewModel) }
        val backup = File(temp.root, "backup.zip")

        val created = pick(R.string.backup, backup)
        waitFor { ShadowToast.getTextOfLatestToast() == "Export successful" }
        // Added later goes in after the backup, so a successful restore has to remove it.
        runBlocking(Dispatchers.IO) { provider.raagaDao().addRaaga(raaga("Added later")) }
        assertEquals(listOf("Kept", "Added later"), names())

        // A cut-off copy of the backup fails and leaves the database as it was.
        val damaged = File(temp.root, "damaged.zip").apply { writeBytes(backup.readBytes().let { it.copyOf(it.size / 2) }) }
        val opened = pick(R.string.restore, damaged)
        // The restore picker must accept the MIME type that the backup creation used.
        assertTrue(opened.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.contains(created.type))
        waitFor { ShadowToast.getTextOfLatestToast().startsWith("Import Failed") }
        assertEquals(listOf("Kept", "Added later"), names())

        pick(R.string.restore, backup)
        waitFor { ShadowToast.getTextOfLatestToast() == "Import Successful" }
        // A successful restore sets databaseUpdate on the view model.
        assertTrue(settingsViewModel.databaseUpdate.value)
        // The database now matches the backup, and Added later is gone.
        assertEquals(listOf("Kept"), names())
    }

    @Test
    fun simpleModeSwitchedOnOptionsPersists() {
        val settingsViewModel = viewModel()
        composeRule.setContent { OptionsScreen(rememberNavController(), settingsViewModel) }

        composeRule.onNodeWithText(app.getString(R.string.simple_mode)).performClick()

        assertTrue(viewModel().settings.value.simpleMode)
    }

    @Test
    fun aboutShowsTheBuildAndOpensTheReleaseLink() {
        composeRule.setContent { AboutScreen(rememberNavController(), viewModel()) }

        composeRule.onNodeWithText("release").assertExists()
        composeRule.onNodeWithText("1.1.4").assertExists()
        composeRule.onNodeWithText(app.getString(R.string.latest_release)).performClick()

        // This takes the view intent that the release entry started.
        val intent = shadowOf(composeRule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.dataString!!.endsWith("/releases/permalink/latest"))
    }
}
