package app.dornerix.raagadb.presentation.screens.raagas

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.dornerix.raagadb.R
import app.dornerix.raagadb.domain.model.Raaga
import app.dornerix.raagadb.presentation.components.CustomChip
import app.dornerix.raagadb.presentation.screens.raagas.components.RaagasGrid
import app.dornerix.raagadb.presentation.screens.raagas.components.RaagasPlaceholder

import java.text.Collator
import java.util.Locale

/**
 * Shows an optional label followed by one chip per list item. Chips wrap onto new lines with a 2dp
 * gap between them.
 */
@Composable
fun ChipsFlowRow(
    text: String,
    modifier: Modifier,
    closable: Boolean = false,
    list: MutableList<String>,
    onClick: () -> Unit
) {
    val horizontalArrangement = Arrangement.Start
    val verticalAlignment = Alignment.Top
    Row(
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = verticalAlignment
    ) {
        val horizontalSpace = 2.dp
        FlowRow(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(horizontalSpace),
            itemVerticalAlignment = Alignment.Top,
        ) {
            // An empty label is skipped, so the first chip starts the row without a spacedBy gap
            // in front of it.
            if (text.isNotEmpty()) Text(text = text, fontSize = 12.sp)
            // When closable, each chip removes its own item from the caller's list before calling
            // onClick. The caller sees the removal because the same list object is passed in.
            // Removal only happens on click, not while this loop runs.
            list.forEach { item ->
                CustomChip(
                    text = item,
                    modifier = Modifier.wrapContentSize(),
                    closable = closable,
                    onClick = {
                        if (closable) list.remove(item)
                        onClick()
                    },
                )
            }
        }
    }
}

/**
 * Composable function for filtering and displaying a list of raagas.
 *
 * This function takes a list of raagas, a list of selected tags, and a boolean to determine
 * whether any or all tags must match for a raaga to be included in the filtered list.
 * It then uses this information to filter the list of raagas and displays the filtered list.
 *
 * @param containerColor The background color of the container.
 * @param onRaagaClicked Function to open the raaga details
 * @param shape The shape of the container.
 * @param raagas The list of raagas to filter and display.
 * @param sortByType The type of sorting to apply to the filtered list.
 * @param filterByTagsAny Whether any or all tags must match for a raaga to be included in the filtered list.
 * @param viewByType The type of raagas to display.
 * @param filteredTagsList The list of tags to filter by.
 * @param filterByAarohaList The list of aaroha swaras to filter by.
 * @param filterByAvarohaList The list of avaroha swaras to filter by.
 * @param orderByDescending Whether to order the list in descending order.
 * @param searchText The search text to filter by (optional).
 * @param selectedRaagas The list of selected raagas.
 * @param gridView Whether to use the grid view.
 * @param gridSize The grid size to use.
 * @param isDeleteMode Flag to indicate if delete mode is active.
 * @param onDeleteRaaga Lambda function called to delete a raaga.
 * @param onSearchMela Lambda function called to search by mela.
 * @param filterByExactAarohaAvaroha Whether to filter by exact aaroha and avaroha.
 *
 * @return State containing the filtered and sorted list of raagas.
 */
@Composable
fun raagaFilter(
    containerColor: Color,
    onRaagaClicked: (position: Int, id: String) -> Unit,
    shape: RoundedCornerShape,
    raagas: List<Raaga>,
    sortByType: Int,
    filterByTagsAny: Boolean,
    viewByType: Int,
    filteredTagsList: MutableList<String>,
    filterByAarohaList: MutableList<String>,
    filterByAvarohaList: MutableList<String>,
    orderByDescending: Boolean,
    searchText: String? = null,
    selectedRaagas: List<Raaga>,
    gridView: Boolean,
    gridSize: Int,
    isDeleteMode: Boolean,
    onDeleteRaaga: (raagaId: Int) -> Unit,
    onSearchMela: (query: String) -> Unit,
    filterByExactAarohaAvaroha: Boolean,
): SnapshotStateList<Raaga> {
    // Filter raagas based on tags, aaroha, and avaroha
    val filteredRaagas = filterRaagas(
        raagaList = raagas,
        tagsList = filteredTagsList,
        tagsAny = filterByTagsAny,
        aarohaList = filterByAarohaList,
        avarohaList = filterByAvarohaList,
        viewByType = viewByType,
        aarohaAvarohaExact = filterByExactAarohaAvaroha
    )

    // Filter raagas based on search text
    val searchFilteredRaagas = filterSearchRaagas(filteredRaagas.toMutableList(), searchText)

    // Sort filtered raagas: 0 by mela, 1 by name
    val filteredRaagas2 = when (sortByType) {
        // sortedWith is stable, so raagas with the same mela keep the order they had after search
        // filtering.
        0 -> searchFilteredRaagas.sortedWith(compareBy { it.mela })
        1 -> {
            // PRIMARY strength makes the collator ignore case as well as accents, so "Abhogi" and
            // "abhogi" compare equal. The fixed US locale keeps the order the same on every
            // device.
            val collator = Collator.getInstance(Locale.US).apply {
                strength = Collator.PRIMARY // Ignore accents/diacritics
            }
            searchFilteredRaagas
                .sortedWith(Comparator { o1, o2 -> collator.compare(o1.name, o2.name) })
        }

        else -> searchFilteredRaagas
    }

    // Reversing happens after sorting, so ties come out reversed too. When sortByType is neither 0
    // nor 1, this just reverses the filtered order.
    val viewRaagas = if (orderByDescending) {
        filteredRaagas2.reversed().toMutableStateList()
    } else {
        filteredRaagas2.toMutableStateList()
    }

    // An empty result shows the placeholder, chosen from searchText, instead of the grid. The
    // empty list is still returned.
    if (viewRaagas.none()) {
        RaagasPlaceholder(
            upperContent = {
                Icon(
                    imageVector = getEmptyIcon(searchText),
                    contentDescription = stringResource(id = R.string.placeholder_icon),
                    modifier = Modifier
                        .size(64.dp),
                    tint = MaterialTheme.colorScheme.outline
                )
            },
            text = getEmptyText(searchText)
        )
    } else {
        RaagasGrid(
            containerColor = containerColor,
            onRaagaClicked = onRaagaClicked,
            shape = shape,
            raagas = viewRaagas,
            selectedRaagas = selectedRaagas,
            gridSize = gridSize,
            gridViewType = gridView,
            onSearchMelaListener = onSearchMela,
            isDeleteMode = isDeleteMode,
            onDeleteRaaga = onDeleteRaaga
        )
    }

    // A new SnapshotStateList is built on every recomposition. The caller gets the same instance
    // that was passed to RaagasGrid.
    return viewRaagas
}
