@file:JvmName("NavRoutesKt")

package app.dornerix.raagadb.presentation.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import app.dornerix.raagadb.presentation.screens.settings.viewmodel.SettingsViewModel

/**
 * Maps each settings route to its screen. Every entry takes the same (SettingsViewModel,
 * NavController) pair, so Options and Backup receive the view model but do not use it. mapOf keeps
 * insertion order.
 */
val settingScreens: Map<String, @Composable (SettingsViewModel, NavController) -> Unit> =
        mapOf(
                NavRoutes.Settings.route to
                        { vm, nav ->
                            SettingsScreen(viewModel = vm, navController = nav)
                        },
                NavRoutes.ColorStyles.route to
                        { vm, nav ->
                            ColorStylesScreen(viewModel = vm, navController = nav)
                        },
                NavRoutes.Options.route to
                        { vm, nav ->
                            OptionsScreen(navController = nav)
                        },
                NavRoutes.Backup.route to
                        { vm, nav ->
                            BackupScreen(navController = nav)
                        },
                NavRoutes.About.route to
                        { vm, nav ->
                            AboutScreen(viewModel = vm, navController = nav)
                        }
        )
