package app.dornerix.raagadb.presentation.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import app.dornerix.raagadb.R

/**
 * The RowScope receiver matches the content slot of Material buttons, so these can be passed in
 * directly.
 */
val confirmText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.confirm)) }

val dismissText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.dismiss)) }
