/*
 * Builds the app's navigation graph, mapping each route to its screen and passing the same
 * SettingsViewModel and controller to all of them. Screen callbacks become navigate or navigateUp
 * calls on that controller. Route arguments are read back from each back stack entry as strings
 * and get defaults when missing. Settings routes come from the settingScreens map, and the two
 * helpers at the end decide whether a screen fades or slides: the Settings entry starts a full
 * width off to the side, and on pop it slides back out by its full width.
 */
package app.dornerix.raagadb.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.dornerix.raagadb.presentation.screens.details.RaagaDetailsEdit
import app.dornerix.raagadb.presentation.screens.details.RaagaDetailsView
import app.dornerix.raagadb.presentation.screens.details.RaagaView
import app.dornerix.raagadb.presentation.screens.raagas.RaagasView
import app.dornerix.raagadb.presentation.screens.settings.viewmodel.SettingsViewModel

/**
 * A caller may pass its own controller to share navigation state; otherwise rememberNavController
 * keeps one across recompositions.
 */
@Composable
fun AppNavHost(
    settingsModel: SettingsViewModel,
    startDestination: String,
    controller: NavHostController = rememberNavController(),
) {
    NavHost(
        navController = controller,
        startDestination = startDestination
    ) {
        animatedComposable(NavRoutes.Home.route) {
            // The two route builders take arguments in different orders: ViewRaagas takes (idList,
            // id), while EditRaaga takes (id, name).
            RaagasView(
                settingsModel = settingsModel,
                onSettingsClicked = {
                    controller.navigate(NavRoutes.Settings.route)
                }, onRaagaClicked = { id, idList ->
                    controller.navigate(NavRoutes.ViewRaagas.createRoute(idList, id))
                }, onRaagaEditClicked = { id, name ->
                    controller.navigate(NavRoutes.EditRaaga.createRoute(id, name))
                },
            )
        }

        animatedComposable(NavRoutes.ViewRaagas.route) { backStackEntry ->
            val id = backStackEntry.arguments?.getString("id")?.toIntOrNull() ?: 0
            // A missing id list becomes an empty string, which RaagaDetailsView then receives as
            // is.
            val idList = backStackEntry.arguments?.getString("id_list") ?: ""
            // Inside these callbacks, id and name are the callback's own parameters and shadow the
            // route's id above.
            RaagaDetailsView(
                id,
                idList,
                settingsModel,
                onRaagaEditClicked = { id, name ->
                    controller.navigate(NavRoutes.EditRaaga.createRoute(id, name))
                },
                onRaagaClicked = { id, name ->
                    controller.navigate(NavRoutes.ViewRaaga.createRoute(id, name))
                }, onClickBack = { controller.navigateUp() })
        }

        animatedComposable(NavRoutes.ViewRaaga.route) { backStackEntry ->
            val id = backStackEntry.arguments?.getString("id")?.toIntOrNull() ?: 0
            // Opening another raaga from here pushes a new ViewRaaga entry, so navigateUp returns
            // to the previous raaga rather than the list.
            RaagaView(
                id,
                settingsModel,
                onRaagaClicked = { id, name ->
                    controller.navigate(NavRoutes.ViewRaaga.createRoute(id, name))
                }, onClickBack = { controller.navigateUp() })
        }

        animatedComposable(NavRoutes.EditRaaga.route) { backStackEntry ->
            val id = backStackEntry.arguments?.getString("id")?.toIntOrNull() ?: 0
            val name = backStackEntry.arguments?.getString("name") ?: ""
            // Unlike the other screens, the edit screen gets the controller itself and performs
            // its own navigation.
            RaagaDetailsEdit(id, name, settingsModel, controller)
        }

        // Each map entry's value is a screen builder that is called with the shared settingsModel
        // and controller.
        settingScreens.forEach {
            when (it.key) {
                // Only the top Settings route gets the slide transition; every other settings
                // route fades.
                NavRoutes.Settings.route -> {
                    slideInComposable(it.key) { _ ->
                        it.value(settingsModel, controller)
                    }
                }

                else -> {
                    animatedComposable(it.key) { _ ->
                        it.value(settingsModel, controller)
                    }
                }
            }
        }
    }
}

/**
 * Registers a route whose screen fades in and out.
 */
fun NavGraphBuilder.animatedComposable(
    route: String,
    content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
) = composable(
    route,
    enterTransition = { fadeIn() },
    exitTransition = { fadeOut() },
    content = content
)

/**
 * Registers a route whose screen slides in from the side and back out.
 */
fun NavGraphBuilder.slideInComposable(
    route: String,
    content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
) = composable(
    route,
    enterTransition = { slideInHorizontally { it } },
    exitTransition = { fadeOut() },
    popExitTransition = { slideOutHorizontally { it } },
    content = content
)
