/*
 * Snapshot of an import or export run's progress, counts and message.
 */
package app.dornerix.raagadb.domain.use_case

data class RaagasImportExportResult(
    val isLoading: Boolean = false,
    val progress: Float = 0f,
    val successful: Int = 0,
    val total: Int = 0,
    val message: String = ""
)
