package app.dornerix.raagadb.data.repository

/**
 * Outcome of a backup or file operation, with the message to show.
 */
sealed class ImportExportResult(val message: String) {
    class Success(message: String) : ImportExportResult(message)
    class Error(message: String) : ImportExportResult(message)
}
