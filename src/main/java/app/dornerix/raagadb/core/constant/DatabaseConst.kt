/*
 * Names the raaga database file and its backup, and fixes the schema version.
 */
package app.dornerix.raagadb.core.constant

object DatabaseConst {
    const val RAAGAS_DATABASE_FILE_NAME = "raagas.db"

    const val RAAGAS_DATABASE_VERSION = 1

    const val RAAGAS_DATABASE_BACKUP_NAME = "RaagaDB"
}
