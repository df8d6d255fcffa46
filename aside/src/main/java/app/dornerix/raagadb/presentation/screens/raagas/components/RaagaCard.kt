/*
 * Draws one raaga as a tappable elevated card: a short tap and a long press go to the caller's two
 * callbacks, and a round button sends the raaga's mela text to onSearchMela. Border, background
 * and elevation are worked out from isBorderEnabled, containerColor and whether the raaga is a
 * favourite. Inside, the card lays out the optional mela button and then the name and synonym,
 * stacked in a column.
 */
package app.dornerix.raagadb.presentation.screens.raagas.components

import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.wear.compose.material.OutlinedButton

import app.dornerix.raagadb.domain.model.Raaga
import app.dornerix.raagadb.presentation.components.RaagaText

@Composable
fun RaagaCard(
    containerColor: Color,
    raaga: Raaga,
    isBorderEnabled: Boolean,
    shape: RoundedCornerShape,
    onShortClick: () -> Unit,
    onLongClick: () -> Unit,
    onSearchMela: (String) -> Unit
) {
    // Border rule: when enabled it is a primary-coloured 1.5 dp line (3.dp / 2). When disabled
    // there is no border, unless containerColor is exactly Color.Black; then a 1.5 dp
    // surfaceContainerHighest line still outlines the card, which has no elevation on black.
    val border = when (
        isBorderEnabled
    ) {
        true -> {
            Modifier.border(
                3.dp / 2, MaterialTheme
                    .colorScheme.primary,
                shape
            )
        }

        false -> {
            when (
                containerColor != Color.Black
            ) {
                true -> {
                    Modifier
                }

                false -> {
                    Modifier.border(
                        1.5.dp,
                        MaterialTheme.colorScheme.surfaceContainerHighest,
                        shape
                    )
                }
            }
        }
    }

    // Clipping comes before combinedClickable, so the press ripple stays inside the shape, and the
    // border is added last. requiredHeightIn holds the card between 64 and 128 dp even if the
    // parent's constraints ask for another size.
    val modifier = Modifier
        .padding(start = 6.dp)
        .clip(shape)
        .requiredHeightIn(64.dp, 128.dp)
        .combinedClickable(
            onClick = onShortClick,
            onLongClick = onLongClick
        )
        .then(border)
    ElevatedCard(
        modifier = modifier,
        colors = when (raaga.isFavourite()) {
            true -> CardColors(
                containerColor = Color.LightGray,
                contentColor = Color.Unspecified,
                disabledContainerColor = Color.LightGray,
                disabledContentColor = Color.Transparent
            )

            else -> CardDefaults.cardColors()
        },
        elevation = CardDefaults.cardElevation(
            defaultElevation = when (
                containerColor == Color.Black
            ) {
                true -> {
                    0.dp
                }

                else -> {
                    6.dp
                }
            }
        )
    ) {

        Column(
            modifier = Modifier.padding(12.dp)
        ) {
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically

            ) {
                // The button is shown only when the mela's string form is not blank. The same
                // string is both the label and the value passed to onSearchMela.
                if (!raaga.mela.toString().isBlank()) {
                    OutlinedButton(
                        modifier = Modifier
                            .border(
                                4.dp, when (
                                    raaga.isMela()
                                ) {
                                    true -> {
                                        Color(21, 168, 21, 255)
                                    }

                                    false -> {
                                        Color(243, 148, 6, 255)

                                    }
                                }, RoundedCornerShape(100)
                            ),
                        onClick = {
                            onSearchMela(raaga.mela.toString())
                        },
                    ) {
                        RaagaText(
                            text = raaga.mela.toString(),
                            modifier = Modifier,
                            fontWeight = FontWeight.Bold,
                            fontSize = 18.sp,
                        )

                    }

                }

                Column(
                    modifier = Modifier.padding(start = 8.dp)
                ) {

                    // A blank name is skipped entirely, not drawn as empty text. Only the first
                    // character is upper-cased, so "kalyani" becomes "Kalyani".
                    if (raaga.name.isNotBlank()) {
                        RaagaText(
                            text = raaga.name.replaceFirstChar({ it.uppercase() }),
                            modifier = Modifier,
                            fontWeight = FontWeight.Bold,
                            fontSize = 18.sp
                        )
                    }

                    // A non-blank synonym is capitalised the same way and shown in smaller,
                    // normal-weight text inside spaced brackets, so "yaman" becomes "( Yaman )".
                    if (raaga.synonym.isNotBlank()) {
                        RaagaText(
                            text = "( ${
                                raaga.synonym
                                    .replaceFirstChar({ it.uppercase() })
                            } )",
                            modifier = Modifier,
                            fontWeight = FontWeight.Normal,
                            fontSize = 16.sp
                        )
                    }
                }

            }
        }


    }
}
