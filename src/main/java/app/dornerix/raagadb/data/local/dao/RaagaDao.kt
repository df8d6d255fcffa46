/*
 * Declares Room queries over raagas_table: reads return Flows that emit again when the table
 * changes, while the insert and the maximum-id lookup are plain blocking calls.
 */
package app.dornerix.raagadb.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.dornerix.raagadb.domain.model.Raaga
import kotlinx.coroutines.flow.Flow

@Dao
abstract class RaagaDao {
    @Query("SELECT * from raagas_table")
    abstract fun getAllRaagas(): Flow<List<Raaga>>

    /**
     * With REPLACE, inserting a Raaga whose id already exists overwrites that row instead of
     * failing; the call is not suspend, so it blocks its caller.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun addRaaga(raaga: Raaga)

    @Delete
    abstract suspend fun deleteRaaga(raaga: Raaga)

    @Update
    abstract suspend fun updateRaaga(raaga: Raaga)

    /**
     * Emits null while no row has this id.
     */
    @Query("SELECT * from raagas_table where id =:id")
    abstract fun getRaagaById(id: Int): Flow<Raaga?>

    /**
     * Returns null when the table is empty, since MAX over no rows is NULL.
     */
    @Query("SELECT MAX(id) FROM raagas_table")
    abstract fun getLastRaagaId(): Int?
}
