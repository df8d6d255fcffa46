package app.dornerix.raagadb.presentation.screens.raagas

import android.icu.text.Normalizer2
import android.util.Log
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Notes
import androidx.compose.material.icons.rounded.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import app.dornerix.raagadb.R
import app.dornerix.raagadb.domain.model.Raaga
import app.dornerix.raagadb.presentation.screens.raagas.viewmodel.RaagasViewModel

private fun filterRaagas(
    raagas: List<Raaga>,
    tagsList: List<String> = listOf(),
    isTagsOpListOr: Boolean,
    aarohaList: List<String> = listOf(),
    avarohaList: List<String> = listOf(),
    viewCategory: Int,
    isAarohAvarohOpEqual: Boolean,
): List<Raaga> {
    val predicates = mutableListOf<(Raaga) -> Boolean>()

    if (tagsList.isNotEmpty()) {
        if (isTagsOpListOr) {
            // Tags are exact comma-separated entries with spaces kept, so " x" does not match "x".
            predicates.add { raaga: Raaga -> tagsList.any { it in raaga.tags.split(",") } }
        } else {
            predicates.add { raaga: Raaga -> tagsList.all { it in raaga.tags.split(",") } }
        }
    }

    if (aarohaList.isNotEmpty()) {
        Log.d("filterArohaList", aarohaList.joinToString())
        if (isAarohAvarohOpEqual)
            // Equal mode needs the same notes in the same order and count; otherwise containsAll
            // ignores order and repeats.
            predicates.add { it: Raaga -> aarohaList.toTypedArray() contentEquals it.aaroha.split(" ").toTypedArray() }
        else
            predicates.add { it: Raaga -> it.aaroha.split(" ").containsAll(aarohaList) }
    }

    if (avarohaList.isNotEmpty()) {
        if (isAarohAvarohOpEqual)
            predicates.add { it: Raaga -> avarohaList.toTypedArray() contentEquals it.avaroha.split(" ").toTypedArray() }
        else
            predicates.add { it: Raaga -> it.avaroha.split(" ").containsAll(avarohaList) }
    }

    // viewCategory filters; defaulting to show all
    when (viewCategory) {
        0 -> predicates.add { true }
        1 -> predicates.add { it.isMela }
        2 -> predicates.add { !it.isMela }
        3 -> predicates.add { it.isFavourite }
        else -> predicates.add { true }
    }
    // A raaga is kept only if every predicate holds; the viewCategory step always adds one, so the
    // list is never empty.
    val filteredRaagas = raagas.filter { raaga ->
        predicates.all { predicate -> predicate(raaga) }
    }
    return filteredRaagas
}

// filters raagas based on search parameter
private fun filterSearchRaagas(raagas: List<Raaga>, searchStr: String?): List<Raaga> {
    if (searchStr.isNullOrBlank()) return raagas
    val str = searchStr
    val decomposer = Normalizer2.getNFDInstance()
    // The mela number must equal the query exactly, while name and synonym match any
    // case-insensitive substring.
    val filteredList = raagas.filter { raaga ->
        val name = decomposer.normalize(raaga.name).replace("\\p{M}".toRegex(), "")
        val synonym = decomposer.normalize(raaga.synonym).replace("\\p{M}".toRegex(), "")
        (raaga.mela.toString() == str) ||
        (name.contains(str, true)) ||
        (synonym.contains(str, true))
    }
    return filteredList.toMutableList()
}

@Composable
private fun getEmptyText(searchText: String?): String {
    return if (searchText.isNullOrEmpty()) stringResource(R.string.no_created_raagas)
    else stringResource(R.string.no_found_raagas)
}

@Composable
private fun getEmptyIcon(searchText: String?): ImageVector {
    return if (searchText.isNullOrEmpty()) Icons.AutoMirrored.Rounded.Notes
    else Icons.Rounded.Search
}

private fun selectAllRaagas(viewModel: RaagasViewModel, raagas: List<Raaga>) {
    raagas.forEach {
        // Skipping raagas already selected keeps duplicates out of the selection.
        if (it !in viewModel.selectedRaagas)
            viewModel.selectedRaagas.add(it)
    }
}
