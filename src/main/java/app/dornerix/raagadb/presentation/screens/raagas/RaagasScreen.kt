package app.dornerix.raagadb.presentation.screens.raagas

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import app.dornerix.raagadb.presentation.components.ActionButton
import app.dornerix.raagadb.presentation.components.MultiFabState
import app.dornerix.raagadb.presentation.components.RaagasScaffold
import app.dornerix.raagadb.presentation.screens.raagas.viewmodel.RaagasViewModel
import app.dornerix.raagadb.presentation.screens.settings.viewmodel.SettingsViewModel

@Composable
fun RaagasView(
    model: RaagasViewModel = hiltViewModel(),
    settingsModel: SettingsViewModel,
    onSettingsClicked: () -> Unit,
    onRaagaClicked: (Int, String) -> Unit,
    onRaagaEditClicked: (Int, String) -> Unit
) {
    
    // This runs during composition, so observe() is called again on every recomposition for as
    // long as databaseUpdate stays true.
    if (settingsModel.databaseUpdate.value)
        model.raagaUseCase.observe()

    val containerColor = getContainerColor(settingsModel)
    // The rememberSaveable values below survive rotation and process recreation, while the plain
    // remember values (delete dialog, quick actions, query builder) reset to their defaults.
    val selectedChipIndex = rememberSaveable { mutableIntStateOf(0) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    val showQuickFastActions = remember { mutableStateOf(false) }
    val showQueryBuilder = remember { mutableStateOf(false) }
    val showConfirmDialog = rememberSaveable { mutableStateOf(false) }
    val selectedRaaga = rememberSaveable { mutableIntStateOf(0) }
    val showRaagas = rememberSaveable { mutableStateOf(false) }
    val showRagas = rememberSaveable { mutableStateOf(true) }
    val showSearchBar = rememberSaveable { mutableStateOf(false) }
    val showList = rememberSaveable { mutableStateOf(true) }
    val showThemeUpdateDialog = rememberSaveable { mutableStateOf(false) }
    val openRaaga = rememberSaveable { mutableStateListOf<Any>() }
    val searchBarData = rememberSaveable { mutableStateListOf<Any>() }
    val fabOptionsIcons = rememberSaveable { mutableStateListOf<Any>() }
    val uris = rememberSaveable { mutableStateListOf<Any>() }
    
    val context = LocalContext.current
    
    // Read during composition, so a changed export format in settings rebuilds the create-document
    // MIME type on the next recomposition.
    val exportFormat = settingsModel.settings.value.exportFormat
    
    // File picker for exporting raagas
    val createFileLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("*/.$exportFormat")
    ) { uri: Uri? ->
        uri?.let {
            // A null uri means the picker was dismissed, so nothing is exported.
            model.onExportRaaga(uri, exportFormat, context)
        }
    }
    
    // File picker for importing raagas (supports CSV and JSON)
    val openFileLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenMultipleDocuments()
    ) { uris: List<Uri> ->
        if (uris.isNotEmpty()) {
            // An empty list means no file was chosen, so no import starts.
            model.onImportRaagas(uris, context = context)
        }
    }
    
    // Held with remember, not rememberSaveable, so the FAB menu comes back collapsed after
    // rotation.
    val multiFabState: MutableState<MultiFabState> = remember {
        mutableStateOf(MultiFabState.COLLAPSED)
    }
    
    RaagasScaffold(
        {
            RaagasViewLambda20(
                model,
                multiFabState,
                showQuickFastActions,
                showRaagas,
                selectedChipIndex,
                showRagas,
                openRaaga,
                showQueryBuilder,
                showSearchBar,
                showList,
                searchBarData,
                fabOptionsIcons,
                showDeleteDialog,
                showConfirmDialog,
                settingsModel,
                onRaagaEditClicked,
                createFileLauncher,
                exportFormat,
                uris,
                showThemeUpdateDialog,
                onSettingsClicked, selectedRaaga,
            )
        }, {
            ActionButton(
                Modifier,
                { newFabState -> multiFabState.value = newFabState },
                multiFabState.value,
                { fabItem ->
                    // Collapse the FAB menu when any option is clicked
                    multiFabState.value = MultiFabState.COLLAPSED
                    
                    // Only "import" is matched by name, so every other identifier opens the editor
                    // with id 0 and the title "New Raaga".
                    when (fabItem.identifier) {
                        "import" -> {
                            // Open file picker for CSV and JSON files
                            openFileLauncher.launch(
                                arrayOf(
                                    "text/comma-separated-values",
                                    "application/json",
                                    "text/json"
                                )
                            )
                        }
                        else -> {
                            // Handle the new raaga creation
                            onRaagaEditClicked(0, "New Raaga")
                        }
                    }
                }
            )
        }, {
            // Shares the same state holders as the first slot, so changes made in either slot show
            // up in both.
            RaagasViewLambda22(
                model,
                context,
                selectedChipIndex,
                showRaagas,
                showSearchBar,
                openRaaga,
                searchBarData,
                fabOptionsIcons,
                uris,
                settingsModel,
                showThemeUpdateDialog,
                showRagas,
                showList,
                containerColor,
                onRaagaClicked,
                multiFabState,
                showQuickFastActions, showQueryBuilder, selectedRaaga
            )
        }, {
        }
    )
}
