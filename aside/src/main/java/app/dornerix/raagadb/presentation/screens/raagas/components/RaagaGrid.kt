/*
 * Shows a list of raagas as a staggered grid and lets the user open, select and animate away
 * cards. When gridSize is above 1 it uses a horizontally scrolling grid; otherwise it uses a
 * vertical one. Each item remembers its own transition state, which starts hidden and targets
 * visible, so every card animates in. The caller and the click helpers share the mutable
 * selectedRaagas list. Once isDeleteClicked is true, selected cards target hidden, and after the
 * exit finishes handleDeleteAnimation drops the raaga from the selection and reports its id
 * through animationFinished.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import app.dornerix.raagadb.domain.model.Raaga
import app.dornerix.raagadb.presentation.components.raagaEnterAnimation
import app.dornerix.raagadb.presentation.components.raagaExitAnimation

@Suppress("CognitiveComplexMethod", "LongParameterList")
@Composable
fun RaagasGrid(
    containerColor: Color,
    onRaagaClicked: (Int, String) -> Unit,
    shape: RoundedCornerShape,
    raagas: List<Raaga>,
    selectedRaagas: MutableList<Raaga>,
    gridSize: Int,
    isDeleteClicked: Boolean,
    animationFinished: (Int) -> Unit,
    onSearchMela: (String) -> Unit,
) {
    val configuration = LocalConfiguration.current
    // Orientation is read from the current configuration, so a rotation recomposes the grid with
    // the new row count.
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    // In landscape the horizontal grid always gets 2 rows whatever gridSize is. For example,
    // gridSize 3 gives 3 rows in portrait and 2 in landscape.
    if (gridSize > 1) {
        // Calculate grid layout based on orientation
        val gridCells = if (isLandscape) 2 else gridSize

        // Horizontal scrolling grid staggered cell
        LazyHorizontalStaggeredGrid(
            rows = StaggeredGridCells.Fixed(gridCells),
            modifier = Modifier.navigationBarsPadding(),
            contentPadding =
                PaddingValues(start = 6.dp, top = 4.dp, bottom = 92.dp),
            horizontalItemSpacing = 10.dp,
        ) {
            // No item key is given, so each remembered transition state belongs to an index
            // position and not to a particular raaga.
            items(raagas.size) { index ->
                val raaga = raagas[index]

                // State to track animation visibility
                val isAnimationVisible = rememberTransitionState()

                AnimatedVisibility(
                    visibleState = isAnimationVisible,
                    enter = raagaEnterAnimation,
                    exit = raagaExitAnimation(calculateSlideDirection(raagas, raaga)),
                ) {
                    // Selection is looked up in the shared list on every recomposition, so a
                    // change to selectedRaagas is reflected only when this content recomposes.
                    val isSelected = selectedRaagas.contains(raaga)

                    RaagaCard(
                        containerColor = containerColor,
                        raaga = raaga,
                        selected = isSelected,
                        shape = shape,
                        onShortClick = {
                            handleShortClick(
                                selectedRaagas,
                                raagas,
                                raaga,
                                onRaagaClicked,
                            )
                        },
                        onLongPress = {
                            handleLongClick(
                                selectedRaagas,
                                raaga,
                            )
                        },
                        onSearchMela = onSearchMela,
                    )

                    // Start animation if delete is clicked
                    if (isDeleteClicked && selectedRaagas.contains(raaga)) {
                        // Setting the target to false starts the exit animation.
                        // handleDeleteAnimation later sees the finished state and completes the
                        // removal.
                        isAnimationVisible.targetState = false
                    }
                }

                // Remove the raaga from the selection after its exit animation ends
                handleDeleteAnimation(
                    selectedRaagas,
                    raaga,
                    isAnimationVisible,
                    animationFinished,
                )
            }
        }
    } else {
        // Vertical scrolling grid staggered cell
        LazyVerticalStaggeredGrid(
            columns = StaggeredGridCells.Fixed(gridSize),
            modifier = Modifier.navigationBarsPadding(),
            contentPadding =
                PaddingValues(start = 12.dp, top = 4.dp, end = 16.dp, bottom = 92.dp),
            verticalItemSpacing = 10.dp,
        ) {
            // This is the same per-item flow as the horizontal grid, with gridSize used as the
            // fixed column count.
            items(raagas.size) { index ->
                val raaga = raagas[index]

                // State to track animation visibility
                val isAnimationVisible = rememberTransitionState()

                AnimatedVisibility(
                    visibleState = isAnimationVisible,
                    enter = raagaEnterAnimation,
                    exit = raagaExitAnimation(calculateSlideDirection(raagas, raaga)),
                ) {
                    val isSelected = selectedRaagas.contains(raaga)

                    RaagaCard(
                        containerColor = containerColor,
                        raaga = raaga,
                        selected = isSelected,
                        shape = shape,
                        onShortClick = {
                            handleShortClick(
                                selectedRaagas,
                                raagas,
                                raaga,
                                onRaagaClicked,
                            )
                        },
                        onLongPress = {
                            handleLongClick(
                                selectedRaagas,
                                raaga,
                            )
                        },
                        onSearchMela = onSearchMela,
                    )

                    // Start animation if delete is clicked
                    if (isDeleteClicked && selectedRaagas.contains(raaga)) {
                        // This starts the exit for a selected card while delete is active, exactly
                        // as in the horizontal branch.
                        isAnimationVisible.targetState = false
                    }
                }

                // Remove the raaga from the selection after its exit animation ends
                handleDeleteAnimation(
                    selectedRaagas,
                    raaga,
                    isAnimationVisible,
                    animationFinished,
                )
            }
        }
    }
}

// Helper function to calculate the slide direction for a Raaga card: -1 for even positions, 1 otherwise
internal fun calculateSlideDirection(
    raagas: List<Raaga>,
    raaga: Raaga,
) = if (raagas.indexOf(raaga) % 2 == 0) -1 else 1

// Helper function to initialize the TransitionState
@Composable
internal fun rememberTransitionState(): MutableTransitionState<Boolean> =
    remember {
        // Beginning at false with a target of true makes AnimatedVisibility play the enter
        // animation on first composition, and remember keeps this state across recompositions.
        MutableTransitionState(false).apply {
            targetState = true
        }
    }

// Helper function for short click handling
internal fun handleShortClick(
    selectedRaagas: MutableList<Raaga>,
    raagasList: List<Raaga>,
    raaga: Raaga,
    onRaagaClicked: (Int, String) -> Unit,
) {
    // A non-empty selection means the grid is in selection mode, so a short click toggles the card
    // instead of opening it.
    if (selectedRaagas.isNotEmpty()) {
        if (selectedRaagas.contains(raaga)) {
            selectedRaagas.remove(raaga) // Deselect if already selected
        } else {
            selectedRaagas.add(raaga) // Select if not already selected
        }
    } else {
        // With nothing selected, the click opens the raaga, passing its id and all list ids joined
        // by commas. For ids 4, 7 and 9 the string is "4,7,9", and an empty list gives "".
        onRaagaClicked(
            raaga.id,
            raagasList.map { item -> item.id }.joinToString(","),
        )
    }
}

// Helper function for long press handling
internal fun handleLongClick(
    selectedRaagas: MutableList<Raaga>,
    raaga: Raaga,
) {
    // A long press only ever adds to the selection and never removes from it. This check keeps the
    // list free of duplicates.
    if (!selectedRaagas.contains(raaga)) {
        selectedRaagas.add(raaga)
    }
}

// Helper function for managing delete animation
internal fun handleDeleteAnimation(
    selectedRaagas: MutableList<Raaga>,
    raaga: Raaga,
    isAnimationVisible: MutableTransitionState<Boolean>,
    animationFinished: (Int) -> Unit,
) {
    // Both target and current being false means the exit animation has fully finished. The
    // selection check makes this run once, because the raaga is removed right below.
    if (!isAnimationVisible.targetState && !isAnimationVisible.currentState && selectedRaagas.contains(raaga)) {
        selectedRaagas.remove(raaga)
        // Resetting the target to true lets the remembered state at this position animate in again
        // for whatever item shows there next.
        isAnimationVisible.targetState = true
        // The callback fires after the raaga has left the selection, so the caller sees the
        // updated list.
        animationFinished(raaga.id)
    }
}
