/*
 * Passes settings reads and writes straight through to SettingsRepositoryImpl, adding no logic of
 * its own.
 */
package app.dornerix.raagadb.domain.use_case

import app.dornerix.raagadb.data.repository.SettingsRepositoryImpl
import app.dornerix.raagadb.domain.model.Settings

import javax.inject.Inject

class SettingsUseCase @Inject constructor(
    private val settingsRepository: SettingsRepositoryImpl
) {
    fun getSettings(): Settings = settingsRepository.getSettings()

    fun saveSettings(settings: Settings) = settingsRepository.saveSettings(settings)
}
