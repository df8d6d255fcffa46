/*
 * Suspends while the lazy list animates back to its first item.
 */
package app.dornerix.raagadb.presentation.screens.raagas

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToTop(listState: LazyListState) {
    listState.animateScrollToItem(0)
}
