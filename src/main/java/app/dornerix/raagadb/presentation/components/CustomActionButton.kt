package app.dornerix.raagadb.presentation.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * No content description, so accessibility services skip this icon and any spoken label must come
 * from the enclosing control.
 */
val addIcon = @Composable {
    Icon(
        Icons.Filled.Add,
        null,
        modifier = Modifier.size(24.dp)
    )
}
