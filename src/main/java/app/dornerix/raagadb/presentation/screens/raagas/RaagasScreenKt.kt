package app.dornerix.raagadb.presentation.screens.raagas

import android.content.Context
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddAlert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import app.dornerix.raagadb.R
import app.dornerix.raagadb.presentation.components.CustomAlertDialog
import app.dornerix.raagadb.presentation.components.defaultScreenEnterAnimation
import app.dornerix.raagadb.presentation.components.defaultScreenExitAnimation
import app.dornerix.raagadb.presentation.components.MultiFabState
import app.dornerix.raagadb.presentation.screens.raagas.components.RaagaFilterByAarohaAvarohaBottomSheet
import app.dornerix.raagadb.presentation.screens.raagas.components.RaagaFilterByTagsBottomSheet
import app.dornerix.raagadb.presentation.screens.raagas.viewmodel.RaagasViewModel
import app.dornerix.raagadb.presentation.screens.settings.viewmodel.SettingsViewModel
import kotlin.jvm.internal.Ref

private fun `RaagasView$lambda$6`(state: MutableIntState): Int {
    return state.intValue
}

/**
 * Lays out the raagas screen body: back handling, a selection bar or search bar, the filter
 * sheets, the delete dialog and the sort menu, all driven by the passed-in state holders.
 */
@Composable
private fun `RaagasView$lambda$20`(
    model: RaagasViewModel,
    fabState: MutableState<MultiFabState>,
    showTagsSheet: MutableState<Boolean>,
    tagsSheetVisible: MutableState<Boolean>,
    selectedFilterIndex: MutableIntState,
    tagsFilterState: MutableState<Boolean>,
    tags: SnapshotStateList<String>,
    showAarohaAvarohaSheet: MutableState<Boolean>,
    aarohaAvarohaSheetVisible: MutableState<Boolean>,
    aarohaAvarohaFilterState: MutableState<Boolean>,
    aarohaSwaras: SnapshotStateList<String>,
    avarohaSwaras: SnapshotStateList<String>,
    showDeleteDialog: MutableState<Boolean>,
    showSortMenu: MutableState<Boolean>,
    settingsModel: SettingsViewModel,
    onAction: (Int, String) -> Unit,
    launcher: ManagedActivityResultLauncher<String, Uri?>,
    name: String,
    contextRef: Ref.ObjectRef<Context>,
    searchBarToggle: MutableState<Boolean>,
    onMoreClick: () -> Unit,
    selectedSortByTypeColumnIndex: MutableIntState
) {
    // Back press first clears selection, search and the expanded FAB
    BackHandler(
        enabled = model.selectedRaagas.isNotEmpty()
                || model.searchQuery.value.isNotBlank()
                || fabState.value == MultiFabState.EXPANDED
    ) {
        // One back press resets selection, search and FAB together. The handler is disabled once
        // all three are idle, so back then falls through to outer handlers.
        model.selectedRaagas.clear()
        model.changeSearchQuery("")
        fabState.value = MultiFabState.COLLAPSED
    }

    // This and the next block use opposite conditions on the same selection, so exactly one of the
    // selection bar or the search bar is shown.
    AnimatedVisibility(
        visible = model.selectedRaagas.isNotEmpty(),
        enter = defaultScreenEnterAnimation(),
        exit = defaultScreenExitAnimation()
    ) {
        `RaagasView$lambda$20$1`(model, settingsModel, onAction, launcher, name, showDeleteDialog, contextRef, this)
    }

    AnimatedVisibility(
        visible = model.selectedRaagas.isEmpty(),
        enter = defaultScreenEnterAnimation(),
        exit = defaultScreenExitAnimation()
    ) {
        RaagasSearchBar(
            model.searchQuery.value,
            { model.changeSearchQuery(it) },
            { searchBarToggle.value = !searchBarToggle.value },
            { showSortMenu.value = true },
            onMoreClick,
            { model.changeSearchQuery("") }
        )
    }

    // A sheet is composed only while both its flags are true; clearing either one removes it.
    if (showTagsSheet.value && tagsSheetVisible.value) {
        RaagaFilterByTagsBottomSheet(showTagsSheet, selectedFilterIndex, tagsSheetVisible, tagsFilterState, tags)
    }

    if (showAarohaAvarohaSheet.value && aarohaAvarohaSheetVisible.value) {
        RaagaFilterByAarohaAvarohaBottomSheet(
            showAarohaAvarohaSheet,
            selectedFilterIndex,
            aarohaAvarohaSheetVisible,
            aarohaAvarohaFilterState,
            aarohaSwaras,
            avarohaSwaras
        )
    }

    if (showDeleteDialog.value) {
        CustomAlertDialog(
            {
                // Cancelling drops the selection, which also swaps the selection bar back to the
                // search bar.
                showDeleteDialog.value = false
                model.selectedRaagas.clear()
            },
            {
                // Confirming keeps the selection and only switches delete mode on.
                showDeleteDialog.value = false
                model.toggleIsDeleteMode(true)
            },
            "Delete Raaga?!",
            "Do you really want to delete this raaga?! This action cannot be rolled back",
            Icons.Filled.AddAlert
        )
    }

    if (showSortMenu.value) {
        // The list position is the value handed to the sort handlers, so 0 means "Mela No." and 1
        // means "Name"; reordering changes what selectedSortByTypeColumnIndex refers to.
        val sortByOptions = listOf("Mela No.", "Name")
        Box(modifier = Modifier) {
            // The offset is fixed in dp from the Box, not taken from the sort button's position.
            DropdownMenu(
                expanded = showSortMenu.value,
                onDismissRequest = { showSortMenu.value = false },
                offset = DpOffset(360.dp, 112.dp)
            ) {
                Text(
                    stringResource(R.string.sort_by_colon),
                    modifier = Modifier.padding(start = 10.dp),
                    fontStyle = FontStyle.Italic
                )
                sortByOptions.forEachIndexed { index, option ->
                    DropdownMenuItem(
                        text = { Text(option) },
                        onClick = { `RaagasView$lambda$20$5$1$0$1$0`(index, showSortMenu, selectedSortByTypeColumnIndex) },
                        leadingIcon = { `RaagasView$lambda$20$5$1$0$2`(index, selectedSortByTypeColumnIndex) }
                    )
                }
            }
        }
    }
}
