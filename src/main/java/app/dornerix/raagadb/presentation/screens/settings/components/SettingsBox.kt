/*
 * A settings row whose trailing element and click behaviour are picked by its ActionType, plus a
 * helper that copies text to the system clipboard. The row keeps two pieces of local state:
 * whether custom content is showing, and a click counter that keys that content. When disabled,
 * the row is drawn at half opacity and ignores clicks, and a SWITCH row also disables its Switch.
 */
package app.dornerix.raagadb.presentation.screens.settings.components

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

/**
 * One settings row. A click toggles a SWITCH, runs onClick for LINK and TEXT, copies
 * customTrailingContent for CLIPBOARD, and composes customAction for CUSTOM until it calls its
 * onExit; each click composes it afresh.
 */
@Composable
fun SettingsBox(
    title: String,
    description: String? = null,
    imageVector: ImageVector,
    shape: Shape,
    actionType: ActionType,
    enabled: Boolean = true,
    selected: Boolean = false,
    onCheckedChange: (Boolean) -> Unit = {},
    customTrailingContent: String = "",
    onClick: () -> Unit = {},
    customAction: @Composable (onExit: () -> Unit) -> Unit = ComposableSingletonsSettingsBoxKt.emptyCustomAction
) {
    val context = LocalContext.current
    // Set to true by a click on a CUSTOM row, and back to false only when the custom content calls
    // its onExit.
    var showCustomAction by remember { mutableStateOf(false) }
    // Used as the key for the custom content, so each click throws away its remembered state and
    // composes it afresh. For example, a second click while it is open restarts it instead of
    // leaving it as it was.
    var clicks by remember { mutableIntStateOf(0) }
    ListItem(
        headlineContent = { Text(title) },
        supportingContent = if (description != null) { { Text(description) } } else null,
        leadingContent = { Icon(imageVector, contentDescription = null) },
        trailingContent = {
            when (actionType) {
                // The switch and a row click both go to onCheckedChange, the click with !selected;
                // the row changes only when the caller passes the new value back as selected.
                ActionType.SWITCH -> Switch(checked = selected, onCheckedChange = onCheckedChange, enabled = enabled)
                // A TEXT row shows customTrailingContent here; a CLIPBOARD row shows nothing,
                // though a click copies that same string.
                ActionType.TEXT -> Text(customTrailingContent)
                ActionType.CUSTOM -> Box {
                    if (showCustomAction) key(clicks) { customAction { showCustomAction = false } }
                }
                else -> {}
            }
        },
        colors = ListItemDefaults.colors(containerColor = MaterialTheme.colorScheme.surfaceContainerHigh),
        modifier = Modifier
            .padding(vertical = 1.dp)
            .clip(shape)
            .alpha(if (enabled) 1f else 0.5f)
            .clickable(enabled = enabled) {
                // LINK, TEXT and every other type not listed fall through to onClick.
                when (actionType) {
                    ActionType.SWITCH -> onCheckedChange(!selected)
                    ActionType.CUSTOM -> {
                        showCustomAction = true
                        clicks++
                    }
                    ActionType.CLIPBOARD -> copyToClipboard(context, customTrailingContent)
                    else -> onClick()
                }
            }
    )
}

fun copyToClipboard(context: Context, text: String) {
    // Looks up the clipboard service from the given context and casts it to ClipboardManager.
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // "text" is only the clip's label; the copied string replaces the current primary clip.
    clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
}
