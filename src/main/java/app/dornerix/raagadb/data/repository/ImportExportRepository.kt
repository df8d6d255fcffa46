/*
 * Moves the raaga database and raaga lists between app storage and user-chosen content URIs. A
 * backup export closes the database provider, zips the database file into a temporary file in the
 * cache directory, then copies that archive to the URI. A backup import does the reverse,
 * unpacking the archive over the database file. Raaga lists are read from or written to JSON or
 * CSV text. The suspend methods run on the injected dispatcher while holding the shared mutex, so
 * backup, restore and list export never overlap one another; importRaagas takes neither.
 */
package app.dornerix.raagadb.data.repository

import android.content.Context
import android.net.Uri
import android.util.Log
import app.dornerix.raagadb.core.constant.DatabaseConst.RAAGAS_DATABASE_FILE_NAME
import app.dornerix.raagadb.data.local.database.RaagaDatabaseProvider
import app.dornerix.raagadb.domain.model.Raaga
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.apache.commons.csv.CSVFormat
import org.apache.commons.csv.CSVPrinter

/**
 * The mutex is passed in rather than created here, so any other code holding the same instance is
 * serialized with these operations too.
 */
class ImportExportRepository(
    private val provider: RaagaDatabaseProvider,
    private val context: Context,
    private val mutex: Mutex,
    private val dispatcher : ExecutorCoroutineDispatcher
) {


    /**
     * Any exception thrown while zipping or writing becomes an Error carrying the exception's
     * message; otherwise the result is Success.
     */
    suspend fun exportBackup(uri: Uri): ImportExportResult {
        try {
            withContext(dispatcher) {
                mutex.withLock {
                    // The provider is closed before its file is read, so the copy is taken while
                    // this provider holds no open connection to it.
                    provider.close()
                    context.contentResolver.openOutputStream(uri)?.use { outputStream ->
                        val databaseFile = context.getDatabasePath(RAAGAS_DATABASE_FILE_NAME)

                        // The archive is built in a cache file first because ZipOutputStream
                        // writes to a FileOutputStream; only the finished archive reaches the URI.
                        val backupFile = File.createTempFile("backup", ".zip", context.cacheDir)

                        try {
                            ZipOutputStream(FileOutputStream(backupFile)).use { zipOutputStream ->
                                FileInputStream(databaseFile).use { inputStream ->
                                    val zipEntry = ZipEntry(databaseFile.name)
                                    // The archive holds one entry, named after the database file
                                    // itself.
                                    zipOutputStream.putNextEntry(zipEntry)
                                    inputStream.copyTo(zipOutputStream)
                                    zipOutputStream.closeEntry()
                                }
                            }

                            // The whole archive is read into memory before it is written, so
                            // memory use grows with the database size.
                            val backupBytes = backupFile.readBytes()
                            outputStream.write(backupBytes)
                        } finally {
                            // Runs even when zipping or writing throws, so the temporary archive
                            // is removed on both paths.
                            backupFile.delete()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // If the exception has no message, the string template yields "Export failed: null".
            return ImportExportResult.Error("Export failed: ${e.message}")
        }

        return ImportExportResult.Success("Export successful")
    }




     suspend fun importBackup(uri : Uri): ImportExportResult {
        try {
            withContext(dispatcher) {
                mutex.withLock {
                    // The database file is about to be replaced, so the provider's connection is
                    // closed first.
                    provider.close()
                    context.contentResolver.openInputStream(uri)?.use { inputStream ->
                        val fileBytes = inputStream.readBytes()
                        val backupFile =
                            File.createTempFile("backup", ".zip", context.cacheDir)


                        backupFile.writeBytes(fileBytes)


                        // Every entry, whatever its name, is written over raagas.db. With several
                        // entries, the last one is what remains. A file with no entry is no backup.
                        ZipInputStream(FileInputStream(backupFile)).use { zipInputStream ->
                            var zipEntry: ZipEntry? = zipInputStream.nextEntry
                                ?: throw IOException("No backup in this file")
                            while (zipEntry != null) {
                                // The target path is looked up again for each entry, so every
                                // entry lands on the same database file.
                                val databaseFile = context.getDatabasePath(RAAGAS_DATABASE_FILE_NAME)
                                if (databaseFile != null) {
                                    // The entry is unpacked beside the database first, so a damaged
                                    // archive leaves the database as it was.
                                    val restoredFile = File(databaseFile.path + ".restore")
                                    FileOutputStream(restoredFile).use { fileOutputStream ->
                                        zipInputStream.copyTo(fileOutputStream)
                                    }
                                    // The old database is removed only after the entry has been
                                    // fully unpacked into the .restore file.
                                    databaseFile.delete()
                                    restoredFile.renameTo(databaseFile)
                                } else {
                                    println("Database is not in backup")
                                }
                                // Closing the entry moves the stream past any unread data, so
                                // nextEntry starts at the following entry.
                                zipInputStream.closeEntry()
                                println("Writing Backup Finished")
                                zipEntry = zipInputStream.nextEntry
                            }
                        }

                        backupFile.delete()
                    }
                }
            }
        } catch (e: Exception) {
            // Both cipher exceptions get a fixed message; every other exception has its own
            // message appended.
            return ImportExportResult.Error(if (e is BadPaddingException || e is IllegalBlockSizeException) ("Import Error!!") else "Import Failed: ${e.message}")
        }
        return ImportExportResult.Success("Import Successful")
    }

    @Throws(IOException::class)
    fun importRaagas(format: String, uri: Uri): List<Raaga> {
        val inputStream = context.contentResolver.openInputStream(uri)
            ?: throw IOException("ContentResolver couldn't open InputStream to import file.")
        val raagaString = inputStream.use { it.bufferedReader().readText() }

        var raagas: MutableList<Raaga> = mutableListOf()

        // Format names are compared exactly, so "JSON" or "Csv" match neither branch.
        if (format == "json") {
            try {
                // The target type, a list of Raaga, is inferred from the declared type of raagas.
                raagas =
                    Json.decodeFromString(raagaString)
            } catch (e: SerializationException) {
                e.message?.let {
                    Log.d("Json Error", it)
                }
                // The SerializationException is rethrown as an IOException with its message
                // followed by a second line.
                throw IOException("${e.message}\nJson Import Failed")
            }
        } else if (format == "csv") {
            val csvFormat = CSVFormat.DEFAULT.builder().setHeader(*getHeader()).get()
            val parser = csvFormat.parse(raagaString.reader())

            // Giving header names does not make the parser skip the first row. That row is the
            // header line exportRaagas prints first, so it is dropped here.
            val records = parser.records.drop(1)
            Log.d("CSV", records.toString())
            for (record in records) {
                // Columns are read by position in the order exportRaagas writes them. Column 0,
                // the exported id, is ignored and 0 is passed instead. Only the exact text "true"
                // gives true, so "True" gives false. A non-numeric mela makes parseInt throw
                // NumberFormatException, and a short row fails on its index.
                val raaga = Raaga(
                    0,
                    record[1],
                    record[2],
                    Integer.parseInt(record[3]),
                    record[4] == "true",
                    record[5],
                    record[6],
                    record[7],
                    record[8],
                    record[9],
                    record[10],
                    record[11] == "true"
                )
                raagas.add(raaga)
            }
        } else ImportExportResult.Error("Import Failed: Wrong Format")
        // If the format is neither "json" nor "csv", this is an empty list.
        return raagas
    }


    /**
     * Any format other than "json" is written as CSV. Errors are logged and thrown on to the
     * caller.
     */
    suspend fun exportRaagas(
        raagas: List<Raaga>,
        format: String,
        uri: Uri
    ) {
        // The list is encoded on the caller's context, before the switch to the dispatcher.
        val jsonString: String = Json.encodeToString(raagas)
        Log.d("Format", format)
        try {
            withContext(dispatcher) {
                mutex.withLock {
                    context.contentResolver.openOutputStream(uri)?.use { outputStream ->
                        if (format == "json") {
                            Log.d("Json", jsonString)
                            try {
                                // Kotlin's toByteArray encodes the string as UTF-8.
                                outputStream.write(jsonString.toByteArray())
                            } catch (exception: Exception) {
                                Log.d("Error Exporting JSON:", " ${exception.message}")
                                throw exception
                            }
                        } else {
                            try {
                                val printStream = PrintStream(outputStream)
                                val csvFormat = CSVFormat.DEFAULT
                                val printer = CSVPrinter(printStream, csvFormat)
                                // The header row comes first; importRaagas drops it when reading
                                // the file back.
                                printer.printRecord(*getHeader())

                                for (raaga in raagas) {
                                    // This column order, id through isFavourite, is the one
                                    // importRaagas reads by index 0 to 11.
                                    printer.printRecord(
                                        raaga.id,
                                        raaga.name,
                                        raaga.synonym,
                                        raaga.mela,
                                        raaga.isMela,
                                        raaga.melaChakra,
                                        raaga.aaroha,
                                        raaga.avaroha,
                                        raaga.tags,
                                        raaga.description,
                                        raaga.information,
                                        raaga.isFavourite
                                    )
                                }

                                // Flushing pushes the buffered CSV text through the PrintStream to
                                // the URI stream before it is closed.
                                printer.flush()
                                printer.close()
                                outputStream.close()
                                Log.d("Exported CSV Successfully:", " ${raagas.size} Raagas")
                            } catch (e: Exception) {
                                Log.d("Error Exporting CSV:", " ${e.message}")
                                throw e
                            }
                        }
                    }
                }
            }
        }catch (ex : Exception){
            // Unlike the backup methods, this method logs the error and rethrows it instead of
            // returning a result.
            Log.d("Error in Exporting:", " ${ex.message}")
            throw ex
        }
    }


}
