/*
 * Builds the settings screen for theme, corner radius and grid options, along with the dialog and
 * menu that two of its rows open. Each row reads the current Settings from
 * settingsViewModel.settings.value and writes changes back through update with a copied Settings,
 * so the view model holds all shared state. shapeManager rounds the outer corners of consecutive
 * rows so they read as one group, and its flags come from the same settings that enable or disable
 * rows. The radius and grid-size rows open OnRadiusClicked and OnColumnViewClicked through a
 * custom action. Each of those reports a value through a callback, which the screen saves before
 * calling the onExit it was handed.
 */
package app.dornerix.raagadb.presentation.screens.settings.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Battery1Bar
import androidx.compose.material.icons.rounded.CheckBox
import androidx.compose.material.icons.rounded.CheckBoxOutlineBlank
import androidx.compose.material.icons.rounded.Colorize
import androidx.compose.material.icons.rounded.DarkMode
import androidx.compose.material.icons.rounded.GridOff
import androidx.compose.material.icons.rounded.GridOn
import androidx.compose.material.icons.rounded.GridView
import androidx.compose.material.icons.rounded.HdrAuto
import androidx.compose.material.icons.rounded.Palette
import androidx.compose.material.icons.rounded.RoundedCorner
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavController

import app.dornerix.raagadb.R
import app.dornerix.raagadb.domain.model.Settings
import app.dornerix.raagadb.presentation.screens.settings.SettingsScaffold
import app.dornerix.raagadb.presentation.screens.settings.components.ActionType
import app.dornerix.raagadb.presentation.screens.settings.components.SettingsBox
import app.dornerix.raagadb.presentation.screens.settings.viewmodel.SettingsViewModel

/**
 * Picks a corner shape from a row's place in a group: isBoth rounds all four corners, isLast the
 * bottom two, isFirst the top two, and with no flag every corner is small. The flags are checked
 * in that order, so isBoth wins if several are true. For radius 20, the rounded corners are 20.dp
 * and the small ones 4.dp.
 */
fun shapeManager(
    isBoth: Boolean = false,
    isLast: Boolean = false,
    isFirst: Boolean = false,
    radius: Int
): RoundedCornerShape {
    // This is integer division, so any radius below 5 gives 0.dp small corners, and radius 14
    // gives 2.dp.
    val default = (radius / 5).dp
    val round = radius.dp
    return when {
        isBoth -> RoundedCornerShape(round)
        // RoundedCornerShape takes topStart, topEnd, bottomEnd, bottomStart, so the large radius
        // lands on the bottom edge here and on the top edge in the next branch.
        isLast -> RoundedCornerShape(default, default, round, round)
        isFirst -> RoundedCornerShape(round, round, default, default)
        else -> RoundedCornerShape(default)
    }
}

/**
 * Shows the color style settings inside SettingsScaffold, whose back action calls navigateUp.
 * Every row reads settingsViewModel.settings.value during composition, so a saved change redraws
 * the rows with new enabled states and shapes.
 */
@Composable
fun ColorStylesScreen(navController: NavController, settingsViewModel: SettingsViewModel) {
    SettingsScaffold(
        settingsViewModel, stringResource(R.string.color_styles), { navController.navigateUp() }
    ) {
        LazyColumn {
            item {
                // With automatic theme on and dark theme off, this row is rounded on every side.
                // Otherwise only its top is rounded, and it leads the rows beneath it.
                SettingsBox(
                    title = stringResource(R.string.system_theme),
                    description = stringResource(R.string.system_theme_description),
                    imageVector = Icons.Rounded.HdrAuto,
                    shape = shapeManager(
                        settingsViewModel.settings.value.automaticTheme &&
                                !settingsViewModel.settings.value.darkTheme,
                        isFirst = !settingsViewModel.settings.value.automaticTheme ||
                                settingsViewModel.settings.value.darkTheme,
                        radius = settingsViewModel.settings.value.cornerRadius
                    ),
                    actionType = ActionType.SWITCH,
                    selected = settingsViewModel.settings.value.automaticTheme,
                    onCheckedChange = {
                        settingsViewModel.update(
                            settingsViewModel.settings.value.copy(
                                automaticTheme = it
                            )
                        )
                    }
                )
            }
            item {
                // Enabled only while automatic theme is off. Toggling it also writes
                // automaticTheme = false, so a manual choice always leaves automatic mode.
                SettingsBox(
                    title = stringResource(R.string.dark_theme),
                    description = stringResource(R.string.dark_theme_description),
                    enabled = !settingsViewModel.settings.value.automaticTheme,
                    imageVector = Icons.Rounded.Palette,
                    shape = shapeManager(
                        radius = settingsViewModel.settings.value.cornerRadius
                    ),
                    selected = settingsViewModel.settings.value.darkTheme,
                    actionType = ActionType.SWITCH,
                    onCheckedChange = {
                        settingsViewModel.update(
                            settingsViewModel.settings.value.copy(
                                automaticTheme = false,
                                darkTheme = it
                            )
                        )
                    }
                )
            }
            item {
                // Enabled only while automatic theme is off, and toggling it also clears
                // automaticTheme. Its bottom is rounded only while dark theme is off, which closes
                // the group at this row.
                SettingsBox(
                    title = stringResource(R.string.dynamic_colors),
                    description = stringResource(R.string.dynamic_colors_description),
                    imageVector = Icons.Rounded.Colorize,
                    shape = shapeManager(
                        isLast = !settingsViewModel.settings.value.darkTheme,
                        radius = settingsViewModel.settings.value.cornerRadius
                    ),
                    enabled = !settingsViewModel.settings.value.automaticTheme,
                    actionType = ActionType.SWITCH,
                    selected = settingsViewModel.settings.value.dynamicTheme,
                    onCheckedChange = {
                        settingsViewModel.update(
                            settingsViewModel.settings.value.copy(
                                automaticTheme = false,
                                dynamicTheme = it
                            )
                        )
                    }
                )
            }
            item {
                val amoledTheme = settingsViewModel.settings.value.amoledTheme
                // Enabled only with dark theme on. Its bottom is rounded while AMOLED is off, so
                // the group ends here until the extreme row becomes usable.
                SettingsBox(
                    title = stringResource(R.string.amoled_colors),
                    description = stringResource(R.string.amoled_colors_description),
                    imageVector = Icons.Rounded.DarkMode,
                    enabled = settingsViewModel.settings.value.darkTheme,
                    shape = shapeManager(
                        isLast = !amoledTheme,
                        radius = settingsViewModel.settings.value.cornerRadius
                    ),
                    actionType = ActionType.SWITCH,
                    selected = amoledTheme,
                    onCheckedChange = {
                        settingsViewModel.update(
                            settingsViewModel.settings.value.copy(
                                amoledTheme = it
                            )
                        )
                    }
                )
            }
            item {
                // Always shaped as the last row of the group. It is enabled only when both AMOLED
                // and dark theme are on.
                SettingsBox(
                    title = stringResource(R.string.extreme_amoled_mode),
                    imageVector = Icons.Rounded.Battery1Bar,
                    description = stringResource(
                        R.string.extreme_amoled_mode_description
                    ),
                    shape = shapeManager(
                        isLast = true,
                        radius = settingsViewModel.settings.value.cornerRadius
                    ),
                    enabled = settingsViewModel.settings.value.amoledTheme &&
                            settingsViewModel.settings.value.darkTheme,
                    actionType = ActionType.SWITCH,
                    selected = settingsViewModel.settings.value.extremeAmoledMode,
                    onCheckedChange = {
                        settingsViewModel.update(
                            settingsViewModel.settings.value.copy(
                                extremeAmoledMode = it
                            )
                        )
                    }
                )
                // The 18.dp gap separates the theme group from the radius row.
                Spacer(modifier = Modifier.height(18.dp))
            }
            item {
                // The radius row stands alone with all corners rounded. Its custom action opens
                // the radius dialog and receives the onExit callback from SettingsBox.
                SettingsBox(
                    title = stringResource(R.string.radius),
                    description = stringResource(R.string.radius_description),
                    imageVector = Icons.Rounded.RoundedCorner,
                    shape = shapeManager(
                        isBoth = true,
                        radius = settingsViewModel.settings.value.cornerRadius,
                    ),
                    actionType = ActionType.CUSTOM,
                    customAction = { onExit ->
                        OnRadiusClicked(
                            settingsViewModel = settingsViewModel,
                        ) {
                            // Saves the radius the dialog reported before closing the custom
                            // action through onExit.
                            settingsViewModel.update(
                                settingsViewModel.settings.value.copy(
                                    cornerRadius = it
                                )
                            )
                            onExit()
                        }
                    }
                )
                Spacer(modifier = Modifier.height(18.dp))
            }
            item {
                // With grid view on, this row starts a group that the grid style row closes. With
                // grid view off, it is rounded on every side. Its icon also follows the setting.
                SettingsBox(
                    title = stringResource(R.string.grid_view),
                    description = stringResource(R.string.view_style_description),
                    imageVector = if (settingsViewModel.settings.value.gridView) {
                        Icons.Rounded.GridOn
                    } else {
                        Icons.Rounded.GridOff
                    },
                    shape = shapeManager(
                        isFirst = settingsViewModel.settings.value.gridView,
                        isBoth = !settingsViewModel.settings.value.gridView,
                        radius = settingsViewModel.settings.value.cornerRadius
                    ),
                    actionType = ActionType.SWITCH,
                    selected = settingsViewModel.settings.value.gridView,
                    onCheckedChange = {
                        settingsViewModel.update(settingsViewModel.settings.value.copy(gridView = it))
                    }
                )
            }
            item {
                // Enabled only with grid view on. Its custom action opens the grid-size menu.
                SettingsBox(
                    title = stringResource(R.string.grid_style),
                    imageVector = Icons.Rounded.GridView,
                    description = stringResource(R.string.grid_style_description),
                    shape = shapeManager(
                        isLast = true,
                        radius = settingsViewModel.settings.value.cornerRadius
                    ),
                    enabled = settingsViewModel.settings.value.gridView,
                    actionType = ActionType.CUSTOM,
                    customAction = { onExit ->
                        OnColumnViewClicked(
                            settingsViewModel = settingsViewModel,
                        ) {
                            // Saves the size the menu reported, then calls onExit.
                            settingsViewModel.update(
                                settingsViewModel.settings.value.copy(
                                    gridSize = it
                                )
                            )
                            onExit()
                        }
                    },
                )
            }
        }
    }
}

/**
 * Dialog for choosing a corner radius. A slider drives three preview bars and the dialog's own
 * corners, and the value is reported only when the dialog is dismissed.
 */
@Composable
fun OnRadiusClicked(
    settingsViewModel: SettingsViewModel,
    onExit: (
        value: Int,
    ) -> Unit,
) {
    val value = settingsViewModel.settings.value.cornerRadius
    // The +1 starts the slider inside a three-step bucket: positions 45, 46 and 47 hundredths all
    // give 15 + 5 = 20, so float truncation near 0.46 still reads back the saved radius.
    var state by remember {
        // Starts the slider where the formula below reads back the saved radius. A saved 20 gives
        // 0.46, which reads back as 46 / 3 + 5 = 20.
        mutableFloatStateOf(((value - 5) * 3 + 1) / 100F)
    }

    // Local preview bar, 62.dp tall and inset 32.dp on each side, filled with the given shape so
    // each radius choice can be seen.
    @Composable
    fun example(shape: RoundedCornerShape) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 32.dp, top = 3.dp, end = 32.dp, bottom = 1.dp)
                .background(MaterialTheme.colorScheme.surfaceContainerLow, shape)
                .height(62.dp)
        )
    }

    // Slider position is mapped to a corner radius starting at 5
    val selected = ((state * 100).toInt() / 3) + 5
    // With the slider's default 0..1 range, selected runs from 5 at state 0 to 100 / 3 + 5 = 38 at
    // state 1. Dismissing the dialog is the only path that calls onExit, so that is how a new
    // radius gets saved.
    Dialog(onDismissRequest = { onExit(selected) }) {
        // The Int overload of RoundedCornerShape takes a percentage, so a radius of 20 gives 6
        // percent corners and 38 gives 12 percent.
        Card(shape = RoundedCornerShape(selected / 3)) {
            Text(
                text = stringResource(R.string.select_radius),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp, bottom = 16.dp),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            // The three previews stack as first, middle and last rows, so the dialog shows how a
            // grouped list looks at the chosen radius.
            example(shape = shapeManager(isFirst = true, radius = selected))
            example(shape = shapeManager(radius = selected))
            example(shape = shapeManager(isLast = true, radius = selected))
            // Moving the slider changes only local state, which recomputes selected and redraws
            // the previews and card corners. Nothing reaches the view model until dismissal.
            Slider(
                value = state,
                onValueChange = { state = it },
                modifier = Modifier.padding(start = 32.dp, top = 16.dp, end = 32.dp, bottom = 16.dp),
                colors = SliderDefaults.colors(
                    inactiveTrackColor = MaterialTheme.colorScheme.surfaceContainerHigh
                )
            )
        }
    }
}

/**
 * Drop-down menu for a grid size of 5, 6 or 7. A pick saves the size through update and then
 * reports gridSize as read from the view model. Dismissing without a pick reports the stored size
 * unchanged.
 */
@Composable
fun OnColumnViewClicked(
    settingsViewModel: SettingsViewModel,
    onExit: (value: Int) -> Unit,
) {
    // Starts true so the menu opens as soon as this is composed. Both the click and dismiss paths
    // set it back to false.
    val expanded = remember {
        mutableStateOf(true)
    }

    val listValues = listOf("5", "6", "7")
    // The menu is drawn at a fixed offset of 200.dp across and 400.dp down.
    DropdownMenu(
        expanded = expanded.value,
        onDismissRequest = {
            onExit(settingsViewModel.settings.value.gridSize)
            expanded.value = false
        },
        offset = DpOffset(200.dp, 400.dp)
    ) {
        // Indexes 0, 1 and 2 match sizes 5, 6 and 7, so the filled check box shows where idx
        // equals gridSize - 5. For example, a stored 6 checks index 1, and a stored size outside
        // 5..7 checks no item.
        for ((idx, value) in listValues.withIndex()) {
            DropdownMenuItem(
                text = { Text("Grid $value Rows") },
                onClick = {
                    settingsViewModel.update(
                        settingsViewModel.settings.value.copy(
                            gridSize = value.toInt()
                        )
                    )
                    onExit(settingsViewModel.settings.value.gridSize)
                    expanded.value = false
                },
                leadingIcon = {
                    if (idx == settingsViewModel.settings.value.gridSize - 5) {
                        Icon(Icons.Rounded.CheckBox, null)
                    } else {
                        Icon(Icons.Rounded.CheckBoxOutlineBlank, null)
                    }
                }
            )
        }
    }
}
