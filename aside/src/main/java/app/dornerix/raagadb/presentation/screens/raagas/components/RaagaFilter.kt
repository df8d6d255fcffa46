/*
 * Narrows a list of raagas by tags, aaroha, avaroha, view type and search text, then sorts it and
 * shows it as a grid, or shows a placeholder when nothing is left. RaagaFilter runs filterRaagas
 * first and filterSearchRaagas second, then sorts and optionally reverses. The list it returns is
 * the same one handed to the grid. The placeholder's icon and text change depending on whether
 * search text is present.
 */
package app.dornerix.raagadb.presentation.screens.raagas.components

import android.icu.text.Normalizer2
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Notes
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.dornerix.raagadb.R
import app.dornerix.raagadb.domain.model.Raaga
import java.text.Collator
import java.util.Locale

@Composable
fun RaagaFilter(
    containerColor: Color,
    onRaagaClicked: (id: Int, name: String) -> Unit,
    shape: RoundedCornerShape,
    raagas: List<Raaga>,
    sortByType: Int,
    filterByTagsAny: Boolean,
    viewByType: Int,
    filteredTagsList: List<String>,
    filterByAarohaList: List<String>,
    filterByAvarohaList: List<String>,
    orderByDescending: Boolean,
    searchText: String? = null,
    selectedRaagas: MutableList<Raaga>,
    gridSize: Int,
    isDeleteMode: Boolean,
    onDeleteRaaga: (id: Int) -> Unit,
    onSearchMela: (mela: String) -> Unit,
    filterByExactAarohaAvaroha: Boolean
) : List<Raaga> {

    // Filtering builds new lists, so the caller's raagas list is never reordered or changed.
    val filteredRaagas = raagas.filterRaagas(
        filteredTagsList,
        filterByTagsAny,
        filterByAarohaList,
        filterByAvarohaList,
        viewByType,
        filterByExactAarohaAvaroha
    ).toMutableList().filterSearchRaagas(searchText)


    val sortedRaagas = when (sortByType) {
        0 -> filteredRaagas.sortedBy { raaga -> raaga.mela }
        1 -> {
            // PRIMARY strength ignores case and accent differences when comparing names, and
            // sortedWith is stable, so names that compare equal keep their filtered order.
            val collator = Collator.getInstance(Locale.US).apply { strength = Collator.PRIMARY }
            filteredRaagas.sortedWith { r1, r2 ->
                collator.compare(r1.name, r2.name)
            }
        }
        else -> filteredRaagas
    }.let {
        // Reversing happens after sorting, so with an unknown sortByType a descending order is
        // just the filtered order backwards.
        if (orderByDescending) it.reversed() else it
    }.toMutableList()

    if (sortedRaagas.isEmpty()) {
        Placeholder(
            icon = {
                Icon(
                    imageVector = getEmptyIcon(searchText),
                    contentDescription = "Placeholder icon",
                    modifier = Modifier
                        .size(64.dp),
                    tint = MaterialTheme.colorScheme.outline
                )
            },
            text = getEmptyText(searchText)
        )
    }
    else {
        RaagasGrid(
            containerColor = containerColor,
            onRaagaClicked = onRaagaClicked,
            shape = shape,
            raagas = sortedRaagas,
            selectedRaagas = selectedRaagas,
            gridSize = gridSize,
            isDeleteClicked = isDeleteMode,
            animationFinished = onDeleteRaaga,
            onSearchMela = onSearchMela
        )
    }
    // The caller gets exactly the list the grid displays, which is empty when the placeholder is
    // shown.
    return sortedRaagas
}

private fun List<Raaga>.filterRaagas(
    tagsList: List<String>,
    tagsAny: Boolean,
    aarohaList: List<String>,
    avarohaList: List<String>,
    viewByType: Int,
    aarohaAvarohaExact: Boolean
) : List<Raaga> {
    // Define the list of conditions
    val conditions: MutableList<(Raaga) -> Boolean> = mutableListOf()

    // Tags filter condition
    if (tagsList.isNotEmpty()) {
        if (tagsAny) {
            // Tags are stored as one comma-separated string and split without trimming, so a tag
            // matches only if it equals an entry exactly, spaces included.
            conditions.add { raaga -> tagsList.any { tag -> raaga.tags.split(",").contains(tag) } }
        } else {
            conditions.add { raaga -> tagsList.all { tag -> raaga.tags.split(",").contains(tag) } }
        }
    }

    // Aaroha filter condition
    if (aarohaList.isNotEmpty()) {
        if (aarohaAvarohaExact) {
            // Exact mode needs the same notes in the same order and count; for example
            // ["S","R2","M1"] equals an aaroha of "S R2 M1" but not "S M1 R2".
            conditions.add { raaga -> aarohaList == raaga.aaroha.split(" ") }
        }
        else {
            // Loose mode ignores order and repeats: "S R2 G3 M1" passes for a filter of
            // ["M1","S"].
            conditions.add { raaga -> raaga.aaroha.split(" ").containsAll(aarohaList) }
        }
    }

    // Avaroha filter condition
    if (avarohaList.isNotEmpty()) {
        if (aarohaAvarohaExact) {
            conditions.add { raaga -> avarohaList == raaga.avaroha.split(" ") }
        }
        else {
            conditions.add { raaga -> raaga.avaroha.split(" ").containsAll(avarohaList) }
        }
    }

    // View filter condition
    when (viewByType) {
        // View type 0 and any unknown value add an always-true condition, so the list is never
        // empty and every raaga passes this check.
        0 -> conditions.add { true }
        1 -> conditions.add { raaga -> raaga.isMela() }
        2 -> conditions.add { raaga -> !raaga.isMela() }
        3 -> conditions.add { raaga -> raaga.isFavourite() }
        else -> conditions.add { true }
    }

    // Keep only the raagas that satisfy every condition
    return this.filter { raaga -> conditions.all { it(raaga) } }
}

private fun List<Raaga>.filterSearchRaagas(
    searchText: String?
) : List<Raaga> {
    // Null, empty or whitespace-only search text skips the search filter entirely.
    if (searchText.isNullOrBlank()) {
        return this
    }
    // After NFD decomposition an accented letter becomes a base letter plus a combining mark, and
    // this pattern removes the marks; "Ābhōgi" becomes "Abhogi" and so matches "abho" ignoring
    // case. The search text itself is not stripped.
    val regex = "\\p{M}".toRegex()
    return this.filter {
        // Mela matching is exact text equality, so "15" matches mela 15 but "015" does not.
        if (it.mela.toString() == searchText) {
            true
        }
        else {
            val normalizedText = Normalizer2.getNFDInstance().normalize(it.name)
            val stripMarksName = regex.replace(normalizedText, "")
            if (stripMarksName.contains(searchText, ignoreCase = true)) {
                true
            }
            else {
                // The synonym is checked only when neither the mela nor the name matched.
                val normalizedText = Normalizer2.getNFDInstance().normalize(it.synonym)
                val stripMarksSynonym = regex.replace(normalizedText, "")
                stripMarksSynonym.contains(searchText, ignoreCase = true)
            }
        }
    }.toMutableList()
}

@Composable
private fun getEmptyText(searchText: String?) : String {
    // Any non-empty text counts as a search here, including whitespace that the search filter
    // itself ignores.
    return if (!searchText.isNullOrEmpty()) {
        stringResource(R.string.no_found_raagas)
    }
    else {
        stringResource(R.string.no_created_raagas)
    }
}

@Composable
private fun getEmptyIcon(searchText: String?) : ImageVector {
    return if (!searchText.isNullOrEmpty()) {
        Icons.Rounded.Search
    }
    else {
        Icons.AutoMirrored.Rounded.Notes
    }
}
