package app.dornerix.raagadb.presentation.components

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The frame of every screen: top bar, floating button and bottom bar around the content, which
 * is inset by the scaffold's padding.
 */
@Composable
fun RaagasScaffold(
    topBar: @Composable () -> Unit = {},
    floatingActionButton: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    content: @Composable () -> Unit
) {
    Scaffold(
        topBar = topBar,
        bottomBar = bottomBar,
        floatingActionButton = floatingActionButton
    ) { padding ->
        Box(modifier = Modifier.padding(padding)) {
            content()
        }
    }
}

fun defaultScreenEnterAnimation(): EnterTransition = fadeIn() + expandVertically()

fun defaultScreenExitAnimation(): ExitTransition = fadeOut() + shrinkVertically()

val raagaEnterAnimation: EnterTransition = fadeIn() + expandVertically()

/**
 * A removed card slides out sideways, to the left for -1 and to the right for 1, and folds up.
 */
fun getRaagaExitAnimation(slideDirection: Int): ExitTransition =
    slideOutHorizontally { fullWidth -> fullWidth * slideDirection } + shrinkVertically() + fadeOut()
