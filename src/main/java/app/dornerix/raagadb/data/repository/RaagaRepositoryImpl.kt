package app.dornerix.raagadb.data.repository

import app.dornerix.raagadb.data.local.database.RaagaDatabaseProvider
import app.dornerix.raagadb.domain.model.Raaga
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

/**
 * Asks the provider for the DAO on every call, so after a restore closes the provider the next call
 * opens the replaced database.
 */
class RaagaRepositoryImpl(private val provider: RaagaDatabaseProvider) {

    fun getAllRaagas(): Flow<List<Raaga>> = provider.raagaDao().getAllRaagas()

    fun addRaaga(raaga: Raaga) = provider.raagaDao().addRaaga(raaga)

    suspend fun updateRaaga(raaga: Raaga) = provider.raagaDao().updateRaaga(raaga)

    suspend fun deleteRaaga(raaga: Raaga) = provider.raagaDao().deleteRaaga(raaga)

    /**
     * Skips the nulls the DAO emits while no row has this id.
     */
    fun getRaagaById(id: Int): Flow<Raaga> = provider.raagaDao().getRaagaById(id).filterNotNull()

    fun getLastRaagaId(): Int? = provider.raagaDao().getLastRaagaId()
}
