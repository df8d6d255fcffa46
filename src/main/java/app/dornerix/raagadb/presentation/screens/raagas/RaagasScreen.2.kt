package app.dornerix.raagadb.presentation.screens.raagas

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckBox
import androidx.compose.material.icons.rounded.CheckBoxOutlineBlank
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.dornerix.raagadb.domain.model.Raaga
import app.dornerix.raagadb.presentation.screens.raagas.viewmodel.RaagasViewModel
import app.dornerix.raagadb.presentation.screens.settings.viewmodel.SettingsViewModel
import kotlin.jvm.internal.Ref

@Composable
fun AnimatedVisibilityScope.SelectionTopBar(
    viewModel: RaagasViewModel,
    settingsViewModel: SettingsViewModel,
    navigateToRaagaScreen: (id: Int, name: String?) -> Unit,
    launcher: ManagedActivityResultLauncher<String, Uri?>,
    outputFileExtension: String,
    showFields: MutableState<Boolean>,
    raagas: Ref.ObjectRef<List<Raaga>>
) {
    val selection = viewModel.selectedRaagas
    val selectionSize = selection.size
    val allRaagas = viewModel.raagaUseCase.raagas
    // all() is true on an empty selection, so with nothing selected both flags read as true.
    val isMelakartaRaaga = selection.all { it.isMela }
    val isFavouriteRaaga = selection.all { it.isFavourite }
    val favouriteOrUnfavouriteRaaga = remember(viewModel) {
        { viewModel.favouriteOrUnfavouriteRaagas() }
    }
    val showFieldsSelection = remember {
        { showFields.value = true }
    }
    // Reads raagas.element when invoked, so it selects from whatever list the ref holds at that
    // moment.
    val selectAllRaagas = {
        selectAllRaagas(viewModel, raagas.element)
        Unit
    }
    val unselectAllRaagas = remember(viewModel) { { viewModel.selectedRaagas.clear() } }
    // Editing is only possible for a single selected raaga; the selection is cleared either way.
    val editRaaga = remember(viewModel, navigateToRaagaScreen) {
        {
            if (viewModel.selectedRaagas.size == 1) navigateToRaagaScreen(
                viewModel.selectedRaagas[0].id,
                viewModel.selectedRaagas[0].name
            )
            viewModel.selectedRaagas.clear()
        }
    }
    // One selected raaga names the file after it, e.g. "Kalyani" with extension "json" gives
    // "Kalyani.json"; any other count gets the generic name. The selection is read when export
    // runs, not when composed.
    val export = remember(launcher, viewModel, outputFileExtension) {
        { launcher.launch(
            if (viewModel.selectedRaagas.size == 1) viewModel.selectedRaagas.first().name + "." + outputFileExtension
            else "exported_raagas.$outputFileExtension"
        ) }
    }
    SelectedRaagasTopAppBar(
        selectionSize = selectionSize,
        raagas = allRaagas,
        isMelakartaRaaga = isMelakartaRaaga,
        isFavouriteRaaga = isFavouriteRaaga,
        settingsViewModel = settingsViewModel,
        favouriteOrUnfavouriteRaaga = favouriteOrUnfavouriteRaaga,
        showFieldsSelection = showFieldsSelection,
        selectAllRaagas = selectAllRaagas,
        unselectAllRaagas = unselectAllRaagas,
        editRaaga = editRaaga,
        export = export
    )
}

/**
 * Single-choice display: only the field whose index matches the selected one shows a checked box.
 */
@Composable
private fun checkIcon(fieldIndex: Int, selectedFieldIndex: MutableIntState) {
    if (fieldIndex == selectedFieldIndex.intValue)
        Icon(Icons.Rounded.CheckBox, contentDescription = null)
    else Icon(Icons.Rounded.CheckBoxOutlineBlank, contentDescription = null)
}

/**
 * Picking a field records it and closes the field list in one step.
 */
private fun selectFromCheck(
    fieldIndex: Int,
    showFields: MutableState<Boolean>,
    selectedFieldIndex: MutableIntState
) {
    selectedFieldIndex.intValue = fieldIndex
    showFields.value = false
}
