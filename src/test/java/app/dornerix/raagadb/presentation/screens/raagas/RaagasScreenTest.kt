/*
 * Composes RaagasView directly in a plain ComponentActivity and wires its view models by hand from
 * ApplicationModule providers. start waits until first-run population has stored all 72 melas and
 * shown its toast. It then inserts three janyas through the repository and waits until the view
 * model's list reaches 75, so every test sees the same data. Tests act through small finders that
 * click, search and measure node bounds. They check outcomes both on screen and in
 * model.raagaUseCase.raagas. Export and import are completed by answering the started document
 * request with a file in the cache directory.
 */
package app.dornerix.raagadb.presentation.screens.raagas

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import app.dornerix.raagadb.R
import app.dornerix.raagadb.di.ApplicationModule
import app.dornerix.raagadb.domain.model.Raaga
import app.dornerix.raagadb.domain.use_case.ImportExportUseCase
import app.dornerix.raagadb.domain.use_case.RaagaUseCase
import app.dornerix.raagadb.domain.use_case.SettingsUseCase
import app.dornerix.raagadb.presentation.screens.raagas.viewmodel.RaagasViewModel
import app.dornerix.raagadb.presentation.screens.settings.viewmodel.SettingsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The home screen as the navigation host shows it: RaagasView with its view model, on the first run
 * (the 72 melas come from the bundled asset), plus three janyas added to the database.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class RaagasScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Both repositories are built over this one database provider, so writes made through either
     * are seen by the view model.
     */
    private val provider = ApplicationModule.provideRaagaDatabaseProvider(app)
    private val scope = ApplicationModule.provideCoroutineScope()
    private val repository = ApplicationModule.provideRaagaRepository(provider)
    private val files = ApplicationModule.provideBackupRepository(
        provider, app, Mutex(), ApplicationModule.provideExecutorCoroutineDispatcher()
    )
    private lateinit var model: RaagasViewModel
    private lateinit var settings: SettingsViewModel

    private fun janya(name: String, synonym: String, mela: Int, aaroha: String, tags: String) =
        Raaga(0, name, synonym, mela, false, "", aaroha, aaroha.split(" ").reversed().joinToString(" "), tags, "", "", false)

    @Before
    fun start() {
        model = RaagasViewModel(RaagaUseCase(repository, scope), ImportExportUseCase(repository, scope, files), app)
        settings = SettingsViewModel(files, SettingsUseCase(ApplicationModule.provideSettingsRepository(app)))
        // The three trailing callback arguments do nothing.
        rule.setContent { RaagasView(model, settings, {}, { _, _ -> }, { _, _ -> }) }
        // Requiring both the 72 rows and the toast makes sure population has finished before the
        // janyas below are added.
        waitFor { raagas().size == 72 && ShadowToast.getTextOfLatestToast() == "Populated Raagas" }
        // The inserts block on the IO dispatcher, off the main thread. The wait for 75 then
        // confirms that the view model's list picked them up.
        runBlocking(Dispatchers.IO) {
            repository.addRaaga(janya("Hamsadhvāni", "", 29, "S R₂ G₃ P N₃ Ṡ", "Audava,Vakra"))
            repository.addRaaga(janya("Mohanam", "Mōhana", 28, "S R₂ G₃ P D₂ Ṡ", "Audava"))
            repository.addRaaga(janya("Abhogi", "", 22, "S R₂ G₂ M₁ D₂ Ṡ", "Audava"))
        }
        waitFor { raagas().size == 75 }
    }

    /**
     * Reads the view model's current list, so tests can check stored state apart from the UI.
     */
    private fun raagas() = model.raagaUseCase.raagas
    private fun raaga(name: String) = raagas().firstOrNull { it.name == name }
    private fun text(id: Int) = app.getString(id)
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * Bounds in root let the tests compare card positions for the sort and grid assertions.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top
    private fun left(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.left
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    private fun clickIcon(description: String) = rule.onNodeWithContentDescription(description).performClick()
    private fun longPress(text: String) = rule.onNodeWithText(text).performTouchInput { longClick() }
    /**
     * onNode requires exactly one match, so the search box must be the screen's only text field.
     */
    private fun search(query: String) = rule.onNode(hasSetTextAction()).performTextInput(query)

    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(20_000) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
        condition()
    }

    /** Answers the document picker the screen started with a file of our own. */
    private fun answerPicker(file: File) {
        rule.waitForIdle()
        // This takes the request the screen launched; a result with a file Uri stands in for the
        // user's choice.
        val started = shadowOf(rule.activity).nextStartedActivityForResult
        shadowOf(rule.activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun searchIgnoresAccentsMatchesExactMelaNumberAndClears() {
        // A lower-case, unaccented query still finds Hamsadhvāni, and unrelated melas drop out.
        search("hamsadhvani")
        waitFor { shown("Hamsadhvāni") }
        assertFalse(shown("Kanakangi"))

        clickIcon(text(R.string.clear))
        waitFor { shown("Kanakangi") }

        // The query 29 finds both raagas of mela 29, the janya and the mela Dheerasankarabharanam,
        // but not Mohanam of mela 28.
        search("29")
        waitFor { shown("Hamsadhvāni") && shown("Dheerasankarabharanam") }
        assertFalse(shown("Mohanam"))
        assertFalse(shown("Kanakangi"))
    }

    @Test
    fun gridViewFromTheSettingsLaysTheRaagasOutInColumns() {
        // In list mode both cards share a left edge. Grid view moves them into different columns,
        // with Kanakangi on the left.
        assertEquals(left("Kanakangi"), left("Tanarupi"))
        settings.update(settings.settings.value.copy(gridView = true))
        waitFor { left("Kanakangi") < left("Tanarupi") }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun extremeAmoledModeGivesTheCardsABlackContainer() {
        settings.update(settings.settings.value.copy(extremeAmoledMode = true))
        rule.waitForIdle()
        val card = rule.onNode(hasClickAction() and hasText("Kanakangi")).fetchSemanticsNode().boundsInWindow
        val view = rule.activity.window.decorView
        val screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).apply { view.draw(Canvas(this)) }
        // The pixel 24 px inside the card's right edge, at its vertical centre, is expected to be
        // pure black under the extreme AMOLED setting.
        assertEquals(Color.BLACK, screen.getPixel(card.right.toInt() - 24, card.center.y.toInt()))
    }

    @Test
    fun chipsShowTheirRaagasWithTheCountOnTheSelectedChip() {
        click("Mela")
        // The selected chip shows its count in parentheses, so 72 melas give Mela(72).
        waitFor { shown("Mela(72)") }
        assertFalse(shown("Mohanam"))

        click("Janya")
        waitFor { shown("Janya(3)") && shown("Mohanam") && shown("Abhogi") }
        assertFalse(shown("Kanakangi"))

        click("Favourites")
        // None of the 75 raagas is a favourite, so the Favourites chip shows the no_created_raagas
        // message.
        waitFor { shown(text(R.string.no_created_raagas)) }
        assertFalse(shown("Mohanam"))
    }

    @Test
    fun sortsByNameAndReversesTheOrder() {
        click("Janya")
        waitFor { shown("Abhogi") }
        // by mela number: Abhogi (22), Mohanam (28), Hamsadhvāni (29)
        assertTrue(top("Abhogi") < top("Mohanam") && top("Mohanam") < top("Hamsadhvāni"))

        clickIcon(text(R.string.sort_by))
        click("Name")
        // Sorted by name, Abhogi, Hamsadhvāni and Mohanam come out in alphabetical order.
        waitFor { top("Hamsadhvāni") < top("Mohanam") }
        assertTrue(top("Abhogi") < top("Hamsadhvāni"))

        // OrderBy reverses the name order to Mohanam, Hamsadhvāni, Abhogi.
        clickIcon("OrderBy")
        waitFor { top("Mohanam") < top("Hamsadhvāni") && top("Hamsadhvāni") < top("Abhogi") }
    }

    @Test
    fun filtersByTagAndByExactAarohaThenRemovesTheFilters() {
        click(text(R.string.by_tags))
        click("Tags")
        // Of the three janyas, only Hamsadhvāni is tagged Vakra, so it alone remains once the
        // snackbar button applies the filter.
        click("Vakra")
        clickIcon("Show snackbar button")
        waitFor { shown("Hamsadhvāni") && !shown("Mohanam") }
        assertFalse(shown("Kanakangi"))

        // Clicking the tag chip again removes the filter, and Kanakangi comes back.
        click(text(R.string.by_tags))
        waitFor { shown("Kanakangi") }

        click(text(R.string.by_aarohaavaroha))
        // These swaras are exactly Mohanam's aaroha; Hamsadhvāni has N₃ where Mohanam has D₂, so
        // the exact match leaves it out.
        listOf("S", "R₂", "G₃", "P", "D₂", "Ṡ").forEach { click(it) }
        clickIcon("Show snackbar button")
        waitFor { shown("Mohanam") && !shown("Kanakangi") }
        assertFalse(shown("Hamsadhvāni"))

        // The test expects a click on the by_aaroha chip to remove the swara filter.
        click(text(R.string.by_aaroha))
        waitFor { shown("Kanakangi") }
    }

    @Test
    fun longPressSelectsThenFavouriteAndUnfavourite() {
        click("Janya")
        longPress("Mohanam")
        // The selection count 1 appears once Mohanam is long-pressed.
        waitFor { shown("1") }
        clickIcon(text(R.string.favourite))
        // The favourite flag is checked in the model's list, so the test passes only after the
        // database update reaches the view model.
        waitFor { raaga("Mohanam")!!.isFavourite }

        click("Favourites")
        waitFor { shown("Favourites(1)") && shown("Mohanam") }

        longPress("Mohanam")
        clickIcon(text(R.string.favourite))
        // Unfavouriting the only favourite leaves the Favourites chip empty again.
        waitFor { !raaga("Mohanam")!!.isFavourite && shown(text(R.string.no_created_raagas)) }
    }

    @Test
    fun deleteAfterConfirmRemovesTheJanyaAndKeepsTheMela() {
        search("22")
        waitFor { shown("Abhogi") && shown("Kharaharapriya") }
        // The long press starts selection mode, where a plain click on Abhogi adds it, giving two
        // selected.
        longPress("Kharaharapriya")
        click("Abhogi")
        waitFor { shown("2") }

        clickIcon(text(R.string.delete))
        click(text(R.string.confirm))

        // The selection holds a mela and a janya, yet only the janya is deleted and the mela count
        // stays at 72.
        waitFor { raaga("Abhogi") == null && !shown("Abhogi") }
        rule.waitForIdle()
        assertTrue(shown("Kharaharapriya"))
        assertEquals(72, raagas().count { it.isMela })
    }

    @Test
    fun importOfAPickedCsvAddsItsJanyasButNotItsMelas() {
        // The CSV has one janya and one mela row, and the mela row repeats the bundled Kanakangi.
        val csv = File(app.cacheDir, "picked.csv").apply {
            writeText(
                "id,raaga_name,raaga_synonym,raaga_mela,raaga_is_mela,raaga_mela_chakra,raaga_aaroha," +
                    "raaga_avaroha,raaga_tags,raaga_description,raaga_information,raaga_is_favourite\n" +
                    "5,Kalyanavasantam,,21,false,,S G₂ M₁ D₁ N₃ Ṡ,Ṡ N₃ D₁ P M₁ G₂ R₂ S,Audava,,,false\n" +
                    "1,Kanakangi,,1,true,Indu,S R₁ G₁ M₁ P D₁ N₁ Ṡ,Ṡ N₁ D₁ P M₁ G₁ R₁ S,Sampoorna,,,false\n"
            )
        }
        // the add button opens the menu; its import entry is the round icon right of the label
        rule.onNode(hasClickAction() and hasContentDescription("")).performClick()
        // The click lands 36 dp to the right of the label's bounds, at its vertical middle.
        rule.onNodeWithText(text(R.string.import_raaga)).performTouchInput {
            click(Offset(width + 36.dp.toPx(), height / 2f))
        }
        answerPicker(csv)

        // The import runs asynchronously, so the model must contain the janya before the search
        // checks the UI.
        waitFor { raaga("Kalyanavasantam") != null }
        search("Kalyanavasantam")
        waitFor { shown("Kalyanavasantam") }
        assertEquals(72, raagas().count { it.isMela })
        // The 75 raagas plus the one new janya make 76, so the Kanakangi row was not added a
        // second time.
        assertEquals(76, raagas().size)
    }

    @Test
    fun exportOfASelectionWritesTheFile() {
        click("Janya")
        longPress("Mohanam")
        clickIcon(text(R.string.export))
        val out = File(app.cacheDir, "Mohanam.json")
        answerPicker(out)

        waitFor { out.exists() && out.readText().contains("Mohanam") }
        // Only the selected raaga is written; no mela from the rest of the list ends up in the
        // file.
        assertFalse(out.readText().contains("Kanakangi"))
    }
}
