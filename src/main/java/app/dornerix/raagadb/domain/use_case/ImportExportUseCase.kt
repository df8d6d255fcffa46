/*
 * Imports and exports raaga lists through a file repository and reports progress in one state flow
 * that both operations share. getUriFromAssets unpacks a bundled zip asset so that its CSV can be
 * passed to importRaagas as a file URI. importRaagas runs on the injected scope on the IO
 * dispatcher. For each json or csv URI it reads the raagas through the repository, adds them to
 * the raaga repository and updates the progress, counts and message after every entry.
 * exportRaagas hands the list to the repository and writes one final state. Both set isLoading
 * first, clear it at the end and pass the final state to onResult on the main dispatcher.
 */
package app.dornerix.raagadb.domain.use_case

import android.content.Context
import android.net.Uri
import android.util.Log
import app.dornerix.raagadb.data.repository.ImportExportRepository
import app.dornerix.raagadb.data.repository.RaagaRepositoryImpl
import app.dornerix.raagadb.domain.model.Raaga
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipInputStream
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Every state update copies the current value, so any field a step does not set keeps whatever the
 * previous step or call left there.
 */
class ImportExportUseCase @Inject constructor(
    private val raagaRepository: RaagaRepositoryImpl,
    private val coroutineScope: CoroutineScope,
    private val fileRepository: ImportExportRepository
) {

    private val _importExportUIState = MutableStateFlow(RaagasImportExportResult())
    val importExportUIState = _importExportUIState.asStateFlow()

    // Unzips the asset into destinationDir and returns the URI of the matching CSV file in the cache dir.
    fun getUriFromAssets(context: Context, fileName: String, destinationDir: File): Uri {
        // The mkdirs result is not checked; if the directory is still missing, FileOutputStream
        // throws and the catch below returns Uri.EMPTY.
        if (!destinationDir.exists()) {
            destinationDir.mkdirs()
        }

        // Any unzip failure is printed and gives Uri.EMPTY, which the import skips.
        try {
            ZipInputStream(context.assets.open(fileName)).use { zipInputStream ->
                var zipEntry = zipInputStream.nextEntry
                while (zipEntry != null) {
                    val entryName = zipEntry.name
                    // Each entry is written directly under destinationDir by its entry name, and
                    // an existing file with that name is overwritten.
                    val outputFile = File(destinationDir, entryName)
                    FileOutputStream(outputFile).use { outputStream ->
                        val buffer = ByteArray(1024)
                        var len: Int
                        // read returns -1 at the end of the current entry, which ends the copy;
                        // the also block keeps the count so that only the bytes read are written.
                        while (zipInputStream.read(buffer).also { len = it } > 0) {
                            outputStream.write(buffer, 0, len)
                        }
                        outputStream.flush()
                    }
                    // closeEntry and then nextEntry move to the next member; a null entry ends the
                    // loop.
                    zipInputStream.closeEntry()
                    zipEntry = zipInputStream.nextEntry
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Uri.EMPTY
        }
        // The name comes from the asset name, not from the entries: raagas.zip gives raagas.csv.
        // The URI points at the unzipped data only if the zip held a file of that name and
        // destinationDir is the cache dir.
        val csvFileName = fileName.replace(".zip", ".csv")
        return try {
            Uri.fromFile(File(context.cacheDir, csvFileName))
        } catch (e: Exception) {
            e.printStackTrace()
            Uri.EMPTY
        }
    }

    /**
     * Returns at once, and the result arrives through onResult. With isFirstRun, every parsed
     * raaga is added as it is, melas and ids included. Otherwise melas are skipped and every other
     * raaga gets id 0 before it is added.
     */
    fun importRaagas(
        uris: List<Uri>,
        isFirstRun: Boolean = false,
        onResult: (RaagasImportExportResult) -> Unit
    ) {
        coroutineScope.launch(Dispatchers.IO) {
            _importExportUIState.value =
                _importExportUIState.value.copy(isLoading = true, progress = 0f)
            uris.forEach { uri ->
                try {
                    // The extension is the text after the last dot of the last segment. With no
                    // dot, lastIndexOf gives -1 and the whole segment is used, so "data" stays
                    // "data" and is skipped. A null segment gives null, which is not in the list.
                    val extension = uri.lastPathSegment?.let { segment ->
                        segment.substring(segment.lastIndexOf(".") + 1)
                    }
                    extension?.let { Log.d("Format", it) }
                    // Other formats are skipped without a message, but isLoading is still cleared
                    // after the loop.
                    if (extension in listOf("json", "csv")) {

                        val raagas = extension?.let {
                            fileRepository.importRaagas(it, uri)
                        }

                        if (raagas != null) {
                            var imported = 0
                            // These totals cover the whole file, so the messages below use them
                            // from the first entry onward.
                            val totalCount = raagas.size
                            val melaCount = raagas.count { it.isMela }
                            raagas.forEachIndexed { index, raaga ->
                                val position = index + 1
                                val message: String
                                val progress: Float
                                if (isFirstRun) {
                                    message = "Imported $totalCount Raagas"
                                    raagaRepository.addRaaga(raaga)
                                    // For 4 raagas this gives 0.25, 0.5, 0.75 and 1. successful is
                                    // set to the full total from the first step.
                                    progress = position.toFloat() / totalCount
                                    _importExportUIState.value = _importExportUIState.value.copy(
                                        progress = progress,
                                        successful = totalCount,
                                        total = totalCount,
                                        message = message,
                                    )
                                } else {
                                    if (raaga.isMela) {
                                        // A skipped mela still counts as a step done, so the last
                                        // entry reaches 1.
                                        progress = position.toFloat() / totalCount
                                        Log.d("Mela not Imported", raaga.toString())
                                    } else {
                                        raaga.id = 0
                                        progress = position.toFloat() / totalCount
                                        imported++
                                        raagaRepository.addRaaga(raaga)
                                    }

                                    // The message is picked after each entry using the running
                                    // count. A file of one mela and two other raagas ends with
                                    // "Mela Raaga not Imported.\nImported 2 Raagas", and the mela
                                    // note shows from the first step because melaCount is known in
                                    // advance.
                                    message =
                                        if (melaCount > 0 && totalCount == 1)
                                            "Mela Raaga not Imported"
                                        else if (melaCount > 0 && totalCount > 1)
                                            "Mela Raaga not Imported.\nImported $imported Raagas"
                                        else if (totalCount == 1)
                                            "Imported ${raaga.name} Raaga"
                                        else
                                            "Imported $imported Raagas"

                                    // With several URIs, each file's counts replace those of the
                                    // previous file. The final state therefore reflects only the
                                    // last file that was read or failed.
                                    _importExportUIState.value = _importExportUIState.value.copy(
                                        progress = progress,
                                        successful = imported,
                                        total = totalCount,
                                        message = message,
                                    )
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    val TAG = ImportExportUseCase::class.java.simpleName
                    Log.e(TAG, e.message, e)
                    // The failed file counts as one entry with nothing imported, so no earlier
                    // import's counts are reported and the result reads as a failure.
                    _importExportUIState.value = _importExportUIState.value.copy(
                        progress = 0f,
                        successful = 0,
                        total = 1,
                        message = e.message.toString()
                    )
                }
            }
            // Cleared once, after the last URI.
            _importExportUIState.value =
                _importExportUIState.value.copy(isLoading = false)
            // The state is read after isLoading is cleared, so onResult sees the finished state.
            withContext(Dispatchers.Main) {
                onResult(importExportUIState.value)
            }
        }
    }

    /**
     * Unlike the import, this runs in the caller's coroutine, so the caller's dispatcher does the
     * repository write; only onResult is switched to Main.
     */
    suspend fun exportRaagas(
        raagas: List<Raaga>,
        format: String,
        uri: Uri,
        onResult: (RaagasImportExportResult) -> Unit
    ) {
        _importExportUIState.value =
            _importExportUIState.value.copy(isLoading = true, progress = 0f)

        try {
            Log.d("Exporting: ", raagas.joinToString())
            // Any exception from the repository lands in the catch below, which still clears
            // isLoading before onResult runs.
            fileRepository.exportRaagas(raagas, format, uri)
            // successful and total are fixed at 1 whatever the list size.
            _importExportUIState.value = _importExportUIState.value.copy(
                isLoading = false, progress = 1f, successful = 1, total = 1,
                message = "Exported: " + raagas.joinToString { it.name }
            )
        } catch (e: Exception) {

            val TAG = ImportExportUseCase::class.java.simpleName
            Log.e(TAG, e.message, e)
            // As in the import, a failed export reports nothing written.
            _importExportUIState.value =
                _importExportUIState.value.copy(progress = 0f, isLoading = false, successful = 0, total = 1, message = e.message.toString())
        }
        withContext(Dispatchers.Main) {
            onResult(importExportUIState.value)
        }

    }
}
