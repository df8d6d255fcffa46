package app.dornerix.raagadb.domain.model

import kotlinx.serialization.Serializable

/**
 * App settings, kept as one JSON string by SettingsRepositoryImpl.
 */
@Serializable
data class Settings(
    val automaticTheme: Boolean = true,
    val darkTheme: Boolean = false,
    val dynamicTheme: Boolean = false,
    val amoledTheme: Boolean = false,
    val extremeAmoledMode: Boolean = false,
    // A radius the radius dialog reads back unchanged (5..13 do)
    val cornerRadius: Int = 10,
    val gridView: Boolean = false,
    // One of the grid sizes 5..7 offered in Color styles
    val gridSize: Int = 5,
    val exportFormat: String = "json",
    val isHtmlEnabled: Boolean = true,
    val isMandraSwaraEnabled: Boolean = false,
    val simpleMode: Boolean = false
)
