/*
 * Shows a list of raagas either as a horizontally scrolling staggered grid or as a single-column
 * vertical list, and wraps each card in an enter and exit animation. Taps and long presses change
 * the caller's selectedRaagas list in place, and a tap on an empty selection opens the raaga
 * instead. While isDeleteClicked is true, each selected card starts its exit animation. Once the
 * card is fully hidden, handleDeleteAnimation removes it from the selection, resets its animation
 * state and reports its id through animationFinished.
 */
package app.dornerix.raagadb.presentation.screens.raagas.components

import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.staggeredgrid.LazyHorizontalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import app.dornerix.raagadb.domain.model.Raaga
import app.dornerix.raagadb.presentation.components.getRaagaExitAnimation
import app.dornerix.raagadb.presentation.components.raagaEnterAnimation

@Composable
fun RaagasGrid(
    containerColor: Color,
    onRaagaClicked: (Int, String) -> Unit,
    shape: RoundedCornerShape,
    raagas: List<Raaga>,
    selectedRaagas: MutableList<Raaga>,
    gridView: Boolean,
    gridSize: Int,
    isDeleteClicked: Boolean,
    animationFinished: (Int) -> Unit,
    onSearchMela: (String) -> Unit
) {
    val orientation = LocalConfiguration.current.orientation
    if (gridView) {
        // This value is passed as rows to a horizontal grid, so it counts rows. In landscape it is
        // fixed at 2, whatever gridSize is.
        val columns = if (orientation == Configuration.ORIENTATION_LANDSCAPE) 2 else gridSize
        LazyHorizontalStaggeredGrid(
            rows = StaggeredGridCells.Fixed(columns),
            modifier = Modifier.navigationBarsPadding(),
            contentPadding = PaddingValues(start = 6.dp, top = 4.dp, end = 0.dp, bottom = 12.dp),
            horizontalItemSpacing = 10.dp
        ) {
            items(raagas) { raaga ->
                val isAnimationVisible = rememberTransitionState()
                AnimatedVisibility(
                    visibleState = isAnimationVisible,
                    enter = raagaEnterAnimation,
                    exit = getRaagaExitAnimation(calculateSlideDirection(raagas, raaga))
                ) {
                    RaagasCard(
                        containerColor,
                        raaga,
                        selectedRaagas.contains(raaga),
                        false,
                        shape,
                        { handleShortClick(selectedRaagas, raagas, raaga, onRaagaClicked) },
                        { handleLongClick(selectedRaagas, raaga) },
                        onSearchMela
                    )
                    // Setting targetState to false here starts the exit animation, but only for
                    // selected raagas while a delete is in progress.
                    if (isDeleteClicked && selectedRaagas.contains(raaga)) {
                        isAnimationVisible.targetState = false
                    }
                }
                // This call sits outside AnimatedVisibility, so it still runs after the exit
                // animation has removed the card's content.
                handleDeleteAnimation(selectedRaagas, raaga, isAnimationVisible, animationFinished)
            }
        }
    } else {
        LazyVerticalStaggeredGrid(
            columns = StaggeredGridCells.Fixed(1),
            modifier = Modifier.navigationBarsPadding(),
            contentPadding = PaddingValues(start = 12.dp, top = 4.dp, end = 16.dp, bottom = 12.dp),
            verticalItemSpacing = 10.dp
        ) {
            items(raagas) { raaga ->
                val isAnimationVisible = rememberTransitionState()
                AnimatedVisibility(
                    visibleState = isAnimationVisible,
                    enter = raagaEnterAnimation,
                    exit = getRaagaExitAnimation(calculateSlideDirection(raagas, raaga))
                ) {
                    RaagasCard(
                        containerColor,
                        raaga,
                        selectedRaagas.contains(raaga),
                        true,
                        shape,
                        { handleShortClick(selectedRaagas, raagas, raaga, onRaagaClicked) },
                        { handleLongClick(selectedRaagas, raaga) },
                        onSearchMela
                    )
                    if (isDeleteClicked && selectedRaagas.contains(raaga)) {
                        isAnimationVisible.targetState = false
                    }
                }
                handleDeleteAnimation(selectedRaagas, raaga, isAnimationVisible, animationFinished)
            }
        }
    }
}

/**
 * The slide direction alternates by position: index 0 gives -1, index 1 gives 1 and index 2 gives
 * -1. indexOf uses equality, so a duplicate raaga takes the direction of its first occurrence. An
 * absent raaga gives -1 % 2 = -1, which is not 0, so it gets 1.
 */
private fun calculateSlideDirection(raagas: List<Raaga>, raaga: Raaga) =
    if (raagas.indexOf(raaga) % 2 == 0) -1 else 1

@Composable
private fun rememberTransitionState() = remember {
    MutableTransitionState(false).apply {
        targetState = true
    }
}

private fun handleShortClick(
    selectedRaagas: MutableList<Raaga>,
    raagasList: List<Raaga>,
    raaga: Raaga,
    onRaagaClicked: (Int, String) -> Unit
) {
    // A non-empty selection means selection mode, where a tap toggles membership. With no
    // selection, the tap reports the raaga's id and all displayed ids joined by commas; ids 3, 7
    // and 9 give "3,7,9".
    if (selectedRaagas.isNotEmpty()) {
        if (selectedRaagas.contains(raaga)) {
            selectedRaagas.remove(raaga)
        } else {
            selectedRaagas.add(raaga)
        }
    } else {
        onRaagaClicked(
            raaga.id,
            raagasList.map { raaga -> raaga.id }.joinToString(",")
        )
    }
}

private fun handleLongClick(selectedRaagas: MutableList<Raaga>, raaga: Raaga) {
    // A long press only adds and never removes, so it enters selection mode without duplicating an
    // entry.
    if (!selectedRaagas.contains(raaga))
        selectedRaagas.add(raaga)
}

// Once the exit animation of a selected raaga has finished, drop it from the selection and report it
private fun handleDeleteAnimation(
    selectedRaagas: MutableList<Raaga>,
    raaga: Raaga,
    isAnimationVisible: MutableTransitionState<Boolean>,
    animationFinished: (Int) -> Unit
) {
    // Both target and current state must be false, so this fires only after the exit animation has
    // finished, not when it is merely requested. The contains check, together with the removal
    // below, makes it fire once per raaga.
    if (!isAnimationVisible.targetState && !isAnimationVisible.currentState && selectedRaagas.contains(
            raaga
        )
    ) {
        selectedRaagas.remove(raaga)
        // Resetting the target to true keeps the remembered state from staying hidden if this item
        // slot is shown again.
        isAnimationVisible.targetState = true
        animationFinished(raaga.id)
    }
}
