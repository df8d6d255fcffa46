/*
 * Two chip composables. The first passes a label, a selection state and optional icons straight to
 * the Material 3 FilterChip. The second draws an outlined text chip as a Surface whose taps and
 * double taps come from combinedClickable.
 */
package app.dornerix.raagadb.presentation.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.dornerix.raagadb.R

/**
 * The caller owns the selection. The chip only shows `selected` and reports taps through onClick,
 * so onClick must change the caller's state before the chip looks different.
 */
@Composable
fun CustomFilterChip(
    label: String,
    selected: Boolean,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    onClick: () -> Unit
) {
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(label) },
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon
    )
}

/**
 * Outlined text chip; a closable chip shows a close mark after its text. Without onDoubleClick a
 * single tap reports at once.
 */
@Composable
fun CustomChip(
    text: String,
    modifier: Modifier = Modifier,
    closable: Boolean = false,
    onClick: () -> Unit = {},
    onDoubleClick: (() -> Unit)? = null
) {
    // The same shape goes to the clip and to the Surface, and the clip comes before
    // combinedClickable, so the press ripple stays inside the rounded border.
    val shape = RoundedCornerShape(8.dp)
    Surface(
        modifier = modifier
            .clip(shape)
            .combinedClickable(onClick = onClick, onDoubleClick = onDoubleClick),
        shape = shape,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = text, fontSize = 14.sp)
            if (closable) {
                // The close mark is only drawn and has no handler of its own, so a tap on it
                // reaches the chip's onClick like a tap on the text.
                Icon(Icons.Rounded.Close, stringResource(R.string.close_icon), Modifier.size(16.dp))
            }
        }
    }
}
