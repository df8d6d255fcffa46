/*
 * Holds an export's outcome as a success count, a total and a message.
 */
package app.dornerix.raagadb.domain.use_case

data class ExportResult(
    val successful: Int,
    val total: Int,
    val message: String
)
