/*
 * Builds the top-level settings screen in Jetpack Compose. SettingsScaffold is a shared frame that
 * puts a top app bar over a padded content slot, and TopBar draws that bar with the title and a
 * back icon. MainSettings fills the frame with a vertical list of four category cards: color
 * styles, options, backup and about. Each card opens its route through the NavController. Every
 * card's shape is rebuilt from the cornerRadius in the view model's current settings value, so all
 * four share one radius.
 */
package app.dornerix.raagadb.presentation.screens.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Backup
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Palette
import androidx.compose.material.icons.rounded.SettingsSuggest
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import app.dornerix.raagadb.R
import app.dornerix.raagadb.presentation.components.NavigationIcon
import app.dornerix.raagadb.presentation.components.RaagasScaffold
import app.dornerix.raagadb.presentation.components.TitleText
import app.dornerix.raagadb.presentation.navigation.NavRoutes
import app.dornerix.raagadb.presentation.screens.settings.components.SettingCategory
import app.dornerix.raagadb.presentation.screens.settings.settings.shapeManager
import app.dornerix.raagadb.presentation.screens.settings.viewmodel.SettingsViewModel

/**
 * Shared frame for settings pages. The caller's content sits in a Box padded 16dp at the start,
 * end and bottom and 8dp at the top, aligned to the top-start corner. The back action is passed
 * straight to the top bar.
 */
@Composable
fun SettingsScaffold(
    settingsViewModel: SettingsViewModel,
    title: String,
    onBackNavClicked: () -> Unit,
    content: @Composable () -> Unit
) {
    RaagasScaffold(
        topBar = {
            // Recreate the top bar whenever the settings change
            key(settingsViewModel.settings.value) {
                // When the settings value changes, key gives TopBar a new identity, so any state
                // it remembered is discarded instead of reused.
                TopBar(title, onBackNavClicked)
            }
        },
        content = {
            Box(
                modifier = Modifier.padding(
                    start = 16.dp,
                    top = 8.dp,
                    end = 16.dp,
                    bottom = 16.dp
                ),
                contentAlignment = Alignment.TopStart
            ) {
                content()
            }
        }
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopBar(title: String, onBackNavClicked: () -> Unit) {
    // The container color is read from the current MaterialTheme on each composition, so the bar
    // follows theme changes.
    val colors = TopAppBarDefaults.topAppBarColors(
        containerColor = MaterialTheme.colorScheme.surfaceContainerHigh
    )
    TopAppBar(
        title = { TitleText(title) },
        navigationIcon = { NavigationIcon { onBackNavClicked() } },
        colors = colors
    )
}

/**
 * Entry screen of the settings section. Back navigation uses navigateUp, which returns to whatever
 * destination is below it on the back stack.
 */
@Composable
fun MainSettings(
    settingsViewModel: SettingsViewModel,
    navController: NavController
) {
    // The title comes from a string resource, so it follows the device locale.
    val title = stringResource(id = R.string.screen_settings)
    SettingsScaffold(
        settingsViewModel,
        title,
        onBackNavClicked = {
            navController.navigateUp()
        },
        content = {
            LazyColumn {
                item {
                    // The first card has no Spacer above it, so the list begins flush with the
                    // padded top edge. Each card calls shapeManager with isBoth = true and the
                    // current cornerRadius.
                    SettingCategory(
                        title = stringResource(id = R.string.color_styles),
                        description = stringResource(id = R.string.description_color_styles),
                        icon = Icons.Rounded.Palette,
                        shape = shapeManager(isBoth = true, radius = settingsViewModel.settings.value.cornerRadius),
                        onClick = {
                            navController.navigate(NavRoutes.ColorStyles.route)
                        }
                    )
                }
                item {
                    // Only the second to fourth items place an 18dp Spacer before their card, so
                    // the gaps fall between cards and never above the first one.
                    Spacer(modifier = Modifier.height(18.dp))
                    SettingCategory(
                        title = stringResource(id = R.string.options),
                        description = stringResource(id = R.string.description_options),
                        icon = Icons.Rounded.SettingsSuggest,
                        shape = shapeManager(isBoth = true, radius = settingsViewModel.settings.value.cornerRadius),
                        onClick = {
                            navController.navigate(NavRoutes.Options.route)
                        }
                    )
                }

                item {
                    Spacer(modifier = Modifier.height(18.dp))
                    SettingCategory(
                        title = stringResource(id = R.string.backup),
                        description = stringResource(id = R.string.description_backup),
                        icon = Icons.Rounded.Backup,
                        shape = shapeManager(isBoth = true, radius = settingsViewModel.settings.value.cornerRadius),
                        onClick = {
                            navController.navigate(NavRoutes.Backup.route)
                        }
                    )
                }
                item {
                    Spacer(modifier = Modifier.height(18.dp))
                    // Only the About card sets showIndication = true. The other three cards rely
                    // on whatever default SettingCategory defines for it.
                    SettingCategory(
                        title = stringResource(id = R.string.about),
                        description = stringResource(id = R.string.description_about),
                        icon = Icons.Rounded.Info,
                        shape = shapeManager(isBoth = true, radius = settingsViewModel.settings.value.cornerRadius),
                        showIndication = true,
                        onClick = {
                            navController.navigate(NavRoutes.About.route)
                        }
                    )
                }
            }
        }
    )
}
