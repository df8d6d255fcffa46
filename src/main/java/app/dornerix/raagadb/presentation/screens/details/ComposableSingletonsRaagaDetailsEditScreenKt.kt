/*
 * Holds ready-made composable lambdas as fields of one object: an empty slot and four Clear-icon
 * slots. Each val is built once when the object initialises, so callers that pass these fields
 * hand over the same lambda instance every time. The icons come in two pairs, one with fixed
 * description text and one reading the localized clear string.
 */
package app.dornerix.raagadb.presentation.screens.details

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.dornerix.raagadb.R

/** Static singletons holding composable lambdas. */
object ComposableSingletonsRaagaDetailsEditScreenKt {
    @JvmField
    val emptyContent: @Composable () -> Unit = {}

    @JvmField
    val clearIconLiteralFirst: @Composable () -> Unit =
        {
            Icon(
                Icons.Filled.Clear,
                contentDescription = "Clear",
            )
        }

    @JvmField
    val clearIconLiteralSecond: @Composable () -> Unit =
        {
            Icon(
                Icons.Filled.Clear,
                contentDescription = "Clear",
            )
        }

    /**
     * stringResource can only run during composition, so the lookup stays inside the lambda.
     */
    @JvmField
    val clearIconFirst: @Composable () -> Unit =
        {
            Icon(
                Icons.Filled.Clear,
                contentDescription = stringResource(R.string.clear),
            )
        }

    @JvmField
    val clearIconSecond: @Composable () -> Unit =
        {
            Icon(
                Icons.Filled.Clear,
                contentDescription = stringResource(R.string.clear),
            )
        }
}
