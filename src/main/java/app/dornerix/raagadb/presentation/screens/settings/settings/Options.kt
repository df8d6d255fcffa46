/*
 * Renders a settings page with three switch rows for the HTML, mandra swara and simple mode
 * options. Each row reads its state from the view model's settings value. When toggled, it passes
 * update a copy of that settings object with one field changed, so the other fields keep their
 * values. The first two rows form a group, and the third stands apart after a gap.
 */
package app.dornerix.raagadb.presentation.screens.settings.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DynamicFeed
import androidx.compose.material.icons.rounded.Style
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import app.dornerix.raagadb.R
import app.dornerix.raagadb.presentation.screens.settings.SettingsScaffold
import app.dornerix.raagadb.presentation.screens.settings.components.ActionType
import app.dornerix.raagadb.presentation.screens.settings.components.SettingsBox
import app.dornerix.raagadb.presentation.screens.settings.viewmodel.SettingsViewModel

/**
 * The screen holds no state of its own: every value is read from and written to settingsViewModel.
 */
@Composable
fun OptionsScreen(
    navController: NavController,
    settingsViewModel: SettingsViewModel
) {
    // Back navigation calls navigateUp on the passed NavController.
    SettingsScaffold(
        settingsViewModel = settingsViewModel,
        title = stringResource(R.string.options),
        onBackNavClicked = { navController.navigateUp() }
    ) {
        LazyColumn {
            item {
                // isFirst marks this row as the top of the two-row group, and its partner below
                // passes isLast.
                SettingsBox(
                    title = stringResource(R.string.html),
                    description = stringResource(R.string.html_description),
                    imageVector = Icons.Rounded.Style,
                    actionType = ActionType.SWITCH,
                    shape = shapeManager(isFirst = true, radius = settingsViewModel.settings.value.cornerRadius),
                    selected = settingsViewModel.settings.value.isHtmlEnabled,
                    onCheckedChange = {
                        settingsViewModel.update(
                            settingsViewModel.settings.value.copy(
                                isHtmlEnabled = it
                            )
                        )
                    }
                )
            }

            // The callback reads settings.value when the toggle happens, not at composition, so
            // the copy includes any change already made by another switch.
            item {
                SettingsBox(
                    title = stringResource(R.string.mandra_swara),
                    description = stringResource(R.string.mandra_swara_description),
                    imageVector = Icons.Rounded.Style,
                    actionType = ActionType.SWITCH,
                    shape = shapeManager(isLast = true, radius = settingsViewModel.settings.value.cornerRadius),
                    selected = settingsViewModel.settings.value.isMandraSwaraEnabled,
                    onCheckedChange = {
                        settingsViewModel.update(
                            settingsViewModel.settings.value.copy(
                                isMandraSwaraEnabled = it
                            )
                        )
                    }
                )
            }

            item {
                // The 18 dp spacer sits inside the same item, so it scrolls with the simple mode
                // row and separates it from the group above.
                Spacer(Modifier.height(18.dp))
                // This lone row passes isBoth together with isLast instead of continuing the
                // group, and shapeManager decides how those flags combine with the radius.
                SettingsBox(
                    title = stringResource(R.string.simple_mode),
                    description = stringResource(R.string.simple_mode_description),
                    imageVector = Icons.Rounded.DynamicFeed,
                    shape = shapeManager(
                        isBoth = true,
                        isLast = true,
                        radius = settingsViewModel.settings.value.cornerRadius
                    ),
                    actionType = ActionType.SWITCH,
                    selected = settingsViewModel.settings.value.simpleMode,
                    onCheckedChange = {
                        settingsViewModel.update(
                            settingsViewModel.settings.value.copy(
                                simpleMode = it
                            )
                        )
                    }
                )
            }
        }
    }
}
