package app.dornerix.raagadb.presentation.screens.details

import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import app.dornerix.raagadb.presentation.components.RaagasScaffold
import app.dornerix.raagadb.presentation.screens.details.viewmodel.RaagaDetailsViewModel
import app.dornerix.raagadb.presentation.screens.settings.viewmodel.SettingsViewModel

// Builds the details screen: it creates the details view model, observes lifecycle events,
// works out the starting page from the id list and hosts the pager inside the scaffold.
@Composable
fun RaagaDetailsView(
    id: Int,
    idListString: String,
    settingsViewModel: SettingsViewModel,
    onRaagaEditClicked: (id: Int, raagaName: String) -> Unit,
    onRaagaClicked: (id: Int, idListString: String) -> Unit,
    onClickBack: () -> Unit
) {
    val raagaDetailsViewModel: RaagaDetailsViewModel = hiltViewModel()
    ObserveLifecycleEvents(raagaDetailsViewModel)

    // Every comma-separated entry must parse as an Int. An empty string or any non-numeric entry
    // makes toInt throw, so the caller has to pass a non-empty list of integers.
    val idList = idListString.split(",").map {
        it.toInt()
    }
    val position = idList.indexOfFirst { it == id }
    // For example, ids "5,9,12" with id 9 give page 1. If the id appears twice, the first match
    // wins. If it is absent, indexOfFirst returns -1 and the pager opens on page 0.
    val goToPageNum = if (position > -1) position else 0
    // Start on the page of the given id
    val pagerState = rememberPagerState(initialPage = goToPageNum) { idList.size }

    RaagasScaffold(
        topBar = {
            if (!settingsViewModel.settings.value.simpleMode) {
                TopBar(
                    onClickBack,
                    raagaDetailsViewModel,
                    settingsViewModel,
                    onRaagaEditClicked
                )
            }
        }
    ) {
        PagerContent(
            idList,
            pagerState,
            settingsViewModel,
            onClickBack,
            onRaagaClicked
        )
    }
}
