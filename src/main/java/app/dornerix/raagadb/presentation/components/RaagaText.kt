/*
 * Wraps the Material 3 Text composable so that every call must state its modifier, font weight and
 * font size.
 */
package app.dornerix.raagadb.presentation.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

@Composable
fun RaagaText(
    text: String,
    modifier: Modifier,
    weight: FontWeight,
    fontSize: TextUnit
) {
    // Other Text settings, such as colour and style, keep their defaults.
    Text(
        text = text,
        modifier = modifier,
        fontSize = fontSize,
        fontWeight = weight
    )
}
