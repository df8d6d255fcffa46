package app.dornerix.raagadb.presentation.screens.raagas

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SearchBar
import androidx.compose.material3.SearchBarDefaults
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.dornerix.raagadb.domain.model.Raaga
import app.dornerix.raagadb.presentation.components.CloseButton
import app.dornerix.raagadb.presentation.components.DeleteButton
import app.dornerix.raagadb.presentation.components.EditButton
import app.dornerix.raagadb.presentation.components.ExportButton
import app.dornerix.raagadb.presentation.components.FavouriteButton
import app.dornerix.raagadb.presentation.components.SelectAllButton
import app.dornerix.raagadb.presentation.components.TitleText
import app.dornerix.raagadb.presentation.screens.settings.viewmodel.SettingsViewModel

@Composable
private fun SelectedRaagasTopAppBar(
    selectedRaagasCount: Int,
    allRaagas: List<Raaga>,
    isMela: Boolean,
    isFavourite: Boolean,
    settingsModel: SettingsViewModel,
    onFavouriteClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onSelectAllClick: () -> Unit,
    onCloseClick: () -> Unit,
    onEditCilck: () -> Unit,
    onExportClick: () -> Unit = {},
) {
    // The title shows the number of selected raagas.
    TopAppBar(
        modifier = Modifier.padding(bottom = 0.dp),
        title = {
            TitleText(
                selectedRaagasCount.toString(),
            )
        },
        navigationIcon = {
            CloseButton(onClick = onCloseClick)
        },
        actions = {
            Row {
                FavouriteButton(
                    isFavourite = isFavourite,
                    onClick = onFavouriteClick,
                )
                // Editing works on a single raaga, so it is enabled only when exactly one is
                // selected.
                EditButton(
                    isEnabled = selectedRaagasCount == 1,
                    onClick = onEditCilck,
                )
                // Deletion is disabled whenever isMela is true, whatever the selection count.
                DeleteButton(
                    isEnabled = !isMela,
                    onClick = onDeleteClick,
                )
                // Select all is disabled once every raaga is selected, for example 12 of 12; it
                // compares against the full list, not a filtered one.
                SelectAllButton(
                    isEnabled = selectedRaagasCount != allRaagas.size,
                    onClick = onSelectAllClick,
                )

                ExportButton(
                    isEnabled = selectedRaagasCount > 0,
                    onClick = onExportClick,
                )
            }
        },
        colors =
            TopAppBarDefaults.topAppBarColors(
                containerColor =
                    if (settingsModel.settings.value.extremeAmoledMode) {
                        Color.Black
                    } else {
                        MaterialTheme.colorScheme.surfaceContainerLow
                    },
            ),
    )
}

@Composable
private fun RaagasSearchBar(
    query: String,
    onQueryChange: (String) -> Unit,
    onOrderByClick: () -> Unit,
    onSortByClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onClearClick: () -> Unit,
) {
    // The search bar stays collapsed because expanded is fixed to false and onExpandedChange
    // ignores requests.
    SearchBar(
        inputField = {
            raagasSearchBarLambda0(query, onQueryChange, onClearClick, onOrderByClick, onSortByClick, onSettingsClick)
        },
        // The search bar always stays collapsed
        expanded = false,
        onExpandedChange = {},
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 6.dp),
        shape = SearchBarDefaults.inputFieldShape,
        colors = SearchBarDefaults.colors(),
        tonalElevation = SearchBarDefaults.TonalElevation,
        shadowElevation = SearchBarDefaults.ShadowElevation,
        windowInsets = SearchBarDefaults.windowInsets,
    ) {
        // Back presses go to onClearClick instead of the default back navigation while this
        // content is composed.
        BackHandler(true, onClearClick)
    }
}
