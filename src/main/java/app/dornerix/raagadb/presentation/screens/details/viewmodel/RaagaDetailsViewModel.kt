/*
 * Holds the editable fields of one raaga's details screen as Compose state, loads them from the
 * raaga use case and writes them back. setupRaagaData starts a collector for one id, and syncRaaga
 * copies each raaga it receives into every field. saveRaaga builds a Raaga from the fields, stores
 * it and restarts that collector so the screen shows the stored record. The lookup helpers filter
 * the use case's raagas list to find melas, their janyas and the raagas of a chakra. Export reads
 * the current raaga once, passes it to the import/export use case and reports the outcome in a
 * toast.
 */
package app.dornerix.raagadb.presentation.screens.details.viewmodel

import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dornerix.raagadb.R
import app.dornerix.raagadb.domain.model.Raaga
import app.dornerix.raagadb.domain.use_case.ImportExportUseCase
import app.dornerix.raagadb.domain.use_case.RaagaUseCase
import app.dornerix.raagadb.domain.use_case.RaagasImportExportResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.take

/**
 * Each private mutable state is changed only through the update, clear and toggle methods, and the
 * UI reads it through the matching read-only State declared below.
 */
@HiltViewModel
class RaagaDetailsViewModel @Inject constructor(
    private val raagaUseCase: RaagaUseCase,
    private val importExportUseCase: ImportExportUseCase
): ViewModel() {
    // View State
    private val _raagaName = mutableStateOf(TextFieldValue())
    private val _raagaSynonym = mutableStateOf(TextFieldValue())
    private val _raagaMela = mutableStateOf(TextFieldValue())
    private val _isMela = mutableStateOf(false)
    private val _raagaMelaChakra = mutableStateOf(TextFieldValue())
    private val _raagaAaroha = mutableStateOf(TextFieldValue())
    private val _raagaAvaroha = mutableStateOf(TextFieldValue())
    private val _raagaTags = mutableStateOf(TextFieldValue())
    private val _raagaDescription = mutableStateOf(TextFieldValue())
    private val _raagaInformation = mutableStateOf(TextFieldValue())
    /**
     * Zero means that no raaga is loaded, and setupRaagaData and fetchLastRaagaAndUpdate both
     * treat it that way.
     */
    private val _raagaId = mutableIntStateOf(0)
    private val _isEditMenuVisible = mutableStateOf(false)

    /**
     * Both toggleRaagaFavourite and updateRaagaFavourite write this state in the same way.
     */
    private val _isFavourite = mutableStateOf(false)

    // The collector that keeps the fields in step with the loaded raaga.
    private var raagaJob: Job? = null

    // Public properties
    val raagaName : State<TextFieldValue> = _raagaName
    val raagaSynonym : State<TextFieldValue> = _raagaSynonym
    val raagaMela : State<TextFieldValue> = _raagaMela
    val isMela : State<Boolean> = _isMela
    val raagaMelaChakra : State<TextFieldValue> = _raagaMelaChakra
    val raagaAaroha : State<TextFieldValue> = _raagaAaroha
    val raagaAvaroha : State<TextFieldValue> = _raagaAvaroha
    val raagaTags : State<TextFieldValue> = _raagaTags
    val raagaDescription : State<TextFieldValue> = _raagaDescription
    val raagaInformation : State<TextFieldValue> = _raagaInformation
    val raagaId : State<Int> = _raagaId
    val isEditMenuVisible : State<Boolean> = _isEditMenuVisible
    val isFavourite : State<Boolean> = _isFavourite

    init {
        // Runs once when the view model is created, before any of the methods below can be called.
        raagaUseCase.observe()
    }

    /**
     * Only mela, name, aaroha and avaroha are required, and a blank one makes the call do nothing.
     * The mela text is parsed with toInt, so it must be a whole number such as "15". Name, synonym
     * and chakra are trimmed and capitalised, so "  kalyani " is stored as "Kalyani". Description
     * and information are stored exactly as typed.
     */
    fun saveRaaga(id: Int) {
        // Only save when the required fields are filled in
        if (
            raagaMela.value.text.isNotBlank() &&
            raagaName.value.text.isNotBlank() &&
            raagaAaroha.value.text.isNotBlank() &&
            raagaAvaroha.value.text.isNotBlank()
        ) {
            raagaUseCase.addRaaga(
                Raaga(
                    id = id,
                    name = raagaName.value.text.trim()
                        .replaceFirstChar { it.uppercase() },
                    synonym = raagaSynonym
                        .value.text.trim()
                        .replaceFirstChar { it.uppercase() },
                    mela = raagaMela.value.text.toInt(),
                    isMela = isMela.value,
                    melaChakra = raagaMelaChakra.value.text.trim()
                        .replaceFirstChar { it.uppercase() },
                    aaroha = raagaAaroha.value.text.trim(),
                    avaroha = raagaAvaroha.value.text.trim(),
                    tags = raagaTags.value.text.trim(),
                    description = raagaDescription.value.text,
                    information = raagaInformation.value.text,
                    isFavourite = isFavourite.value
                )
            )
            // Restarts the collector for the saved id so the fields show the stored record. For id
            // 0 this call does nothing.
            setupRaagaData(id)
        }
    }

    /**
     * The match is exact and case-sensitive, so "Indu" does not match "indu".
     */
    fun getAllRaagasFromChakra(chakra: String): List<Raaga> {
        return raagaUseCase.raagas.filter {
            it.melaChakra == chakra
        }
    }

    /**
     * Compares the mela number as text, so "15" matches mela 15 but "015" does not. Mela raagas
     * themselves are left out.
     */
    fun getAllJanyasOfMela(mela: String): List<Raaga> {
        return raagaUseCase.raagas.filter {
            (!it.isMela && it.mela.toString() == mela)
        }
    }

    fun getAllMelaRaagas(): List<Raaga> {
        return raagaUseCase.raagas.filter {
            it.isMela
        }
    }

    /**
     * Returns an empty string both for empty input and when no mela raaga has that number.
     */
    fun getMelaRaaga(mela: String): String {
        if (mela == "") return ""
        return raagaUseCase.raagas.find {
            (it.isMela && it.mela.toString() == mela)
        }?.name ?: ""
    }

    /**
     * The argument must parse as an Int, otherwise toInt throws. When no mela matches, the result
     * is 0, the same value that means no raaga is loaded.
     */
    fun getMelaRaagaId(mela: String): Int {
        return raagaUseCase.raagas.find {
            it.isMela && it.mela == mela.toInt()
        }?.id ?: 0
    }

    /**
     * Each text field gets its cursor placed after its last character. The mela field is built
     * without a selection, so its cursor stays at position zero.
     */
    private fun syncRaaga(raaga: Raaga) {
        updateRaagaId(raaga.id)
        updateRaagaMela(TextFieldValue(raaga.mela.toString()))
        updateRaagaName(TextFieldValue(raaga.name, TextRange(raaga.name.length)))
        updateRaagaSynonym(TextFieldValue(raaga.synonym, TextRange(raaga.synonym.length)))
        updateRaagaIsMela(raaga.isMela)
        updateRaagaMelaChakra(TextFieldValue(raaga.melaChakra, TextRange(raaga.melaChakra.length)))
        updateRaagaAaroha(TextFieldValue(raaga.aaroha, TextRange(raaga.aaroha.length)))
        updateRaagaAvaroha(TextFieldValue(raaga.avaroha, TextRange(raaga.avaroha.length)))
        updateRaagaTags(TextFieldValue(raaga.tags, TextRange(raaga.tags.length)))
        updateRaagaDescription(
            TextFieldValue(
                raaga.description,
                TextRange(raaga.description.length)
            )
        )
        updateRaagaInformation(
            TextFieldValue(
                raaga.information,
                TextRange(raaga.information.length)
            )
        )
        updateRaagaFavourite(raaga.isFavourite)
    }

    /**
     * Defaults to the currently loaded id and ignores 0. Each raaga the flow emits overwrites all
     * fields, including any unsaved edits, until the job is cancelled or the scope ends.
     */
    fun setupRaagaData(id: Int = raagaId.value) {
        if (id != 0) {
            // The collector of an earlier call stops, so only this id's raaga reaches the fields.
            raagaJob?.cancel()
            raagaJob = viewModelScope.launch {
                raagaUseCase.getRaagaById(id).collectLatest { raaga ->
                    syncRaaga(raaga)
                }
            }
        }
    }

    /**
     * Runs only while nothing is loaded. When getLastRaagaId passes null, it falls back to id 1.
     */
    fun fetchLastRaagaAndUpdate() {
        if (raagaId.value == 0) {
            viewModelScope.launch {
                raagaUseCase.getLastRaagaId {
                    viewModelScope.launch {
                        setupRaagaData(it ?: 1)
                    }
                }
            }
        }
    }

    fun toggleEditMenuVisibility(value: Boolean) {
        _isEditMenuVisible.value = value
    }

    fun toggleRaagaFavourite(value: Boolean) {
        _isFavourite.value = value
    }

    fun updateRaagaName(value: TextFieldValue) {
        _raagaName.value = value
    }

    fun updateRaagaSynonym(value: TextFieldValue) {
        _raagaSynonym.value = value
    }

    fun updateRaagaMela(value: TextFieldValue) {
        _raagaMela.value = value
    }

    fun updateRaagaMelaChakra(value: TextFieldValue) {
        _raagaMelaChakra.value = value
    }

    fun updateRaagaAaroha(value: TextFieldValue) {
        _raagaAaroha.value = value
    }

    fun updateRaagaAvaroha(value: TextFieldValue) {
        _raagaAvaroha.value = value
    }

    fun updateRaagaTags(value: TextFieldValue) {
        _raagaTags.value = value
    }

    private fun updateRaagaIsMela(value: Boolean) {
        _isMela.value = value
    }

    fun updateRaagaFavourite(value: Boolean) {
        _isFavourite.value = value
    }

    private fun updateRaagaId(value: Int) {
        _raagaId.intValue = value
    }

    fun updateRaagaDescription(value: TextFieldValue) {
        _raagaDescription.value = value
    }

    fun updateRaagaInformation(value: TextFieldValue) {
        _raagaInformation.value = value
    }

    /**
     * Each clear method sets empty text with the cursor at zero. Clearing mela or name makes
     * saveRaaga skip saving until that field is filled again.
     */
    fun clearMela() {
        _raagaMela.value = TextFieldValue("")
    }

    fun clearRaagaName() {
        _raagaName.value = TextFieldValue("")
    }

    fun clearRaagaSynonym() {
        _raagaSynonym.value = TextFieldValue("")
    }

    fun clearRaagaDescription() {
        _raagaDescription.value = TextFieldValue("")
    }

    fun clearRaagaInformation() {
        _raagaInformation.value = TextFieldValue("")
    }

    /**
     * Uses the id loaded when the coroutine starts. take(1) exports a single snapshot and then
     * ends the collection instead of following later emissions.
     */
    fun onExportRaaga(format: String, uri: Uri, context: Context) {
        viewModelScope.launch {
            raagaUseCase.getRaagaById(raagaId.value).take(1).collectLatest { raaga ->
                Log.d("Exported:", raaga.name)
                val raagas = listOf(raaga)
                importExportUseCase.exportRaagas(
                    raagas,
                    format,
                    uri
                ) { result ->
                    handleExportResult(result, context)
                }
            }
        }
    }

    /**
     * Shows a toast only for full success or total failure, so a partial result such as 1 of 2
     * shows nothing. When total and successful are both 0, the first branch matches and reports
     * success.
     */
    private fun handleExportResult(result: RaagasImportExportResult, context: Context) {
        if (result.successful == result.total) {
            showToast(context.getString(R.string.file_export_success), context)
        } else if (result.successful == 0) {
            showToast(context.getString(R.string.file_export_error), context)
        }
    }

    /**
     * Builds a short-duration toast from the given context and shows it.
     */
    fun showToast(message: String, context: Context) {
        val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
        toast.cancel()
        toast.show()
    }
}
