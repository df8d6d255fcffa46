/*
 * Renders one raaga as a tappable card on a Wear OS screen, mixing Material 3 card and layout
 * pieces with Wear Compose curved text and buttons. The single composable reads a Raaga model and
 * lays out, left to right, an optional round mela badge, a column with the name and synonym, and a
 * heart when the raaga is a favourite. Taps, long presses and badge presses go back to the caller
 * through three callbacks, so the card keeps no state of its own.
 */
package app.dornerix.raagadb.presentation.screens.raagas.components

import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.wear.compose.foundation.CurvedDirection
import androidx.wear.compose.foundation.CurvedModifier
import androidx.wear.compose.foundation.padding
import androidx.wear.compose.material.Icon
import androidx.wear.compose.material.OutlinedButton

import app.dornerix.raagadb.R
import app.dornerix.raagadb.domain.model.Raaga
import app.dornerix.raagadb.presentation.theme.raagaFavouriteColor
import app.dornerix.raagadb.presentation.theme.raagaJanyaColor
import app.dornerix.raagadb.presentation.theme.raagaMelaColor

/**
 * The caller supplies colours, shape and layout mode, and onSearchMela receives the mela text
 * exactly as the badge shows it.
 */
@Composable
fun RaagasCard(
    containerColor: Color,
    raaga: Raaga,
    isBorderEnabled: Boolean,
    isColumnView: Boolean,
    shape: RoundedCornerShape,
    onShortClick: () -> Unit,
    onLongClick: () -> Unit,
    onSearchMela: (String) -> Unit
) {

    // The outline is chosen in order. An enabled border always wins and uses the primary colour.
    // Otherwise a pure black container gets a surfaceContainerHighest edge, which matters because
    // it also gets zero elevation below. Any other colour gets no border.
    val shapeOutline = if (isBorderEnabled)
        Modifier.border(1.5.dp, MaterialTheme.colorScheme.primary, shape)
    else if (containerColor == Color.Black)
        Modifier.border(1.5.dp, MaterialTheme.colorScheme.surfaceContainerHighest, shape)
    else
        Modifier

    // The border is appended last with then, after clip, so it follows the clipped shape. Height
    // is held between 64 and 128 dp whatever the content, and elevation is 0 dp only for black
    // containers.
    ElevatedCard(
        modifier = Modifier
            .padding(start = 6.dp)
            .clip(shape)
            .requiredHeightIn(min = 64.dp, max = 128.dp)
            .combinedClickable(
                enabled = true,
                onClick = onShortClick,
                onLongClick = onLongClick
            )
            .then(shapeOutline),
        colors = CardDefaults.cardColors(containerColor = containerColor),
        elevation = CardDefaults.cardElevation(
            defaultElevation = if (containerColor == Color.Black) 0.dp else 6.dp
        )
    ) {

        Column(modifier = Modifier.padding(12.dp)) {
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Mela and janya raagas get different badge colours, shared by the ring and both
                // curved labels.
                val badgeColor = if (raaga.isMela) raagaMelaColor else raagaJanyaColor
                // The badge appears only when the string form of mela is not blank, and that same
                // string is what gets displayed and passed to onSearchMela.
                if (raaga.mela.toString().isNotBlank()) {
                    OutlinedButton(
                        onClick = { onSearchMela.invoke(raaga.mela.toString()) },
                        modifier = Modifier.border(
                            2.dp,
                            badgeColor,
                            RoundedCornerShape(100)
                        )
                    ) {
                        // An anchor of -270 degrees is the same as 90, so the two labels sit on
                        // opposite sides of the round button, drawn in opposite angular
                        // directions.
                        RaagasCurvedText(
                            modifier = CurvedModifier.padding(radial = 2.dp),
                            anchor = 270f,
                            direction = CurvedDirection.Angular.Clockwise,
                            backgroundColor = badgeColor,
                            text = if (raaga.isMela) "MELA" else "JANYA",
                        )
                        RaagasCurvedText(
                            modifier = CurvedModifier.padding(radial = 2.dp),
                            anchor = -270f,
                            direction = CurvedDirection.Angular.CounterClockwise,
                            backgroundColor = badgeColor,
                            text = "RAAGA",
                        )
                        // The mela value itself is printed in the middle of the badge, between the
                        // two curved labels.
                        RaagasText(
                            text = raaga.mela.toString(),
                            modifier = Modifier,
                            fontWeight = FontWeight.Bold,
                            fontSize = 18.sp
                        )
                    }
                }
                // In column view the text column takes weight 1f, so it fills the remaining row
                // width and pushes the favourite icon to the far edge. Otherwise it wraps its
                // content with an extra 4 dp of end padding.
                Column(
                    modifier =
                        if (isColumnView)
                            Modifier
                                .padding(start = 8.dp)
                                .weight(1f)
                        else
                            Modifier.padding(
                                start = 8.dp,
                                end = 4.dp
                            )
                ) {
                    // Blank names and synonyms are skipped. Otherwise only the first character is
                    // uppercased, so "kalyani" shows as "Kalyani" and a synonym "yaman" as "(
                    // Yaman )".
                    if (raaga.name.isNotBlank()) {
                        RaagasText(
                            text = raaga.name.replaceFirstChar { it.uppercase() },
                            modifier = Modifier,
                            fontWeight = FontWeight.Bold,
                            fontSize = 18.sp
                        )
                    }
                    if (raaga.synonym.isNotBlank()) {
                        RaagasText(
                            text = "( ${raaga.synonym.replaceFirstChar { it.uppercase() }} )",
                            modifier = Modifier,
                            fontWeight = FontWeight.Normal,
                            fontSize = 16.sp
                        )
                    }
                }
                // The heart only reflects the favourite flag and has no click handler; its content
                // description comes from the favourites string resource.
                if (raaga.isFavourite) {
                    Icon(
                        imageVector = Icons.Filled.Favorite,
                        contentDescription = stringResource(id = R.string.favourites),
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(start = 4.dp),
                        tint = raagaFavouriteColor
                    )
                }
            }
        }
    }
}
