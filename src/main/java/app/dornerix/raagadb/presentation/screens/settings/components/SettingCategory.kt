/*
 * A rounded list item on a surfaceContainerHigh background with an icon, a title and a
 * description. The whole row runs onClick. The same onClick is also handed to trailingContent, so
 * a trailing control can do exactly what a row click does.
 */
package app.dornerix.raagadb.presentation.screens.settings.components

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * A card on the main settings screen that opens one group of settings.
 */
@Composable
fun SettingCategory(
    title: String,
    description: String,
    icon: ImageVector,
    shape: Shape,
    showIndication: Boolean = true,
    onClick: () -> Unit,
    trailingContent: @Composable (onClick: () -> Unit) -> Unit = ComposableSingletonsSettingCategoryKt.emptyTrailingContent
) {
    // The clip comes before clickable, so the press indication stays inside the given shape. With
    // showIndication false the row still reacts to clicks but draws nothing. The interaction
    // source is remembered, so it persists across recompositions.
    ListItem(
        headlineContent = { Text(title, style = MaterialTheme.typography.titleMedium) },
        supportingContent = { Text(description) },
        leadingContent = { Icon(icon, contentDescription = null) },
        trailingContent = { trailingContent(onClick) },
        colors = ListItemDefaults.colors(containerColor = MaterialTheme.colorScheme.surfaceContainerHigh),
        modifier = Modifier
            .clip(shape)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = if (showIndication) LocalIndication.current else null,
                onClick = onClick
            )
    )
}
