/*
 * Starts MainActivity under Robolectric and polls until the first-run population puts a mela on
 * the home list. It then checks the toast and the home controls, and draws the window into a PNG.
 * The screenshot is taken only after the wait, so the populated list is what gets drawn.
 */
package app.dornerix.raagadb.presentation

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The app's start (J1, J2): MainActivity shows the home screen, fills it with the bundled melas on
 * the first run, and leaves a screenshot of it in target/home.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnTheHomeScreenWithTheBundledMelas() {
        // Population finishes asynchronously, so the test polls for up to 30 seconds until either
        // mela name is in the semantics tree before it asserts anything.
        rule.waitUntil(30_000) { rule.onAllNodesWithText("Rasikapriya").fetchSemanticsNodes().isNotEmpty() ||
                rule.onAllNodesWithText("Kanakangi").fetchSemanticsNodes().isNotEmpty() }
        assertEquals("Populated Raagas", ShadowToast.getTextOfLatestToast())
        rule.onNodeWithText("Search by name or mela number").assertExists()
        rule.onNodeWithText("Janya", substring = true).assertExists()
        rule.onNodeWithText("Favourites", substring = true).assertExists()

        val view = rule.activity.window.decorView
        // The bitmap takes the decor view's laid-out size, and the class's NATIVE graphics mode
        // lets the draw produce real pixels.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The relative target directory is created if it is absent, so the PNG can be written on a
        // clean checkout.
        File("target").mkdirs()
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
