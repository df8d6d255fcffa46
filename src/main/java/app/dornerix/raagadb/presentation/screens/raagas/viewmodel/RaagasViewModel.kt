package app.dornerix.raagadb.presentation.screens.raagas.viewmodel

import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.dornerix.raagadb.R
import app.dornerix.raagadb.domain.model.Raaga
import app.dornerix.raagadb.domain.use_case.ImportExportUseCase
import app.dornerix.raagadb.domain.use_case.RaagaUseCase
import app.dornerix.raagadb.domain.use_case.RaagasImportExportResult

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * ViewModel for managing [Raaga] data and UI State in [RaagasViewModel].
 *
 * @property raagaUseCase : Contains all the use cases for [Raaga]
 * @property importExportUseCase : Import and Export the files to load the raagas [onImportRaagas] & [onExportRaaga]
 */
@HiltViewModel
class RaagasViewModel @Inject constructor(
    val raagaUseCase: RaagaUseCase,
    val importExportUseCase: ImportExportUseCase,
    @ApplicationContext context: Context
) : ViewModel() {

    /**
     * The first-run import is only launched here and finishes later, so observation starts before
     * the raagas are populated.
     */
    init {
        onImportRaagasOnFirstRun(context)
        raagaUseCase.observe()
    }

    /**
     * True until a first-run import has stored raagas: the flag is written false once that import
     * succeeds, so an import that failed or was cut short runs again at the next start.
     */
    fun isFirstRun(context: Context, imported: Boolean = false): Boolean {
        val sharedPref = context.getSharedPreferences("raagadb_app_preferences", Context.MODE_PRIVATE)
        val isFirstRun = sharedPref.getBoolean("is_first_run", true)
        if (isFirstRun && imported) {
            val editor = sharedPref.edit()
            editor.putBoolean("is_first_run", false)
            editor.apply()
        }
        return isFirstRun
    }

    /**
     * Stores the selectedRaagas during export
     */
    var selectedRaagas = mutableStateListOf<Raaga>()

    private var _isDeleteMode = mutableStateOf(false)

    /**
     * _isDeleteMode : true for delete mode else Export mode
     */
    val isDeleteMode: State<Boolean> = _isDeleteMode

    /**
     * Toggle Delete mode
     */
    fun toggleIsDeleteMode(enabled: Boolean) {
        _isDeleteMode.value = enabled
    }

    // Expose screen UI state
    val state = importExportUseCase.importExportUIState

    private var _searchQuery = mutableStateOf("")

    /**
     * searchQuery State
     */
    val searchQuery: State<String> = _searchQuery

    fun changeSearchQuery(newValue: String) {
        _searchQuery.value = newValue
    }

    /**
     * Marks selected [Raaga] Favourites or Unfavourites
     */
    fun favouriteOrUnfavouriteRaagas() {
        // If any selected raaga is not a favourite, all become favourites; e.g. 2 of 3 favourite
        // makes all 3 favourite. Otherwise all are unfavourited. The selection is cleared in both
        // cases.
        if (selectedRaagas.isNotEmpty() && !(selectedRaagas.all { it.isFavourite })) {
            for (raaga in selectedRaagas) {
                raagaUseCase.favouriteRaaga(raaga.copy(isFavourite = true))
            }
            selectedRaagas.clear()
        } else {
            for (raaga in selectedRaagas) {
                raagaUseCase.favouriteRaaga(raaga.copy(isFavourite = false))
            }
            selectedRaagas.clear()
        }
    }

    /**
     * Import raagas from the assets to populate on first run.
     */
    private fun onImportRaagasOnFirstRun(context: Context) {
        val isFirstRun = isFirstRun(context)
        if(isFirstRun) {
            viewModelScope.launch {
                // The bundled archive is turned into a Uri so it goes through the same import path
                // as user-picked files.
                val uri = importExportUseCase.getUriFromAssets(context, "mela_raagas.zip", context.cacheDir)
                onImportRaagas(uris = listOf(uri), isFirstRun = true, context = context)
            }
        }
    }

    /**
     * [onImportRaagas] : Imports [Raaga]s from the given uris.
     */
    fun onImportRaagas(uris: List<Uri>, isFirstRun: Boolean = false, context: Context) {
        viewModelScope.launch {
            importExportUseCase.importRaagas(uris, isFirstRun) {
                // On first run the result counts are not shown, only a fixed message.
                if (isFirstRun) {
                    showToast("Populated Raagas", context)
                    isFirstRun(context, imported = it.successful > 0)
                } else handleImportResult(it, context)
            }
        }
    }

    /**
     * Callback for handling when imported; shows the result as a toast.
     */
    private fun handleImportResult(result: RaagasImportExportResult, context: Context) {
        Log.d("Successful:", result.successful.toString())
        Log.d("Total:", result.total.toString())
        // The first branch wins when both counts are 0, giving "Nothing Imported". 3 of 5
        // successful gives the partial message.
        val toastMsg = when (result.successful) {
            result.total -> "${if (result.total == 0) "Nothing Imported" else "${context.getString(R.string.file_import_success)}."}\n${result.message}"
            0 -> "${context.getString(R.string.file_import_error)}.\n${result.message}"
            else -> "${context.getString(R.string.file_import_partial_error)}.\n${result.message}"
        }
        showToast(toastMsg, context)
    }

    /**
     *  [onExportRaaga] : Exports the selected [Raaga]s to the file.
     */
    fun onExportRaaga(uri: Uri, format: String, context: Context) {
        viewModelScope.launch {
            Log.d("Selected:", selectedRaagas.toString())
            importExportUseCase.exportRaagas(selectedRaagas, format, uri)
                { handleExportResult(it, context) }
            // Runs after exportRaagas returns in this coroutine, so the export sees the selection
            // before it is cleared.
            selectedRaagas.clear()
        }
    }

    /**
     * Callback for handling when exported.
     */
    private fun handleExportResult(result: RaagasImportExportResult, context: Context) {
        // Only a full success or a full failure shows a toast; a partial export shows nothing.
        when (result.successful) {
            result.total -> {
                showToast(result.message + "\n" + context.getString(R.string.file_export_success), context)
            }
            0 -> {
                showToast(result.message + "\n" + context.getString(R.string.file_export_error), context)
            }
        }
    }

    /**
     * Common function to show toast while importing and exporting
     */
    fun showToast(message: String, context: Context) {
        val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
        toast.cancel()
        toast.show()
    }
}
