/*
 * Declares the Room database with Raaga as its only entity and exposes its DAO; Room generates the
 * concrete subclass.
 */
package app.dornerix.raagadb.data.local.database

import androidx.room.Database
import androidx.room.RoomDatabase
import app.dornerix.raagadb.core.constant.DatabaseConst.RAAGAS_DATABASE_VERSION
import app.dornerix.raagadb.data.local.dao.RaagaDao
import app.dornerix.raagadb.domain.model.Raaga

@Database(entities = [Raaga::class], version = RAAGAS_DATABASE_VERSION)
abstract class RaagaDatabase : RoomDatabase() {
    abstract fun raagaDao(): RaagaDao
}
