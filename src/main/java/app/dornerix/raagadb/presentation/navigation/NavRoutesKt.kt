@file:JvmName("NavRoutesKt")

package app.dornerix.raagadb.presentation.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import app.dornerix.raagadb.presentation.screens.settings.MainSettings
import app.dornerix.raagadb.presentation.screens.settings.settings.AboutScreen
import app.dornerix.raagadb.presentation.screens.settings.settings.BackupScreen
import app.dornerix.raagadb.presentation.screens.settings.settings.ColorStylesScreen
import app.dornerix.raagadb.presentation.screens.settings.settings.OptionsScreen
import app.dornerix.raagadb.presentation.screens.settings.viewmodel.SettingsViewModel

/**
 * Maps each settings route to its screen. Every entry takes the same (SettingsViewModel,
 * NavController) pair. mapOf keeps insertion order.
 */
val settingScreens: Map<String, @Composable (SettingsViewModel, NavController) -> Unit> =
        mapOf(
                NavRoutes.Settings.route to
                        { vm, nav ->
                            MainSettings(settingsViewModel = vm, navController = nav)
                        },
                NavRoutes.ColorStyles.route to
                        { vm, nav ->
                            ColorStylesScreen(settingsViewModel = vm, navController = nav)
                        },
                NavRoutes.Options.route to
                        { vm, nav ->
                            OptionsScreen(settingsViewModel = vm, navController = nav)
                        },
                NavRoutes.Backup.route to
                        { vm, nav ->
                            BackupScreen(settingsViewModel = vm, navController = nav)
                        },
                NavRoutes.About.route to
                        { vm, nav ->
                            AboutScreen(settingsViewModel = vm, navController = nav)
                        }
        )
