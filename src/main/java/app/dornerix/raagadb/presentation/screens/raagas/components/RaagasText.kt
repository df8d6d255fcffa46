/*
 * Two composables render raaga labels. One passes the caller's modifier, weight and size straight
 * into a plain Text. The other draws white text along a circular arc on the watch face, where the
 * caller sets the position, direction and background.
 */
package app.dornerix.raagadb.presentation.screens.raagas.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.wear.compose.foundation.AnchorType
import androidx.wear.compose.foundation.CurvedDirection
import androidx.wear.compose.foundation.CurvedLayout
import androidx.wear.compose.foundation.CurvedModifier
import androidx.wear.compose.foundation.CurvedTextStyle
import androidx.wear.compose.foundation.curvedRow
import androidx.wear.compose.material.curvedText

/**
 * Thin wrapper over Text; callers must always pass a modifier, font weight and size, since none have
 * defaults.
 */
@Composable
fun RaagasText(
    text: String,
    modifier: Modifier,
    fontWeight: FontWeight,
    fontSize: TextUnit,
) {
    Text(
        text = text,
        modifier = modifier,
        fontSize = fontSize,
        fontWeight = fontWeight
    )
}

/**
 * The anchor is an angle in degrees. Because the layout uses AnchorType.Center, the middle of the
 * text sits on that angle rather than its start.
 */
@Composable
fun RaagasCurvedText(
    modifier: CurvedModifier,
    anchor: Float,
    direction: CurvedDirection.Angular,
    backgroundColor: Color,
    text: String,
) {
    CurvedLayout(
        anchor = anchor,
        anchorType = AnchorType.Center,
        angularDirection = direction,
    ) {
        // The caller's CurvedModifier applies to this row and not to the whole layout.
        curvedRow(
            modifier = modifier
        ) {
            // The colour and 6.sp size are fixed here, so callers can change only the background.
            curvedText(
                text = text,
                style = CurvedTextStyle(
                    color = Color.White,
                    fontSize = 6.sp
                ),
                background = backgroundColor
            )
        }
    }
}
