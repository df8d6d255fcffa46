/*
 * Builds the backup settings screen with three rows: export the database to a zip file, restore
 * from a zip file, and pick the export format. The two file rows hand the system document picker's
 * result URI, with the context, to SettingsViewModel; a null URI from a cancelled picker is
 * dropped. The format row opens a dropdown that writes the chosen format back through
 * settingsViewModel.update on a copy of the current settings. The file-name timestamp comes from
 * currentDateTime.
 */
package app.dornerix.raagadb.presentation.screens.settings.settings

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Backup
import androidx.compose.material.icons.rounded.CheckBox
import androidx.compose.material.icons.rounded.CheckBoxOutlineBlank
import androidx.compose.material.icons.rounded.ImportExport
import androidx.compose.material.icons.rounded.Restore
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import app.dornerix.raagadb.R
import app.dornerix.raagadb.core.constant.DatabaseConst.RAAGAS_DATABASE_BACKUP_NAME
import app.dornerix.raagadb.presentation.screens.settings.SettingsScaffold
import app.dornerix.raagadb.presentation.screens.settings.components.ActionType
import app.dornerix.raagadb.presentation.screens.settings.components.SettingsBox
import app.dornerix.raagadb.presentation.screens.settings.viewmodel.SettingsViewModel

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Both launchers are registered before the scaffold so that they are remembered across
 * recompositions and can be launched later from inside the row actions.
 */
@Composable
fun BackupScreen(navController: NavController, settingsViewModel: SettingsViewModel) {
    val context = LocalContext.current

    // CreateDocument takes the suggested file name as its launch input and returns the URI the
    // user chose, or null if they backed out.
    val exportBackupLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/zip")) { uri ->
            if (uri != null) {
                settingsViewModel.onExportBackup(uri, context)
            }
        }


    // OpenDocument takes an array of accepted MIME types, so the picker is limited to zip files.
    val importBackupLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            if (uri != null) {
                settingsViewModel.onImportBackup(uri, context)
            }
        }


    SettingsScaffold(
        settingsViewModel,
        stringResource(R.string.backup),
        { navController.navigateUp() }) {
        LazyColumn {
            item {
                SettingsBox(
                    stringResource(R.string.backup),
                    description = stringResource(R.string.backup_description),
                    imageVector = Icons.Rounded.Backup,
                    shape = shapeManager(
                        false,
                        false,
                        true,
                        radius = settingsViewModel.settings.value.cornerRadius
                    ),
                    actionType = ActionType.CUSTOM,
                    // The custom action is composed once the box is clicked, so the picker opens then
                    customAction = {
                        LaunchedEffect(true) {
                            // LaunchedEffect is keyed on a constant, so the picker opens once each
                            // time the action enters composition, not on every recomposition. The
                            // name is the backup constant, a hyphen, the timestamp and ".zip".
                            exportBackupLauncher.launch("$RAAGAS_DATABASE_BACKUP_NAME-${currentDateTime()}.zip")
                        }
                    }
                )
            }
            item {
                SettingsBox(
                    stringResource(R.string.restore),
                    description = stringResource(R.string.restore_description),
                    imageVector = Icons.Rounded.Restore, shape = shapeManager(
                        false,
                        true,
                        false,
                        radius = settingsViewModel.settings.value.cornerRadius
                    ),
                    actionType = ActionType.CUSTOM,
                    customAction = {
                        LaunchedEffect(true) {
                            // Same pattern as export: the constant key keeps recompositions from
                            // reopening the picker while the action stays composed.
                            importBackupLauncher.launch(arrayOf("application/zip"))
                        }
                    }
                )
                // The spacer sits after the restore row, separating the two file rows from the
                // export-format row.
                Spacer(modifier = Modifier.height(18.dp))
            }
            item {
                SettingsBox(
                    stringResource(R.string.export) + ": ${settingsViewModel.settings.value.exportFormat}",
                    description = stringResource(R.string.description_export), imageVector = Icons.Rounded.ImportExport,
                    shape = shapeManager(
                        true, false,
                        false,
                        radius = settingsViewModel.settings.value.cornerRadius
                    ),
                    actionType = ActionType.CUSTOM,
                    customAction = { onExit ->
                        OnExportFormatClicked(settingsViewModel) {
                            // Runs both after an item is picked and after the menu is dismissed.
                            // In both cases `it` is the format currently held in settings, so a
                            // dismiss writes back the unchanged value.
                            settingsViewModel.update(
                                settingsViewModel.settings.value.copy(
                                    exportFormat = it
                                )
                            )
                            // This is the onExit passed in by SettingsBox to the custom action,
                            // called after the settings update.
                            onExit()
                        }
                    }
                )
            }
        }
    }


}

/**
 * Shows the format dropdown and reports the resulting format to onExit both when an item is
 * clicked and when the menu is dismissed, so the caller always gets a value.
 */
@Composable
fun OnExportFormatClicked(settingsViewModel: SettingsViewModel, onExit: (String) -> Unit) {
    // Starts expanded because this composable is only shown after the row is clicked. Clicking an
    // item or dismissing sets it to false, which closes the menu.
    val expandedChangeExportFormat = remember { mutableStateOf(true) }
    // The order of this list sets both the menu order and the index used for the check mark.
    val formats = listOf("json", "csv")
    // Dismissing reports the stored format without changing it.
    DropdownMenu(
        expanded = expandedChangeExportFormat.value,
        onDismissRequest = {
            onExit(settingsViewModel.settings.value.exportFormat)
            expandedChangeExportFormat.value = false
        },
        offset = DpOffset(200.dp, 0.dp)
    ) {
        // The index decides which item gets the check mark.
        formats.forEachIndexed { index, format ->
            DropdownMenuItem(
                text = { Text(format) },
                onClick = {
                    settingsViewModel.update(
                        settingsViewModel.settings.value.copy(
                            exportFormat = format
                        )
                    )
                    onExit(settingsViewModel.settings.value.exportFormat)
                    expandedChangeExportFormat.value = false
                },
                leadingIcon = {
                    if (index == formats.indexOf(settingsViewModel.settings.value.exportFormat)) {
                        // indexOf returns -1 for a stored format that is not in the list, so then
                        // no item gets the checked box.
                        Icon(Icons.Rounded.CheckBox, null)
                    } else {
                        Icon(Icons.Rounded.CheckBoxOutlineBlank, null)
                    }
                }
            )
        }
    }
}

/**
 * Uses the device's local clock. The pattern gives day-month-two-digit-year-hour-minute, all
 * digits joined by hyphens, so the result adds no slashes or colons to the backup file name.
 */
fun currentDateTime(): String {
    return LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yy-HH-mm"))
}
