/*
 * Wraps content in an elevated card that is clipped to the given shape, no taller than 420 dp, and
 * outlined by a 1.5 dp border in the theme's surfaceContainerHighest colour along the same shape.
 * The default shape has 0 dp corners, so the card is square unless a caller passes rounded ones.
 */
package app.dornerix.raagadb.presentation.screens.details

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.dornerix.raagadb.domain.model.Raaga

/**
 * Elevation is 6 dp normally and 0 dp when isExtremeAmoled is true, so that mode draws no shadow.
 * The border comes after the clip in the modifier chain, so it is drawn within the clipped shape.
 */
@Composable
fun RaagaBox(
    isExtremeAmoled: Boolean,
    modifier: Modifier = Modifier,
    shape: RoundedCornerShape = RoundedCornerShape(0.dp),
    content: @Composable () -> Unit,
) = ElevatedCard(
    modifier = modifier.clip(shape).heightIn(max = 420.dp)
        .border(
            width = 1.5.dp,
            color = MaterialTheme.colorScheme.surfaceContainerHighest,
            shape = shape
        ),
    shape = shape,
    elevation = CardDefaults.cardElevation(defaultElevation = if (!isExtremeAmoled) 6.dp else 0.dp),
    content = { content() },
)

