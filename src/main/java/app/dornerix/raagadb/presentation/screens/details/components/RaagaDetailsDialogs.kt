/*
 * Two alert dialogs for the raaga details screen. Each one shows only while the caller's
 * showDialog state is true and closes through the caller's onDismissRequest, which the Close
 * button also calls. The first lists raagas as numbered cards and highlights the current raaga.
 * The second splits a swara line and pairs each swara with its name from Swaras.swarasToName.
 */
package app.dornerix.raagadb.presentation.screens.details.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import app.dornerix.raagadb.R
import app.dornerix.raagadb.core.constant.Swaras
import app.dornerix.raagadb.domain.model.Raaga
import app.dornerix.raagadb.presentation.screens.details.ElevatedCardItem

/**
 * Lists the janyas of a mela or the raagas of a chakra; tapping a row opens that raaga.
 */
@Composable
fun DialogRaagaMela(
    showDialog: MutableState<Boolean>,
    title: String,
    currentRaaga: String,
    list: List<Raaga>,
    dialogType: Boolean,
    onMelaSelected: (Int, String) -> Unit,
    onDismissRequest: () -> Unit,
) {
    // The dialog never writes showDialog itself, so onDismissRequest must set it to false or the
    // dialog stays open.
    if (showDialog.value) {
        AlertDialog(
            onDismissRequest = onDismissRequest,
            confirmButton = {
                TextButton(onClick = onDismissRequest) { Text(stringResource(R.string.close)) }
            },
            title = { Text(title) },
            text = {
                LazyColumn {
                    // Numbers start at 1 in list order. The row whose name equals currentRaaga
                    // gets secondaryContainer and every other row gets surfaceContainerHigh.
                    // dialogType is passed on as isMela.
                    itemsIndexed(list) { index, raaga ->
                        ElevatedCardItem(
                            raaga = raaga,
                            number = index + 1,
                            itemName = currentRaaga,
                            color = if (raaga.name == currentRaaga) MaterialTheme.colorScheme.secondaryContainer
                            else MaterialTheme.colorScheme.surfaceContainerHigh,
                            isMela = dialogType,
                            onRaagaClicked = onMelaSelected,
                            onDismiss = onDismissRequest,
                        )
                    }
                }
            }
        )
    }
}

/**
 * Names each swara of an aaroha or avaroha.
 */
@Composable
fun DialogRaagaSwaras(
    showDialog: MutableState<Boolean>,
    title: String,
    text: String,
    onDismissRequest: () -> Unit,
) {
    // Like the list dialog, it closes only when the caller clears showDialog.
    if (showDialog.value) {
        AlertDialog(
            onDismissRequest = onDismissRequest,
            confirmButton = {
                TextButton(onClick = onDismissRequest) { Text(stringResource(R.string.close)) }
            },
            title = { Text(title) },
            text = {
                Column {
                    // The text is split on single spaces, so "S R₁ G₃" gives three rows. A swara
                    // missing from the map shows an empty name, and an empty text still gives one
                    // row for the empty token.
                    text.split(" ").forEach { swara ->
                        Text("$swara - ${Swaras.swarasToName[swara] ?: ""}")
                    }
                }
            }
        )
    }
}
