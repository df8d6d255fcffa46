/*
 * Connects the UI to the raaga repository. Calling observe() starts collecting the repository's
 * raaga list into Compose state, which the raagas property reads; until then raagas is an empty
 * list. Each write is launched on Dispatchers.IO with NonCancellable, so it keeps running even if
 * the shared scope is cancelled. getLastRaagaId hands its result back on the main dispatcher.
 */
package app.dornerix.raagadb.domain.use_case

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import app.dornerix.raagadb.data.repository.RaagaRepositoryImpl
import app.dornerix.raagadb.domain.model.Raaga

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first

class RaagaUseCase @Inject constructor(
    private val raagaRepository: RaagaRepositoryImpl,
    private val coroutineScope: CoroutineScope,
) {

    /**
     * Keeps the running collection so that calling observe() again cancels the earlier collector
     * instead of adding a second one.
     */
    private var observeKeysJob: Job? = null

    /**
     * Compose state, so composables that read raagas recompose whenever a new list is set.
     */
    private val raagasState: MutableState<List<Raaga>> = mutableStateOf(listOf())
    private fun setRaagas(raagas: List<Raaga>) {
        raagasState.value = raagas
    }

    val raagas: List<Raaga>
        get() = raagasState.value

    fun observe() {        observeKeys()
    }

    private fun observeKeys() {
        observeKeysJob?.cancel()
        observeKeysJob = coroutineScope.launch {
            getAllRaagas().collectLatest { raagas ->
                setRaagas(raagas)
            }
        }
    }

    private fun getAllRaagas(): Flow<List<Raaga>> {
        return raagaRepository.getAllRaagas()
    }

    fun addRaaga(raaga: Raaga) {
        // An id of 0 means the raaga is not stored yet and is inserted; any other id, such as 5,
        // updates the existing row.
        if (raaga.id == 0){
            coroutineScope.launch(Dispatchers.IO + NonCancellable) {
                raagaRepository.addRaaga(raaga)
            }
        } else{
            coroutineScope.launch(Dispatchers.IO + NonCancellable) {
                raagaRepository.updateRaaga(raaga)
            }
        }

    }

    fun favouriteRaaga(raaga: Raaga) {
        coroutineScope.launch(Dispatchers.IO + NonCancellable) {
            raagaRepository.updateRaaga(raaga)
        }
    }


    fun deleteRaagaById(id: Int) {
        coroutineScope.launch(Dispatchers.IO + NonCancellable) {
            // first() reads one snapshot of the row and then stops collecting.
            val raaga = raagaRepository.getRaagaById(id).first()

            // Mela raagas are never deleted
            if (!raaga.isMela) {
                raagaRepository.deleteRaaga(raaga)
            }
        }
    }

    fun getRaagaById(id: Int): Flow<Raaga> {
        return raagaRepository.getRaagaById(id)
    }
    fun getLastRaagaId(onResult: (Int?) -> Unit) {
        coroutineScope.launch(Dispatchers.IO + NonCancellable) {
            val lastRaagaId = raagaRepository.getLastRaagaId()
            // The callback runs on the main thread so it can update UI state; the id may be null.
            withContext(Dispatchers.Main) {
                onResult(lastRaagaId)
            }
        }

    }
}
