/*
 * Declares the app's navigation route strings and, for the settings section, a lookup from route
 * string to the screen composable that draws it. Each route object keeps its pattern in route,
 * using Navigation's brace placeholders for arguments. The parameterised objects add createRoute,
 * which fills those placeholders to build the concrete string to navigate to. The settings map is
 * keyed by the same route values, so a settings screen can be looked up by route and given a view
 * model and nav controller.
 */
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
 * Being sealed, every route is one of the objects below, so a when over NavRoutes can be
 * exhaustive.
 */
sealed class NavRoutes(val route: String) {
    data object Home : NavRoutes("home")

    data object ViewRaaga : NavRoutes("view_raagas/{id}/{name}") {
        /**
         * Plain interpolation with no encoding: createRoute(3, "Bhairavi") yields
         * "view_raagas/3/Bhairavi", filling {id} and {name} in order.
         */
        fun createRoute(id: Int, name: String): String {
            return "view_raagas/$id/$name"
        }
    }

    data object ViewRaagas : NavRoutes("view_raagas/{id_list}/{id}") {
        /**
         * idListString goes into the {id_list} slot unchanged, so its format is whatever the
         * caller and the receiving screen agree on; id fills the last segment.
         */
        fun createRoute(idListString: String, id: Int): String {
            return "view_raagas/$idListString/$id"
        }
    }

    data object EditRaaga : NavRoutes("edit_raaga/{id}/{name}") {
        /**
         * Same shape as ViewRaaga.createRoute: createRoute(3, "Bhairavi") gives
         * "edit_raaga/3/Bhairavi".
         */
        fun createRoute(id: Int, name: String): String {
            return "edit_raaga/$id/$name"
        }
    }

    data object Settings : NavRoutes("settings")
    /**
     * Child settings routes sit under the settings prefix, and each one is also a key in
     * settingScreens.
     */
    data object ColorStyles : NavRoutes("settings/color_styles")
    data object Backup : NavRoutes("settings/backup")
    data object Options : NavRoutes("settings/options")
    data object About : NavRoutes("settings/about")
}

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
