/*
 * Drives MainActivity through the raaga details pager and the edit screen on a 411 by 1400 dp
 * screen, using Compose finders. The helpers stack on one another: waitUntil pumps the main looper
 * while it polls, waitFor wraps it for a matcher, and openFromHome, openNewRaaga and fillJanya
 * chain these into navigation steps. Each test gets a fresh activity whose list must first be
 * populated, so every path starts by waiting for a mela name. countRaagas reads the database file
 * directly to see what was stored. The clipboard and export tests inspect platform effects through
 * Robolectric shadows.
 */
package app.dornerix.raagadb.presentation.screens.details

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescriptionExactly
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.semantics.SemanticsProperties
import app.dornerix.raagadb.core.constant.DatabaseConst
import app.dornerix.raagadb.presentation.MainActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Raaga details and the edit screen (J11, J12, J13) as MainActivity joins them: the home list opens
 * the details pager, its menu copies and exports, the add and edit buttons open the edit screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class RaagaDetailsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Each poll idles the main looper so posted work runs before the condition is checked. The
     * short sleep gives work on other threads time between polls, and the rule fails after 20
     * seconds.
     */
    private fun waitUntil(condition: () -> Boolean) = rule.waitUntil(20_000) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
        condition()
    }

    /**
     * The condition holds as soon as at least one node in the merged tree matches.
     */
    private fun waitFor(matcher: SemanticsMatcher) = waitUntil { rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    private fun text(value: String) = hasText(value)

    /** Waits for the first-run melas on the home list and opens one of them. */
    private fun openFromHome(name: String) {
        waitFor(text(name))
        rule.onNodeWithText(name).performClick()
        // The Aaroha label belongs to the details screen, so its appearance shows that the click
        // navigated there.
        waitFor(text("Aaroha"))
    }

    /**
     * Adding hasSetTextAction picks the editable field itself rather than any other text that
     * carries the same label.
     */
    private fun field(label: String): SemanticsNodeInteraction =
        rule.onNode(hasText(label) and hasSetTextAction())

    /** The swara key of the aaroha (0) or avaroha (1) keyboard. */
    private fun swara(key: String, keyboard: Int) =
        rule.onAllNodes(hasText(key) and hasClickAction())[keyboard].performScrollTo().performClick()

    /** Opens the edit screen through the home screen's add button. */
    private fun openNewRaaga() {
        waitFor(text("Kanakangi"))
        // The true argument searches the unmerged tree, where the icon inside the button is a node
        // of its own.
        rule.onNode(hasClickAction() and hasAnyDescendant(hasContentDescriptionExactly("")), true).performClick()
        waitFor(text("Add Raaga"))
        // The speed dial's entries are siblings: import, then add below it.
        rule.onAllNodes(hasClickAction() and hasParent(hasAnySibling(hasAnyChild(hasText("Add Raaga")))), true)
            .onLast().performClick()
        // The New Raaga title confirms that the edit screen is open before the form is used.
        waitFor(text("New Raaga"))
    }

    /** Saves the empty form (the four required fields are marked), then fills a janya of Kanakangi. */
    private fun fillJanya(name: String) {
        rule.onNodeWithContentDescription("Done").performClick()
        waitFor(text("Invalid input"))
        // The error labels are counted in the unmerged tree, because merging could fold each label
        // into its field and hide the count of four.
        assertEquals(4, rule.onAllNodesWithText("Invalid input", useUnmergedTree = true).fetchSemanticsNodes().size)
        field("Mela").performClick()
        // Tapping the Mela field opens a list whose entries read as number, dot, name.
        waitFor(text("1. Kanakangi"))
        rule.onNodeWithText("1. Kanakangi").performClick()
        // An empty name skips typing, which leaves that required field blank for the validation
        // test.
        if (name.isNotEmpty()) field("Name").performTextInput(name)
        field("Synonym").performTextInput("Testsyn")
        // Each swara key is scrolled into view before it is clicked, since the keyboards may lie
        // below the visible area.
        listOf("S", "G₃", "P", "Ṡ").forEach { swara(it, 0) }
        listOf("Ṡ", "P", "G₃", "S").forEach { swara(it, 1) }
        rule.onNodeWithContentDescription("Done").performClick()
        // Waiting for idle lets the save and any navigation settle before the caller checks the
        // result.
        rule.waitForIdle()
    }

    private fun countRaagas(): Int {
        val path = rule.activity.getDatabasePath(DatabaseConst.RAAGAS_DATABASE_FILE_NAME)
        // Reading the table directly counts only rows that were actually written, independent of
        // what the screen shows.
        SQLiteDatabase.openDatabase(path.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT COUNT(*) FROM raagas_table", null).use { it.moveToFirst(); return it.getInt(0) }
        }
    }

    // A janya saved from the edit screen is listed; its mela shows chakra and UMID16, and the
    // mela's janya dialog opens the janya with its fields.
    @Test
    fun newJanyaIsSavedAndReachedFromItsMela() {
        openNewRaaga()
        fillJanya("Testjanya")
        // The new janya's name on the home list shows that the save went through and returned to
        // the list.
        waitFor(text("Testjanya"))

        rule.onNodeWithText("Kanakangi").performClick()
        waitFor(text("Melakartha Raaga"))
        rule.onNodeWithText("Indu").assertExists()
        // S R₁ G₁ M₁ P D₁ N₁ (Ṡ dropped) -> 1100 1001 0110 0100
        rule.onNodeWithText("UMID16: C964").assertExists()

        // The clickable node with text 1 opens the mela's janya dialog, where entries are
        // numbered.
        rule.onNode(hasText("1") and hasClickAction()).performClick()
        waitFor(text("1. Testjanya"))
        rule.onNodeWithText("1. Testjanya").performClick()
        waitFor(text("Janya Raaga"))
        rule.onNodeWithText("Testsyn").assertExists()
        assertTrue(rule.onAllNodesWithText("Kanakangi").fetchSemanticsNodes().isNotEmpty())
        // G₃ appears twice: once in the aaroha and once in the avaroha entered by fillJanya.
        assertEquals(2, rule.onAllNodesWithText("G₃").fetchSemanticsNodes().size)
    }

    @Test
    fun emptyNameSavesNothingAndMarksTheField() {
        openNewRaaga()
        fillJanya("")
        // The title is still New Raaga, so the failed save did not navigate away.
        rule.onNodeWithText("New Raaga").assertExists()
        val nameField = field("Name").fetchSemanticsNode()
        assertTrue(nameField.config.contains(SemanticsProperties.Error))
        // Only the 72 bundled melas are stored, so the janya with the empty name was not inserted.
        assertEquals(72, countRaagas())
    }

    @Test
    fun editingSynonymUpdatesTheRaaga() {
        openFromHome("Ratnangi")
        rule.onNodeWithContentDescription("Edit").performClick()
        waitFor(text("Synonym"))
        // The test waits until the form has loaded the existing name, so the synonym replacement
        // is not made before the form is filled.
        waitUntil { field("Name").fetchSemanticsNode().config[SemanticsProperties.EditableText].text == "Ratnangi" }
        field("Synonym").performTextReplacement("ratna")
        rule.onNodeWithContentDescription("Done").performClick()
        // The test expects the saved synonym ratna to be shown as Ratna on the details screen.
        waitFor(text("Ratna"))
        rule.onNodeWithText("Synonym").assertExists()
    }

    @Test
    fun pagerSwipesToTheNextRaaga() {
        openFromHome("Kanakangi")
        rule.onNodeWithText("Melakartha Raaga").performTouchInput { swipeLeft() }
        waitFor(text("Ratnangi"))
        // The UMID16 differs from Kanakangi's C964, which shows that the page content changed and
        // not just the title.
        rule.onNodeWithText("UMID16: C962").assertExists()
    }

    @Test
    fun copyToClipboardGivesTheRaagaAsText() {
        openFromHome("Kanakangi")
        rule.onNodeWithContentDescription("More options").performClick()
        rule.onNodeWithText("Copy To Clipboard").performClick()
        rule.waitForIdle()
        val clipboard = rule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The whole text is compared, so any change in spacing or in the trailing blank lines
        // breaks the test.
        assertEquals(
            "Kanakangi (1th Melakartha)\n\nAaroha: S R₁ G₁ M₁ P D₁ N₁ Ṡ\nAvaroha: Ṡ N₁ D₁ P M₁ G₁ R₁ S\n\n\n\n",
            clipboard.primaryClip!!.getItemAt(0).text.toString()
        )
    }

    @Test
    fun exportWritesTheRaagaToTheChosenFile() {
        openFromHome("Kanakangi")
        rule.onNodeWithContentDescription("More options").performClick()
        rule.onNodeWithText("Export As File").performClick()
        rule.waitForIdle()
        val shadow = shadowOf(rule.activity as Activity)
        // This takes the create-document request that the export launched; its EXTRA_TITLE is the
        // suggested file name, built from the raaga name.
        val request = shadow.nextStartedActivityForResult
        assertEquals("Kanakangi.json", request.intent.getStringExtra(Intent.EXTRA_TITLE))
        val file = File(rule.activity.cacheDir, "export.json")
        // Answering with RESULT_OK and a file Uri in the cache directory makes the app write its
        // export there.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The file is written asynchronously, so the test polls until it is no longer empty.
        waitUntil { file.length() > 0 }
        val json = file.readText()
        // The JSON text is used as the failure message, so a failing run shows what was actually
        // written.
        assertTrue(json, json.contains("Kanakangi") && json.contains("S R₁ G₁ M₁ P D₁ N₁ Ṡ"))
    }
}
