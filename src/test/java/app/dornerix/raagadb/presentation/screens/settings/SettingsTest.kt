package app.dornerix.raagadb.presentation.screens.settings

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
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
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val composeRule = createAndroidComposeRule<ComponentActivity>()
    @get:Rule val temp = TemporaryFolder()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val provider: RaagaDatabaseProvider = ApplicationModule.provideRaagaDatabaseProvider(app)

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
        throw AssertionError("timed out, last toast: ${ShadowToast.getTextOfLatestToast()}")
    }

    private fun raaga(name: String) =
        Raaga(0, name, "", 1, false, "", "S R1 G1 M1 P D1 N1 S", "S N1 D1 P M1 G1 R1 S", "", "", "", false)

    private fun names() = runBlocking(Dispatchers.IO) { provider.raagaDao().getAllRaagas().first().map { it.name } }

    @Test
    fun gridViewSwitchedOnColorStylesPersistsIntoNewViewModel() {
        val settingsViewModel = viewModel()
        assertFalse(settingsViewModel.settings.value.gridView)
        composeRule.setContent { ColorStylesScreen(rememberNavController(), settingsViewModel) }

        val gridView = app.getString(R.string.grid_view)
        composeRule.onNode(hasScrollAction()).performScrollToNode(hasText(gridView))
        composeRule.onNodeWithText(gridView).performClick()

        assertTrue(settingsViewModel.settings.value.gridView)
        assertTrue(viewModel().settings.value.gridView)
    }

    @Test
    fun restoreGivesBackTheBackedUpRaagas() {
        runBlocking(Dispatchers.IO) { provider.raagaDao().addRaaga(raaga("Kept")) }
        val settingsViewModel = viewModel()
        val backup = Uri.fromFile(File(temp.root, "backup.zip"))

        settingsViewModel.onExportBackup(backup, app)
        waitFor { ShadowToast.getTextOfLatestToast() == "Export successful" }
        runBlocking(Dispatchers.IO) { provider.raagaDao().addRaaga(raaga("Added later")) }
        assertEquals(listOf("Kept", "Added later"), names())

        settingsViewModel.onImportBackup(backup, app)
        waitFor { ShadowToast.getTextOfLatestToast() == "Import Successful" }
        assertTrue(settingsViewModel.databaseUpdate.value)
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

        val intent = shadowOf(composeRule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.dataString!!.endsWith("/releases/permalink/latest"))
    }
}
