package app.dornerix.raagadb.presentation.screens.raagas

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.dornerix.raagadb.R
import app.dornerix.raagadb.presentation.components.CustomFilterChip

// The filter row that holds the aaroha and avaroha chip and the exact-match toggle,
// followed by the swara chip rows.
@Composable
fun FilterByAarohaAvarohaBox(
    filterByAarohaAvaroha: MutableState<Boolean>,
    filterByAarohaList: SnapshotStateList<String>,
    filterByAvarohaList: SnapshotStateList<String>,
    filterByExactAarohaAvaroha: MutableState<Boolean>
) {
    LazyRow(
        modifier = Modifier.padding(start = 16.dp, end = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        item {
            val label = when {
                // With neither list filled, the label falls back to by_avaroha, and the chip shows
                // as unselected because selection also needs a non-empty list.
                filterByAarohaList.isNotEmpty() && filterByAvarohaList.isNotEmpty() -> stringResource(
                    R.string.by_aaroha_avaroha
                )

                filterByAarohaList.isNotEmpty() -> stringResource(R.string.by_aaroha)
                else -> stringResource(R.string.by_avaroha)
            }
            // Clicking this chip clears the whole aaroha/avaroha filter.
            CustomFilterChip(
                label,
                filterByAarohaAvaroha.value && (filterByAarohaList.isNotEmpty() || filterByAvarohaList.isNotEmpty()),
                { Icon(Icons.Default.Check, contentDescription = null) },
                { Icon(Icons.Default.Close, contentDescription = null) },
            ) {
                // Resetting the flag and both lists together also hides the swara rows below,
                // which render only for non-empty lists.
                filterByAarohaAvaroha.value = false
                filterByAarohaList.clear()
                filterByAvarohaList.clear()
            }
        }

        item {
            CustomFilterChip(
                label = if (filterByExactAarohaAvaroha.value) stringResource(R.string.match_exactly) else stringResource(
                    R.string.match_swaras
                ),
                selected = filterByAarohaAvaroha.value,
                leadingIcon = { Icon(Icons.Default.Check, contentDescription = null) }
            ) {
                // Only flips the exact-match flag, which picks the label; the chip's selected
                // state follows filterByAarohaAvaroha instead.
                filterByExactAarohaAvaroha.value = !filterByExactAarohaAvaroha.value
            }
        }
    }

    // Each row appears only while its list holds swaras, and gets a text prefix only when both
    // lists are filled, so a lone row has none. Its chips ignore clicks.
    if (filterByAarohaList.isNotEmpty()) {
        ChipsFlowRow(
            if (filterByAvarohaList.isNotEmpty()) stringResource(R.string.aaroha_colon) else "",
            modifier = Modifier.padding(start = 18.dp, end = 16.dp),
            swaraChips = filterByAarohaList,
            onSwaraChipClick = {}
        )
    }
    if (filterByAvarohaList.isNotEmpty()) {
        ChipsFlowRow(
            if (filterByAarohaList.isNotEmpty()) stringResource(R.string.aaroha_colon) else "",
            modifier = Modifier.padding(start = 18.dp, end = 16.dp),
            swaraChips = filterByAvarohaList,
            onSwaraChipClick = { }
        )
    }
}
