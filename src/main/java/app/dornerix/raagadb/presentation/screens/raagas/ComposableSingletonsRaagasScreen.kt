/*
 * Keeps ready-made composable lambdas for the raagas screen: an empty slot, a search label, a
 * search icon, and filter, close and done icons for chips. Each lambda is created once and stored
 * in a val. The same instance can then be passed into a composable slot on every recomposition.
 * All chip icons share FilterChipDefaults.IconSize so they line up inside a chip.
 */
package app.dornerix.raagadb.presentation.screens.raagas

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import app.dornerix.raagadb.R

// Shared composable lambdas used by the raagas screen.
internal object ComposableSingletonsRaagasScreen {
    /**
     * Draws nothing, so it can fill a required composable slot without rendering anything.
     */
    internal val emptyContent: @Composable () -> Unit = {
    }

    /**
     * The text comes from stringResource, so it follows the current locale and can only run inside
     * composition.
     */
    internal val searchLabel: @Composable () -> Unit = {
        Text(text = stringResource(R.string.search))
    }

    /**
     * Unlike the chip icons below, this one keeps the default icon size, and it reuses the search
     * string as its accessibility label.
     */
    internal val searchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Search,
            contentDescription = stringResource(R.string.search),
        )
    }

    /**
     * Shrunk to FilterChipDefaults.IconSize so it fits a filter chip's icon slot.
     */
    internal val filterIconFirst: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.FilterList,
            contentDescription = stringResource(R.string.filter_icon),
            modifier = Modifier.size(size = FilterChipDefaults.IconSize),
        )
    }

    /**
     * Draws exactly what filterIconFirst draws, but is a separate instance.
     */
    internal val filterIconSecond: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.FilterList,
            contentDescription = stringResource(R.string.filter_icon),
            modifier = Modifier.size(size = FilterChipDefaults.IconSize),
        )
    }

    internal val filterDoneIconFirst: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.FilterList,
            contentDescription = stringResource(R.string.done_icon),
            modifier = Modifier.size(size = FilterChipDefaults.IconSize),
        )
    }

    /**
     * A chip-sized close icon whose screen-reader label comes from close_icon.
     */
    internal val closeIconFirst: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = stringResource(R.string.close_icon),
            modifier = Modifier.size(size = FilterChipDefaults.IconSize),
        )
    }

    /**
     * A chip-sized done icon whose screen-reader label comes from done_icon.
     */
    internal val doneIconFirst: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Done,
            contentDescription = stringResource(R.string.done_icon),
            modifier = Modifier.size(size = FilterChipDefaults.IconSize),
        )
    }

    internal val filterDoneIconSecond: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.FilterList,
            contentDescription = stringResource(R.string.done_icon),
            modifier = Modifier.size(size = FilterChipDefaults.IconSize),
        )
    }

    /**
     * Same content as closeIconFirst, as a separate instance.
     */
    internal val closeIconSecond: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = stringResource(R.string.close_icon),
            modifier = Modifier.size(size = FilterChipDefaults.IconSize),
        )
    }

    /**
     * Same content as doneIconFirst, as a separate instance.
     */
    internal val doneIconSecond: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Done,
            contentDescription = stringResource(R.string.done_icon),
            modifier = Modifier.size(size = FilterChipDefaults.IconSize),
        )
    }
}
