/*
 * Renders an about screen inside SettingsScaffold as a lazy list of four SettingsBox rows in two
 * groups. Build type and version are TEXT rows whose trailing values come from
 * settingsViewModel.build and settingsViewModel.version. Latest release and source code are LINK
 * rows that open fixed web addresses through LocalUriHandler when clicked. The back action calls
 * navController.navigateUp(). Each row's shape comes from shapeManager with the current
 * cornerRadius setting, and an 18 dp spacer follows each group.
 */
package app.dornerix.raagadb.presentation.screens.settings.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Build
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Verified
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import app.dornerix.raagadb.R
import app.dornerix.raagadb.presentation.screens.settings.SettingsScaffold
import app.dornerix.raagadb.presentation.screens.settings.components.ActionType
import app.dornerix.raagadb.presentation.screens.settings.components.SettingsBox
import app.dornerix.raagadb.presentation.screens.settings.viewmodel.SettingsViewModel

@Composable
fun AboutScreen(navController: NavController, settingsViewModel: SettingsViewModel) {
    // The handler is read here during composition because CompositionLocals can only be read
    // there; the onClick lambdas below run later and reuse it.
    val uriHandler = LocalUriHandler.current

    SettingsScaffold(
        settingsViewModel,
        title = stringResource(R.string.about), onBackNavClicked = { navController.navigateUp() }
    ) {
        LazyColumn {
            item {
                // Build and version form one group: isFirst = true on this row, isLast = true on the
                // next.
                SettingsBox(
                    title = stringResource(R.string.build_type),
                    imageVector = Icons.Rounded.Build,
                    actionType = ActionType.TEXT,
                    shape = shapeManager(isFirst = true, radius = settingsViewModel.settings.value.cornerRadius),
                    customTrailingContent = settingsViewModel.build
                )
            }
            item {
                SettingsBox(
                    title = stringResource(R.string.version),
                    imageVector = Icons.Rounded.Info,
                    actionType = ActionType.TEXT,
                    shape = shapeManager(isLast = true, radius = settingsViewModel.settings.value.cornerRadius),
                    customTrailingContent = settingsViewModel.version
                )
                // The spacer sits inside the group's last item, so the gap scrolls with that row
                // and separates it from the next group.
                Spacer(modifier = Modifier.height(18.dp))
            }
            // Release and source links form the second group, marked the same way with isFirst and
            // isLast.
            item {
                // LINK rows pass onClick instead of customTrailingContent, so a click opens the
                // release page through the captured uriHandler.
                SettingsBox(
                    title = stringResource(R.string.latest_release),
                    imageVector = Icons.Rounded.Verified,
                    actionType = ActionType.LINK,
                    shape = shapeManager(isFirst = true, radius = settingsViewModel.settings.value.cornerRadius),
                    onClick = { uriHandler.openUri("https://gitlab.com/example-user/raagadb/-/releases/permalink/latest") }
                )
            }
            item {
                SettingsBox(
                    stringResource(R.string.source_code),
                    imageVector = Icons.Rounded.Download,
                    actionType = ActionType.LINK,
                    shape = shapeManager(isLast = true, radius = settingsViewModel.settings.value.cornerRadius),
                    onClick = { uriHandler.openUri("https://gitlab.com/example-user/Raagadb") }
                )
                // This trailing gap after the last group matches the one after the version row.
                Spacer(modifier = Modifier.height(18.dp))
            }
        }
    }
}
