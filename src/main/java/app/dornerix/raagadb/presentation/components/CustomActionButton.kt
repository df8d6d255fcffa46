/*
 * Draws a speed-dial floating action button: a round main button that asks the caller to flip a
 * MultiFabState, and a column of mini buttons shown above it while expanded. ActionButton keeps no
 * state of its own. The caller owns fabState and must pass the value from onStateChanged back in.
 * That value drives one transition, which rotates the main icon and fades the labels. Each mini
 * button is drawn by MiniFloatingActionButton and reports its MultiFabItems through
 * onFabItemClicked, so the caller tells entries apart by identifier.
 */
package app.dornerix.raagadb.presentation.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.BottomAppBarDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dornerix.raagadb.R

/**
 * Plus icon at a fixed 24dp with a null content description, so accessibility services treat it as
 * decorative.
 */
val addIcon = @Composable {
    Icon(
        Icons.Filled.Add,
        null,
        modifier = Modifier.size(24.dp)
    )
}

@Composable
fun ActionButton(
    modifier: Modifier,
    onStateChanged: (state: MultiFabState) -> Unit,
    fabState: MultiFabState,
    onFabItemClicked: (fabItem: MultiFabItems) -> Unit
) {
    // One transition keyed on fabState. Its target follows the parameter at once, but currentState
    // only changes after every animation on the transition has settled, and the code below relies
    // on that gap.
    val transition = updateTransition(fabState, label = "fab_transitions")
    // Springs from 0 to 45 degrees when expanding, which turns the plus into a cross, and back to
    // 0 when collapsing.
    val rotation by transition.animateFloat(
        label = "fab_rotation",
        transitionSpec = {
            spring()
        }
    ) { state ->
        if (state == MultiFabState.EXPANDED) 45f else 0f
    }

    // Rebuilt on each recomposition with labels from string resources. The list shows entries top
    // to bottom, so the add entry sits nearest the main button.
    val items = listOf(
        MultiFabItems(
            "import",
            Icons.Filled.Download,
            stringResource(R.string.import_raaga)
        ),
        MultiFabItems(
            "add",
            Icons.Filled.Add,
            stringResource(R.string.add_raaga)
        )
    )

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.End,
    ) {
        // Label opacity goes from 0 to 1 over a 20 ms tween, and MiniFloatingActionButton smooths
        // it again with its own animation.
        val alpha by transition.animateFloat(
            label = "",
            transitionSpec = {
                tween(20)
            }
        ) { state ->
            if (state == MultiFabState.EXPANDED) 1f else 0f
        }
        // Checks the settled state rather than fabState. On expanding, the list joins composition
        // only once the transition has finished. On collapsing, it stays while AnimatedVisibility
        // plays the exit, then leaves when currentState reaches COLLAPSED.
        if (transition.currentState == MultiFabState.EXPANDED) {
            AnimatedVisibility(visible = fabState == MultiFabState.EXPANDED,
                enter = fadeIn() + slideInVertically { it } + expandVertically(),
                exit = fadeOut() + slideOutVertically { it } + shrinkVertically()) {
                LazyColumn(
                    modifier = Modifier.padding(bottom = 4.dp),
                    horizontalAlignment = Alignment.End
                ) {
                    // A 10dp spacer follows every entry, the last one included. With the 4dp
                    // bottom padding, that leaves 14dp between the last entry and the main button.
                    items(items.size) { index ->
                        MiniFloatingActionButton(items[index], alpha, onFabItemClicked)
                        Spacer(modifier = Modifier.height(10.dp))
                    }
                }
            }
        }
        // The toggle also reads currentState, so a tap during an animation is judged by the last
        // settled state. For example, a second tap while still expanding sends EXPANDED again.
        FloatingActionButton(
            onClick = {
                onStateChanged(
                    if (transition.currentState == MultiFabState.EXPANDED) {
                        MultiFabState.COLLAPSED
                    } else {
                        MultiFabState.EXPANDED
                    }
                )
            },
            modifier = modifier
                .padding(end = 12.dp, bottom = 10.dp)
                .rotate(rotation),
            shape = CircleShape,
            containerColor = BottomAppBarDefaults.containerColor,
            contentColor = contentColorFor(MaterialTheme.colorScheme.surfaceContainerLow),
            elevation = FloatingActionButtonDefaults.bottomAppBarFabElevation(),
        ) {
            Icon(
                imageVector = Icons.Filled.Add,
                contentDescription = ""
            )
        }
    }
}

@Composable
private fun MiniFloatingActionButton(
    item: MultiFabItems,
    iconAlpha: Float,
    onFabItemClicked: (fabItem: MultiFabItems) -> Unit
) {
    // Label chip on the left, round icon button on the right. Only the icon button takes clicks;
    // the label does not.
    Row(
        modifier = Modifier.padding(end = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // RoundedCornerShape(20) rounds each corner by 20 percent of the chip's shorter side.
        Surface(
            shape = RoundedCornerShape(20),
            border = BorderStroke(1.dp, Color.Unspecified)
        ) {
            // Animates toward the alpha handed down from ActionButton with the default spec, so
            // the label trails the 20 ms tween.
            val animatedAlpha by animateFloatAsState(iconAlpha, label = "")
            Text(
                modifier = Modifier
                    .alpha(animatedAlpha)
                    .padding(start = 4.dp, top = 2.dp, end = 4.dp),
                text = item.label,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        }

        Spacer(modifier = Modifier.width(16.dp))

        Surface(
            modifier = Modifier.size(40.dp),
            shape = CircleShape,
            border = BorderStroke(1.dp, Color.Unspecified)
        ) {
            // The clip keeps the ripple inside the 40dp circle of the surrounding Surface.
            IconButton(
                onClick = { onFabItemClicked(item) },
                modifier = Modifier.clip(CircleShape)
            ) {
                Icon(
                    modifier = Modifier.size(25.dp),
                    imageVector = item.image,
                    contentDescription = null
                )
            }
        }
    }
}

/**
 * The speed-dial menu is either folded into the main button or spread out above it.
 */
enum class MultiFabState {
    /**
     * ActionButton maps EXPANDED to 45 degrees of rotation and full label opacity, and COLLAPSED
     * to 0 for both.
     */
    COLLAPSED, EXPANDED
}

/**
 * One speed-dial entry: the identifier the click handler matches on, its icon and its label.
 */
data class MultiFabItems(
    val identifier: String,
    val image: ImageVector,
    val label: String
)
