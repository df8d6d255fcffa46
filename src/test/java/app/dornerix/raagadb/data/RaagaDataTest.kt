/*
 * Robolectric tests that run the real database, repository and use cases built by
 * ApplicationModule against the test application. They cover the first-run mela import, CSV and
 * JSON import and export, deletion, and malformed files. Asynchronous work is awaited with
 * waitFor, which keeps draining the main looper so posted callbacks and toasts run. All parts
 * share one database provider, which tearDown closes, and test files are written into a JUnit
 * TemporaryFolder.
 */
package app.dornerix.raagadb.data

import android.app.Application
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.dornerix.raagadb.di.ApplicationModule
import app.dornerix.raagadb.domain.model.Raaga
import app.dornerix.raagadb.domain.use_case.ImportExportUseCase
import app.dornerix.raagadb.domain.use_case.RaagaUseCase
import app.dornerix.raagadb.domain.use_case.RaagasImportExportResult
import app.dornerix.raagadb.presentation.screens.raagas.viewmodel.RaagasViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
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
class RaagaDataTest {
    @get:Rule val temp = TemporaryFolder()

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Everything shares this one provider and the one scope below, so work started by the use
     * cases and the view models lands in the same database.
     */
    private val provider = ApplicationModule.provideRaagaDatabaseProvider(app)
    private val repository = ApplicationModule.provideRaagaRepository(provider)
    private val scope = ApplicationModule.provideCoroutineScope()
    private val raagaUseCase = RaagaUseCase(repository, scope)
    private val importExport = ImportExportUseCase(
        repository, scope, ApplicationModule.provideBackupRepository(
            provider, app, ApplicationModule.provideMutex(), ApplicationModule.provideExecutorCoroutineDispatcher()
        )
    )

    /**
     * Arguments follow the CSV column order: id, name, synonym, mela, isMela, melaChakra, aaroha,
     * avaroha, tags, description, information, isFavourite. The checks reset ids to 0, so only the
     * other fields have to round-trip.
     */
    private val mela = Raaga(0, "Mayamalavagowla", "", 15, true, "Agni", "S R₁ G₃ M₁ P D₁ N₃ Ṡ",
        "Ṡ N₃ D₁ P M₁ G₃ R₁ S", "Sampoorna", "", "", false)
    /**
     * The first janya puts a comma, quotes and a newline into its fields. The second has a
     * synonym, markup-like information and the favourite flag, so CSV quoting and every column are
     * exercised.
     */
    private val janyas = listOf(
        Raaga(0, "Malahari", "", 15, false, "Mayamalavagowla", "S R₁ M₁ P D₁ Ṡ", "Ṡ D₁ P M₁ G₃ R₁ S",
            "Audava,Shadava", "Taught \"first\", in the morning\nsecond line", "", false),
        Raaga(0, "Saveri", "Saaveri", 15, false, "Mayamalavagowla", "S R₁ M₁ P D₁ Ṡ",
            "Ṡ N₃ D₁ P M₁ G₃ R₁ S", "Audava", "", "<b>info</b>", true)
    )
    /**
     * The header and every row in these tests end in CRLF.
     */
    private val csvHeader = "id,raaga_name,raaga_synonym,raaga_mela,raaga_is_mela,raaga_mela_chakra," +
        "raaga_aaroha,raaga_avaroha,raaga_tags,raaga_description,raaga_information,raaga_is_favourite\r\n"

    @After fun tearDown() = provider.close()

    /**
     * Polls up to 1000 times, idling the main looper before each check and sleeping 10 ms between
     * checks. A condition therefore gets roughly ten seconds before the test fails with "timed
     * out".
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * The flow's first emission is the current table contents.
     */
    private fun stored(): List<Raaga> = runBlocking { repository.getAllRaagas().first() }

    /**
     * Inserts on Dispatchers.IO, one raaga at a time in list order.
     */
    private fun add(raagas: List<Raaga>) = runBlocking(Dispatchers.IO) { raagas.forEach { repository.addRaaga(it) } }

    private fun file(name: String, text: String): Uri = Uri.fromFile(temp.newFile(name).apply { writeText(text) })

    /**
     * Blocks until the import callback delivers its result; waitFor idles the main looper
     * meanwhile, so a callback posted there also arrives.
     */
    private fun import(uri: Uri): RaagasImportExportResult {
        var result: RaagasImportExportResult? = null
        importExport.importRaagas(listOf(uri)) { result = it }
        waitFor { result != null }
        return result!!
    }

    @Test
    fun firstRunImportsTheBundledMelasOnce() {
        // A directory in the unzipped file's place makes the first start's import fail.
        val blocked = File(app.cacheDir, "mela_raagas.csv").apply { mkdirs() }
        // Each construction starts the first-run import. This one fails on the blocking directory,
        // shows one toast and stores nothing.
        RaagasViewModel(raagaUseCase, importExport, app)
        waitFor { ShadowToast.shownToastCount() == 1 }
        assertEquals(0, stored().size)
        blocked.delete()
        RaagasViewModel(raagaUseCase, importExport, app)
        // With the directory gone, the second attempt stores all 72 melas and shows a second
        // toast.
        waitFor { ShadowToast.shownToastCount() == 2 && raagaUseCase.raagas.size == 72 }
        // A third view model must not import again: after a pause the toast count is still 2 and
        // the table holds the melas once.
        RaagasViewModel(raagaUseCase, importExport, app)
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        val melas = stored()
        assertEquals(2, ShadowToast.shownToastCount())
        // Melas are stored in order 1 to 72, so index 64 below is mela 65.
        assertEquals((1..72).toList(), melas.map { it.mela })
        // Each bundled mela is flagged as a mela, tagged Sampoorna, and has an avaroha that is its
        // aaroha read backwards.
        assertTrue(melas.all { it.isMela && it.tags == "Sampoorna" && it.aaroha.split(" ").reversed() == it.avaroha.split(" ") })
        assertEquals(listOf("Kanakangi", "Indu", "S R₁ G₁ M₁ P D₁ N₁ Ṡ"), melas[0].let { listOf(it.name, it.melaChakra, it.aaroha) })
        assertEquals(listOf("Mechakalyani", "Rudra", "S R₂ G₃ M₂ P D₂ N₃ Ṡ"), melas[64].let { listOf(it.name, it.melaChakra, it.aaroha) })
    }

    @Test
    fun csvAndJsonFilesImportTheirJanyasOnly() {
        // The mela row is refused and the two janyas are imported, so each file counts 2 of 3.
        // Quotes inside a quoted field are doubled, and one field spans two lines.
        val csv = csvHeader + "7,Mayamalavagowla,,15,true,Agni,S R₁ G₃ M₁ P D₁ N₃ Ṡ,Ṡ N₃ D₁ P M₁ G₃ R₁ S,Sampoorna,,,false\r\n" +
            "8,Malahari,,15,false,Mayamalavagowla,S R₁ M₁ P D₁ Ṡ,Ṡ D₁ P M₁ G₃ R₁ S,\"Audava,Shadava\"," +
            "\"Taught \"\"first\"\", in the morning\nsecond line\",,false\r\n" +
            "9,Saveri,Saaveri,15,false,Mayamalavagowla,S R₁ M₁ P D₁ Ṡ,Ṡ N₃ D₁ P M₁ G₃ R₁ S,Audava,,<b>info</b>,true\r\n"
        // Both janyas carry id 8 in the JSON, yet both are stored.
        val json = Json.encodeToString(listOf(mela.copy(id = 7)) + janyas.map { it.copy(id = 8) })
        for (uri in listOf(file("raagas.csv", csv), file("raagas.json", json))) {
            val result = import(uri)
            assertEquals(listOf(2, 3), listOf(result.successful, result.total))
            assertEquals("Mela Raaga not Imported.\nImported 2 Raagas", result.message)
        }
        // Two imports of the same janyas leave four rows, in import order.
        assertEquals(janyas + janyas, stored().map { it.copy(id = 0) })
    }

    @Test
    fun exportedCsvAndJsonFilesImportBackToTheSameRaagas() {
        add(janyas)
        // Starts observing so raagaUseCase.raagas can be checked at the end.
        raagaUseCase.observe()
        val selected = stored()
        for (format in listOf("csv", "json")) {
            val uri = Uri.fromFile(temp.newFile("export.$format"))
            var exported: RaagasImportExportResult? = null
            // The export runs in the shared scope, and its callback reports the exported names.
            scope.launch { importExport.exportRaagas(selected, format, uri) { exported = it } }
            waitFor { exported != null }
            assertEquals("Exported: Malahari, Saveri", exported!!.message)
            // The exported file holds no mela, so importing it back counts 2 of 2.
            val result = import(uri)
            assertEquals(listOf(2, 2), listOf(result.successful, result.total))
        }
        assertEquals(janyas + janyas + janyas, stored().map { it.copy(id = 0) })
        waitFor { raagaUseCase.raagas.size == 6 } // the observed list stays live after exports
    }

    @Test
    fun deleteRemovesAJanyaButNeverAMela() {
        add(listOf(mela) + janyas)
        val (storedMela, first, second) = stored()
        // The mela delete is requested first and must be ignored; only the janya disappears.
        raagaUseCase.deleteRaagaById(storedMela.id)
        raagaUseCase.deleteRaagaById(first.id)
        waitFor { stored().size == 2 }
        // The extra pause gives a late mela deletion time to show up before the final check.
        Thread.sleep(300)
        assertEquals(listOf(storedMela, second), stored())
    }

    @Test
    fun malformedFilesTakeTheErrorPathWithoutACrash() {
        assertEquals(2, import(file("good.json", Json.encodeToString(janyas))).successful)
        // A non-numeric mela makes the CSV import fail with the number-parsing message. The count
        // is 0 of 1, and isLoading is false.
        val csv = import(file("bad.csv", csvHeader + "1,Malahari,,fifteen,false,x,S,S,,,,false\r\n"))
        assertEquals(listOf(false, 0, 1), listOf(csv.isLoading, csv.successful, csv.total))
        assertEquals("For input string: \"fifteen\"", csv.message)
        // Truncated JSON takes the same error path with 0 of 1.
        val json = import(file("bad.json", "[{\"name\": \"Malahari\""))
        assertEquals(listOf(false, 0, 1), listOf(json.isLoading, json.successful, json.total))
        // Only the two raagas from good.json remain, so neither failed file added a row.
        assertEquals(janyas, stored().map { it.copy(id = 0) })
    }
}
