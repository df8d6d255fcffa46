/*
 * Holds the confirm and dismiss labels and a Material 3 alert dialog built from them.
 */
package app.dornerix.raagadb.presentation.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource

import app.dornerix.raagadb.R

/**
 * Typed with a RowScope receiver so they can be passed straight as TextButton content.
 */
val confirmText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.confirm)) }

val dismissText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.dismiss)) }

/**
 * Confirm/dismiss dialog. Dismissing (button, back or outside tap) calls onDismissRequest.
 */
@Composable
fun CustomAlertDialog(
    onDismissRequest: () -> Unit,
    onConfirmation: () -> Unit,
    dialogTitle: String,
    dialogText: String,
    icon: ImageVector
) {
    // Confirming only calls onConfirmation. The dialog stays on screen until the caller stops
    // composing it, so the caller must hide it.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = { TextButton(onClick = onConfirmation, content = confirmText) },
        dismissButton = { TextButton(onClick = onDismissRequest, content = dismissText) },
        icon = { Icon(icon, stringResource(R.string.alert_icon)) },
        title = { Text(dialogTitle) },
        text = { Text(dialogText) }
    )
}
