/*
 * Reads settings through a SettingsViewModel and shows the Compose UI. The theme is built from
 * that model, and the navigation host inside it starts at the home route and is handed the same
 * model.
 */
package app.dornerix.raagadb.presentation

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.dornerix.raagadb.presentation.navigation.AppNavHost
import app.dornerix.raagadb.presentation.navigation.NavRoutes
import app.dornerix.raagadb.presentation.screens.settings.viewmodel.SettingsViewModel
import app.dornerix.raagadb.presentation.theme.LeafRaagasTheme
import dagger.hilt.android.AndroidEntryPoint

/**
 * The app's only activity: the theme from the settings around the navigation host.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * The model is created on first access and lasts across configuration changes for this
     * activity.
     */
    private val settingsModel: SettingsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, so injection has already happened.
        setContent {
            LeafRaagasTheme(settingsModel) {
                AppNavHost(settingsModel, NavRoutes.Home.route)
            }
        }
    }
}
