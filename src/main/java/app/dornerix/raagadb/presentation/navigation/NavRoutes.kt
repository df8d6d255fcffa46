package app.dornerix.raagadb.presentation.navigation

/**
 * Each route string is the pattern registered for a destination, and the createRoute helpers fill
 * its placeholders in the same order.
 */
sealed class NavRoutes(val route: String) {
    data object Home : NavRoutes("home")

    data object ViewRaaga : NavRoutes("view_raagas/{id}/{name}") {
        fun createRoute(id: Int, name: String): String {
            return "view_raagas/$id/$name"
        }
    }

    data object ViewRaagas : NavRoutes("view_raagas/{id_list}/{id}") {
        /**
         * The ID list goes into the first segment and the single ID into the second, matching
         * {id_list}/{id}.
         */
        fun createRoute(idListString: String, id: Int): String {
            return "view_raagas/$idListString/$id"
        }
    }

    data object EditRaaga : NavRoutes("edit_raaga/{id}/{name}") {
        fun createRoute(id: Int, name: String): String {
            return "edit_raaga/$id/$name"
        }
    }

    data object Settings : NavRoutes("settings")
    data object ColorStyles : NavRoutes("settings/color_styles")
    data object Backup : NavRoutes("settings/backup")
    data object Options : NavRoutes("settings/options")
    data object About : NavRoutes("settings/about")
}
