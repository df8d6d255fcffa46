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
 * Extreme AMOLED mode drops the shadow to 0 dp, leaving the 1.5 dp border to mark the edge. The
 * height is capped at 420 dp.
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

@Composable
fun ElevatedCardItem(
    raaga: Raaga,
    number: Int,
    itemName: String,
    color: Color,
    isMela: Boolean,
    onRaagaClicked: (Int, String) -> Unit,
    onDismiss: () -> Unit,
) = ElevatedCard(
    colors = CardDefaults.elevatedCardColors(
        containerColor = color,
    ),
    modifier = Modifier.requiredWidthIn(min = 240.dp).padding(4.dp).clickable {
        // Tapping the raaga that is already shown only closes the dialog. Any other raaga is
        // reported by id and name first, and the dialog is closed in both cases.
        if (itemName == raaga.name) {
            onDismiss()
        } else {
            onRaagaClicked(raaga.id, raaga.name)
            onDismiss()
        }
    },
    elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
) {
    Column(modifier = Modifier.padding(4.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // A melakarta raaga in a mela listing shows its own mela number. Every other case shows
        // the list position passed in as number.
        Text(
            text = if (isMela && raaga.isMela()) "${raaga.mela}. ${raaga.name}" else "$number. ${raaga.name}",
            modifier = Modifier.padding(start = 6.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleSmall,
        )
        // The spacer and synonym line appear only for a non-empty synonym, so entries without one
        // leave no gap.
        if (raaga.synonym != "") {
            Spacer(Modifier.height(4.dp))
            Text(
                text = "      ( ${raaga.synonym} )",
                modifier = Modifier.padding(start = 6.dp),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
