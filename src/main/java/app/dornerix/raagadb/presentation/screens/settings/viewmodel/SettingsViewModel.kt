/*
 * Holds the current Settings as Compose state, loaded once from SettingsUseCase when the view
 * model is created, and exposes the build type and version name from BuildConfig. Backup export
 * and import run in viewModelScope through ImportExportRepository. After either one finishes, the
 * databaseUpdate flag is raised and the result message is shown as a short toast.
 */
package app.dornerix.raagadb.presentation.screens.settings.viewmodel

import android.content.Context
import android.net.Uri
import android.widget.Toast

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.dornerix.raagadb.BuildConfig
import app.dornerix.raagadb.data.repository.ImportExportRepository
import app.dornerix.raagadb.domain.model.Settings
import app.dornerix.raagadb.domain.use_case.SettingsUseCase

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * Settings state for every screen, and database backup and restore.
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val importExport: ImportExportRepository,
    private val settingsUsecase: SettingsUseCase
) : ViewModel() {

    /**
     * Settings are read synchronously at creation; screens reading settings recompose whenever
     * update replaces the value.
     */
    private val _settings = mutableStateOf(settingsUsecase.getSettings())
    val settings: State<Settings> = _settings

    /**
     * Applies the settings at once and saves them.
     */
    fun update(settings: Settings) {
        // The state changes first, so the screens pick up the new settings before saveSettings
        // runs.
        _settings.value = settings
        settingsUsecase.saveSettings(settings)
    }

    val build: String = BuildConfig.BUILD_TYPE
    val version: String = BuildConfig.VERSION_NAME

    private val _databaseUpdate = mutableStateOf(false)

    /**
     * True after a backup or a restore, which close the database, so the raagas list observes the
     * reopened database again.
     */
    val databaseUpdate: State<Boolean> = _databaseUpdate

    fun onExportBackup(uri: Uri, context: Context) {
        viewModelScope.launch {
            val result = importExport.exportBackup(uri)
            // Raised after the repository call returns, whatever its result, and never reset here,
            // so it stays true for the rest of this view model's life.
            _databaseUpdate.value = true
            // The caller's context is used after the suspending call, so it must still be usable
            // when the backup finishes.
            showToast(result.message, context)
        }
    }

    fun onImportBackup(uri: Uri, context: Context) {
        viewModelScope.launch {
            val result = importExport.importBackup(uri)
            // Set the same way as after an export.
            _databaseUpdate.value = true
            showToast(result.message, context)
        }
    }

    private fun showToast(message: String, context: Context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
