/*
 * Shows a set of raagas as horizontally swipeable pages, one per entry of labels, with tabs above
 * the pager and a divider above and below it. The tabs, the pager and several effects all share
 * one pager state. On first composition one effect jumps to the page given by id. Another animates
 * to whatever page the view model's currentPagerState holds each time that value changes. A third
 * resets the model's pitch offset whenever the page changes, and the model is asked once to load
 * its filtered list using the same id.
 */
package app.dornerix.raagadb.presentation.screens.details

import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.dornerix.raagadb.presentation.components.FavouriteButton
import app.dornerix.raagadb.presentation.components.NavigationIcon
import app.dornerix.raagadb.presentation.screens.details.viewmodel.RaagaDetailsViewModel
import app.dornerix.raagadb.presentation.screens.settings.viewmodel.SettingsViewModel
import kotlinx.coroutines.launch

@Composable
private fun PagerContent(
    id: Int,
    labels: List<Number>,
    model: RaagaDetailsViewModel,
    settingsViewModel: SettingsViewModel,
    onRaagaEditClicked: (id: Int, param: String) -> Unit,
    onBack: () -> Unit,
    paddingValues: PaddingValues
) {
    // The page count is read through a lambda, so it follows labels.size; the pager starts at page
    // 0 until the first effect below moves it.
    val pagerState = rememberPagerState(
        initialPage = 0,
        pageCount = { labels.size })
    Box(modifier = Modifier.padding(paddingValues)) {
        val coroutineScope = rememberCoroutineScope()
        // Keyed on Unit, so it runs only on first composition. With id = 3 the pager jumps
        // straight from page 0 to page 3 without animation.
        LaunchedEffect(Unit) {
            pagerState.scrollToPage(page = id)
        }
        // Reruns each time currentPagerState's value changes. The animation runs in the remembered
        // scope, so cancelling this effect on a later change does not cancel an animation already
        // started.
        LaunchedEffect(model.currentPagerState.value) {
            coroutineScope.launch {
                pagerState.animateScrollToPage(page = model.currentPagerState.value)
            }
        }
        // Also runs once on first composition, because the starting page counts as a key.
        LaunchedEffect(pagerState.currentPage) {
            model.resetPitchOffset()
        }
        LaunchedEffect(Unit) {
            // Runs once. toUInt keeps the bits, so a negative id would become a large value, such
            // as 4294967295 for -1.
            model.loadFilteredRagas(id.toUInt())
        }
        Column(modifier = Modifier.fillMaxSize()) {
            PagerTabs(coroutineScope, pagerState, labels, model)

            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
                    .height(6.dp),
                color = MaterialTheme.colorScheme.secondary.copy(alpha = 1f)
            )
            // Weight 1f gives the pager all the height the tabs and dividers leave. Two pages
            // beyond the visible one on each side stay composed. Each page is given the label at
            // the pager's current page, converted to Int.
            HorizontalPager(state = pagerState, pageContent = {
                RaagaView(
                    labels.get(index = pagerState.currentPage).toInt(),
                    settingsViewModel,
                    onRaagaEditClicked,
                    onBack
                )
            }, beyondViewportPageCount = 2, flingBehavior = PagerDefaults.flingBehavior(
                state = pagerState
            ), userScrollEnabled = true, modifier = Modifier
                .weight(1f)
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surface)

            )
            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(6.dp),
                color = MaterialTheme.colorScheme.secondary.copy(alpha = 1f)
            )
        }


    }
}
