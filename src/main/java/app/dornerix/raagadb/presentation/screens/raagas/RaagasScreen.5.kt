package app.dornerix.raagadb.presentation.screens.raagas

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.SearchBarDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.dornerix.raagadb.R
import app.dornerix.raagadb.domain.use_case.RaagasImportExportResult
import app.dornerix.raagadb.presentation.components.CloseButton
import app.dornerix.raagadb.presentation.components.OrderByButton
import app.dornerix.raagadb.presentation.components.SettingsButton
import app.dornerix.raagadb.presentation.components.SortByButton

@Composable
fun RaagasSearchBar(
    query: String,
    onQueryChange: (String) -> Unit,
    onClearClick: () -> Unit,
    onOrderByClick: () -> Unit,
    onSortByClick: () -> Unit,
    onSettingsClick: () -> Unit
) {
    // With expanded fixed to false and a no-op onExpandedChange, this field never opens a search
    // results view. The search key just re-sends the current query.
    SearchBarDefaults.InputField(
        query = query,
        onQueryChange = onQueryChange,
        onSearch = onQueryChange,
        expanded = false,
        onExpandedChange = {},
        enabled = true,
        placeholder = {
            Text(text = stringResource(R.string.search_hint))
        },
        leadingIcon = {
            Icon(
                painter = painterResource(id = R.drawable.round_search),
                contentDescription = "Search"
            )
        },
        trailingIcon = {
            Row {
                // A query of only whitespace shows no clear button.
                if (query.isNotBlank()) {
                    CloseButton(
                        message = stringResource(R.string.clear),
                        onClick = onClearClick
                    )
                }
                OrderByButton(onClick = onOrderByClick)
                SortByButton(onClick = onSortByClick)
                SettingsButton(onClick = onSettingsClick)
            }
        },
        colors = TextFieldDefaults.colors()
    )
}

@Composable
fun RaagasImportProgressBox(state: RaagasImportExportResult) {
    // The bar and the percentage both read this animated value rather than state.progress, so they
    // change together and the text counts up smoothly instead of jumping between updates.
    val animatedProgress by animateFloatAsState(
        targetValue = state.progress,
        label = "ProgressAnimation"
    )
        Box(modifier = Modifier
            .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
            contentAlignment = Alignment.TopStart) {
            LinearProgressIndicator(
                progress = { animatedProgress },
                modifier = Modifier
                    .fillMaxWidth()
            )
            Spacer(modifier = Modifier.height(8.dp))
            // toInt truncates toward zero, so 0.457 shows as 45% and the text reaches 100% only
            // once the animation reaches exactly 1.0.
            Text("Importing: ${(animatedProgress * 100).toInt()}%")
        }
}
