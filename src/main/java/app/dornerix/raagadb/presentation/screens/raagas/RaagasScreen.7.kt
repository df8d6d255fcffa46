package app.dornerix.raagadb.presentation.screens.raagas

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.FilterList
import androidx.compose.material.icons.outlined.SwapHoriz
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import app.dornerix.raagadb.R
import app.dornerix.raagadb.presentation.components.CustomFilterChip
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Tag filter row: the "by tags" and "any/all" filter chips, followed by
// the flow row of the selected tags.
@Composable
fun FilterByTagsBox(
    filterByTags: MutableState<Boolean>,
    filteredTagsList: SnapshotStateList<String>,
    filterByTagsAny: MutableState<Boolean>,
) {
    Row(
        modifier = Modifier.padding(start = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CustomFilterChip(
            stringResource(R.string.by_tags),
            filterByTags.value && filteredTagsList.isNotEmpty(),
            { Icon(Icons.Outlined.FilterList, null) },
            { Icon(Icons.Outlined.Close, null) },
            remember(filterByTags, filteredTagsList) { {
                // Turning the filter off also drops every selected tag, so re-enabling it starts
                // empty.
                filterByTags.value = false; filteredTagsList.clear()
            } }
        )

        // Switches between matching any or all of the selected tags
        CustomFilterChip(
            stringResource(if(filterByTagsAny.value) R.string.any else R.string.all),
            filterByTags.value,
            { Icon(Icons.Outlined.SwapHoriz, null) },
            onClose = remember(filterByTagsAny) { { filterByTagsAny.value = !filterByTagsAny.value } }
        )

    }

    ChipsFlowRow(
        "",
        Modifier.padding(start = 16.dp, end = 16.dp),
        true,
        filteredTagsList,
        remember(filteredTagsList, filterByTags) { {
            // Flips the tag filter only while no tags are selected; with tags selected this
            // callback changes nothing.
            if (filteredTagsList.isEmpty()) {
                filterByTags.value = !filterByTags.value
            }
        } },
    )

}

@Composable
private fun NavHostController.OnSearchButtonPressed(state: LazyListState, menuScope: CoroutineScope, searchText: MutableState<String>, searchBox: @Composable (() -> Unit)?) {
    // Limited to the Raagas route so these handlers never intercept back on other destinations.
    if(currentBackStackEntry?.destination?.hasRoute<Raagas>() == true) {
        // Enabled only once the list is scrolled past its first item. Back then scrolls to the top
        // and clears the search instead of leaving the screen.
        BackHandler(state.firstVisibleItemIndex > 0) {
            menuScope.launch { state.scrollToItem(0) }
            searchText.value = ""
        }

        if (searchBox != null) {
            // Composed after the scroll handler, so while text is present this one takes the back
            // press first. It only clears the text; the next back press scrolls to the top.
            BackHandler(
                searchText.value.isNotEmpty()
            ) {
                searchText.value = ""
            }
        }

    }
}
