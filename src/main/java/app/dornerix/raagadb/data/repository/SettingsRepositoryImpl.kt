package app.dornerix.raagadb.data.repository

import android.content.Context
import app.dornerix.raagadb.domain.model.Settings
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Keeps the settings in shared preferences as one JSON string; none stored gives the defaults.
 */
class SettingsRepositoryImpl(context: Context) {

    private val preferences = context.getSharedPreferences("raagadb_settings", Context.MODE_PRIVATE)

    fun getSettings(): Settings =
        preferences.getString("settings", null)?.let { Json.decodeFromString<Settings>(it) } ?: Settings()

    fun saveSettings(settings: Settings) {
        preferences.edit().putString("settings", Json.encodeToString(settings)).apply()
    }
}
