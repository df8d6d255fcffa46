/*
 * Lazily builds one Room database per provider and hands out its DAO; close discards that database
 * so the next request builds a fresh one.
 */
package app.dornerix.raagadb.data.local.database

import android.app.Application
import androidx.room.Room
import app.dornerix.raagadb.core.constant.DatabaseConst.RAAGAS_DATABASE_FILE_NAME
import app.dornerix.raagadb.data.local.dao.RaagaDao

class RaagaDatabaseProvider(private val application: Application) {

    @Volatile
    private var database: RaagaDatabase? = null

    /**
     * Holding the lock over both the check and the build keeps two threads from each creating a
     * database.
     */
    fun instance(): RaagaDatabase = synchronized(this) {
        database ?: buildDatabase().also { database = it }
    }

    /**
     * The first call here triggers the database build.
     */
    fun raagaDao(): RaagaDao = instance().raagaDao()

    private fun buildDatabase(): RaagaDatabase =
        Room.databaseBuilder(application.applicationContext, RaagaDatabase::class.java, RAAGAS_DATABASE_FILE_NAME).build()

    @Synchronized
    fun close() {
        database?.close()
        // Clearing the field makes the next instance() call rebuild instead of returning a closed
        // database.
        database = null
    }
}
