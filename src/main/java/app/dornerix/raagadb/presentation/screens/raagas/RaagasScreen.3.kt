package app.dornerix.raagadb.presentation.screens.raagas

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.dornerix.raagadb.domain.model.Raaga
import app.dornerix.raagadb.presentation.components.MultiFabState
import app.dornerix.raagadb.presentation.screens.raagas.viewmodel.RaagasViewModel
import app.dornerix.raagadb.presentation.screens.settings.settings.shapeManager
import app.dornerix.raagadb.presentation.screens.settings.viewmodel.SettingsViewModel
import kotlin.jvm.internal.Ref

// Content of the raagas view: import progress, filter bar, filter boxes and the filtered raaga list
@Composable
private fun RaagasViewContent(
    model: RaagasViewModel,
    context: Context,
    selectedTab: MutableIntState,
    showTagFilter: MutableState<Boolean>,
    showAarohaFilter: MutableState<Boolean>,
    tags: SnapshotStateList<String>,
    aarohaList: SnapshotStateList<String>,
    avarohaList: SnapshotStateList<String>,
    filteredRaagas: Ref.ObjectRef<SnapshotStateList<Raaga>>,
    settingsModel: SettingsViewModel,
    searchVisible: MutableState<Boolean>,
    tagsExpanded: MutableState<Boolean>,
    aarohaExpanded: MutableState<Boolean>,
    containerColor: Color,
    labelFormat: (label: String, index: Int) -> String,
    fabState: MutableState<MultiFabState>,
    tagsDismissed: MutableState<Boolean>,
    aarohaDismissed: MutableState<Boolean>,
    refreshKeyState: MutableIntState
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Export/import result
        val res = model.state.collectAsState()

        // The import box appears only while loading and after some progress, so a zero-progress or
        // finished state shows nothing.
        if (res.value.progress > 0f && res.value.isLoading) {
            RaagasImportProgressBox(res.value)

            // Called from composition, so the toast is shown again on every recomposition while
            // progress stays at 1f and isLoading is true.
            if (res.value.progress == 1f) {
                model.showToast("Import Completed", context)
            }
        }

        // Local trigger for filter repaints
        val state11 = remember { mutableIntStateOf(0) }

        // Only the selected tab gets a count, and only when the filtered list is non-empty; for
        // example, "All" with 12 matches reads "All(12)".
        val tabLabel = { label: String, index: Int ->
            if (filteredRaagas.element.isNotEmpty() && selectedTab.intValue == index) {
                "$label(${filteredRaagas.element.size})"
            } else label
        }

        val onTabChange = remember(selectedTab, model) {
            { tab: Int ->
                fabState.value = MultiFabState.COLLAPSED
                selectedTab.intValue = tab
                // The selection is cleared so selected raagas do not carry over to another tab.
                model.selectedRaagas.clear()
            }
        }

        val onFilterToggleTags = remember(showTagFilter, model) {
            {
                // Bumping the counter passed to RaagasFilterBar forces it to repaint.
                state11.intValue = state11.intValue + 1
                fabState.value = MultiFabState.COLLAPSED

                // Toggle tag filter
                showTagFilter.value = !showTagFilter.value
                // After any toggle the box stays hidden, because it is drawn only while not
                // dismissed.
                tagsDismissed.value = true

                model.selectedRaagas.clear()
            }
        }

        val onFilterToggleAaroha = remember(showAarohaFilter, model) {
            {
                // Same repaint bump as the tag toggle.
                state11.intValue = state11.intValue + 1

                fabState.value = MultiFabState.COLLAPSED

                // Toggle AarohaAvaroha filter
                showAarohaFilter.value = !showAarohaFilter.value
                // As with tags, the Aaroha box is drawn only while this flag is false.
                aarohaDismissed.value = true

                model.selectedRaagas.clear()
            }
        }

        RaagasFilterBar(
            tabLabel,
            selectedTab,
            showTagFilter.value,
            showAarohaFilter.value,
            onTabChange = onTabChange,
            onFilterToggleTags = onFilterToggleTags,
            onFilterToggleAaroha = onFilterToggleAaroha,
            state11
        )

        // Filter boxes, only when there is something to filter by
        if (tags.isNotEmpty() || aarohaList.isNotEmpty() || avarohaList.isNotEmpty()) {
            Column(
                modifier = Modifier.padding(bottom = 4.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                if (!tagsDismissed.value && showTagFilter.value) {
                    // Resets the repaint counter whenever a tag box is composed, which is a state
                    // write during composition.
                    state11.intValue = 0
                    FilterByTagsBox(
                        showTagFilter = showTagFilter,
                        tags = tags,
                        tagsExpanded = tagsExpanded
                    )
                }

                if (!aarohaDismissed.value && showAarohaFilter.value) {
                    // Same counter reset as for the tag box.
                    state11.intValue = 0
                    FilterByAarohaAvarohaBox(
                        showAarohaFilter = showAarohaFilter,
                        aarohaList = aarohaList,
                        avarohaList = avarohaList,
                        aarohaExpanded = aarohaExpanded
                    )
                }
            }
        }

        // The corners are half the configured radius; for example, 16 gives 8.
        val shapes = shapeManager(
            isFirst = true,
            corners = settingsModel.settings.value.cornerRadius / 2
        )

        // A fresh state list is built from the use case's raagas on each recomposition.
        val raagaList = model.raagaUseCase.raagas.toMutableStateList()
        val selectedRaagas = model.selectedRaagas
        val gridView = settingsModel.settings.value.gridView
        val gridSize = settingsModel.settings.value.gridSize

        // A blank query becomes null, so the filter treats it as no search at all.
        val searchQuery: String? = model.searchQuery.value.ifBlank { null }
        val isDeleteMode = model.isDeleteMode.value
        val refreshKey = refreshKeyState.intValue
        val selectedTabInt = selectedTab.intValue

        // Delete mode is switched off before the raaga is removed.
        val onDelete = remember(model) {
            { id: Int ->
                model.toggleIsDeleteMode(false)
                model.raagaUseCase.deleteRaagaById(id)
            }
        }

        val onSearchChange = remember(model) {
            { raw: String ->
                model.changeSearchQuery(raw)
            }
        }
        val result = raagaFilter(
            containerColor,
            labelFormat,
            shapes,
            raagaList,
            refreshKey,
            tagsExpanded.value,
            selectedTabInt,
            tags,
            aarohaList,
            avarohaList,
            searchVisible.value,
            searchQuery,
            selectedRaagas,
            gridView,
            gridSize,
            isDeleteMode,
            onDelete,
            onSearchChange,
            aarohaExpanded.value,
        )
        // Stored in the shared Ref rather than state, so tabLabel above reads this result on the
        // next composition and the tab count lags by one pass.
        filteredRaagas.element = result
    }
}

// Container color based on theme
@Composable
private fun getContainerColor(settingsModel: SettingsViewModel): Color =
    if (settingsModel.settings.value.extremeAmoledMode) {
        // Pure black is used when extreme AMOLED mode is on.
        Color.Black
    } else {
        MaterialTheme.colorScheme.surfaceContainerHigh
    }
