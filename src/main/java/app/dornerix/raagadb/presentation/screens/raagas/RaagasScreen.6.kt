package app.dornerix.raagadb.presentation.screens.raagas

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.dornerix.raagadb.R
import app.dornerix.raagadb.presentation.components.CustomFilterChip
import kotlinx.coroutines.launch

// This file holds one part of the raagas screen: the horizontally scrolling
// filter bar. It builds the chips for the raaga views and the optional
// tags and aaroha/avaroha filters, and scrolls the list when the trigger changes.
@Composable
fun RaagasFilterBar(
    itemLabel: (item: String, id: Int) -> String,
    viewByType: MutableState<Int>,
    showFilterByTags: Boolean,
    showFilterByAarohaAvaroha: Boolean,
    onFilterItemClicked: (filterId: Int) -> Unit,
    onFilterByTagsClicked: () -> Unit,
    onFilterByAarohaAvarohaClicked: () -> Unit,
    triggerScroll: State<Int>
) {
    // Remembered so the scroll position survives recomposition and the effect below can move the
    // same row.
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    // mapOf keeps insertion order, so the chips appear in this order. Each id is compared with
    // viewByType.value, and the key is passed to itemLabel to build the shown text.
    val filterItemIdsMap = mapOf(
        "All Raagas" to 0,
        "Mela" to 1,
        "Janya" to 2,
        "Favourites" to 3,
    )

    // Runs again whenever triggerScroll changes
    LaunchedEffect(key1 = triggerScroll.value) {
        // The animation runs in the composition's scope rather than the effect's, so a restart of
        // the effect does not cancel it. It stops only when the bar leaves composition.
        scope.launch {
            listState.animateScrollToItem(0)
        }
    }

    LazyRow(
        modifier = Modifier.padding(start = 16.dp, end = 16.dp),
        state = listState,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        filterItemIdsMap.forEach { (item, filterId) ->
            item {
                CustomFilterChip(
                    selected = viewByType.value == filterId,
                    label = itemLabel(item, filterId)
                ) { onFilterItemClicked(filterId) }
            }
        }

        // This chip appears only while showFilterByTags is false, and it never shows as selected.
        if (!showFilterByTags) {
            item {
                CustomFilterChip(
                    label = stringResource(id = R.string.by_tags),
                    selected = false,
                    leadingIcon = {
                        Icon(imageVector = Icons.Default.ArrowDropDown, contentDescription = null)
                    },
                    onClick = { onFilterByTagsClicked() }
                )
            }
        }

        // Same rule as the tags chip, driven by showFilterByAarohaAvaroha.
        if (!showFilterByAarohaAvaroha) {
            item {
                CustomFilterChip(
                    label = stringResource(id = R.string.by_aarohaavaroha),
                    selected = false,
                    leadingIcon = {
                        Icon(imageVector = Icons.Default.ArrowDropDown, contentDescription = null)
                    },
                    onClick = { onFilterByAarohaAvarohaClicked() }
                )
            }
        }
    }
}
