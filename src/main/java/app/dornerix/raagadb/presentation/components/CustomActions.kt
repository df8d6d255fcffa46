/*
 * Supplies composable icon lambdas for top-bar actions, plus thin wrappers that drop each one into
 * an IconButton as its content. A screen then passes only a click handler and, for some buttons,
 * an enabled flag. Content descriptions come from string resources, except orderByIcon's literal
 * text. Icons with an explicit tint keep that color whatever the button's state. Icons without one
 * take the content color IconButton provides, which it lowers when disabled.
 */
package app.dornerix.raagadb.presentation.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.Sort
import androidx.compose.material.icons.filled.SwapVert
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.Save
import androidx.compose.material.icons.rounded.SelectAll
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Upload
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.res.stringResource

import app.dornerix.raagadb.R

/**
 * Vertical three-dot icon labelled with the info string; MenuButton shows it.
 */
val infoIcon = @Composable { Icon(Icons.Rounded.MoreVert, stringResource(R.string.info)) }

/**
 * The done, edit, export and back icons are tinted onBackground, while sort, order and settings
 * use onSurface.
 */
val doneIcon = @Composable {
    Icon(
        Icons.Rounded.Save,
        stringResource(R.string.done),
        tint = MaterialTheme.colorScheme.onBackground
    )
}

val editIcon = @Composable {
    Icon(
        Icons.Rounded.Edit,
        stringResource(R.string.edit),
        tint = MaterialTheme.colorScheme.onBackground
    )
}

val exportIcon = @Composable {
    Icon(
        Icons.Rounded.Upload,
        stringResource(R.string.export),
        tint = MaterialTheme.colorScheme.onBackground
    )
}

/**
 * Auto-mirrored, so the arrow flips to point right in right-to-left layouts.
 */
val backIcon = @Composable {
    Icon(
        Icons.AutoMirrored.Rounded.ArrowBack,
        stringResource(R.string.back),
        tint = MaterialTheme.colorScheme.onBackground
    )
}

val sortIcon = @Composable {
    Icon(
        Icons.AutoMirrored.Rounded.Sort,
        stringResource(R.string.sort_by),
        tint = MaterialTheme.colorScheme.onSurface
    )
}

val orderByIcon = @Composable {
    // The only icon here whose description is a fixed string rather than a resource.
    Icon(
        Icons.Filled.SwapVert,
        contentDescription = "OrderBy",
        tint = MaterialTheme.colorScheme.onSurface,
    )
}

val settingsIcon = @Composable {
    Icon(
        Icons.Rounded.Settings,
        stringResource(R.string.settings),
        tint = MaterialTheme.colorScheme.onSurface
    )
}

/**
 * No tint is given, so DeleteButton's icon follows IconButton's enabled and disabled content
 * colors.
 */
val deleteIcon = @Composable { Icon(Icons.Rounded.Delete, stringResource(R.string.delete)) }

val selectAllIcon =
    @Composable { Icon(Icons.Rounded.SelectAll, stringResource(R.string.select_all)) }

/**
 * Title of a top bar, kept to one line.
 */
@Composable
fun TitleText(text: String) {
    Text(text = text, maxLines = 1, overflow = TextOverflow.Ellipsis)
}

@Composable
fun NavigationIcon(navigateBack: () -> Unit) {
    // Always enabled; the back action is whatever navigateBack does.
    IconButton(onClick = navigateBack, content = backIcon)
}

/**
 * The default message is read from resources when the caller omits it, so callers can give a more
 * specific description.
 */
@Composable
fun CloseButton(message: String = stringResource(R.string.close), onClick: () -> Unit) {
    IconButton(onClick = onClick) { Icon(Icons.Rounded.Close, message) }
}

@Composable
fun DeleteButton(isEnabled: Boolean, onClick: () -> Unit) {
    IconButton(onClick = onClick, enabled = isEnabled, content = deleteIcon)
}

@Composable
fun EditButton(isEnabled: Boolean, onClick: () -> Unit) {
    // Because editIcon has a fixed onBackground tint, the icon keeps its color when isEnabled is
    // false, though clicks are still blocked.
    IconButton(onClick = onClick, enabled = isEnabled, content = editIcon)
}

@Composable
fun ExportButton(isEnabled: Boolean, onClick: () -> Unit) {
    IconButton(onClick = onClick, enabled = isEnabled, content = exportIcon)
}

/**
 * A filled heart for a favourite, an outlined one otherwise.
 */
@Composable
fun FavouriteButton(isFavourite: Boolean, onFavouriteClick: () -> Unit) {
    // The description is the same in both states; only the icon shape shows whether the item is a
    // favourite.
    IconButton(onClick = onFavouriteClick) {
        Icon(
            if (isFavourite) Icons.Rounded.Favorite else Icons.Rounded.FavoriteBorder,
            stringResource(R.string.favourite)
        )
    }
}

@Composable
fun SelectAllButton(isEnabled: Boolean, onClick: () -> Unit) {
    IconButton(onClick = onClick, enabled = isEnabled, content = selectAllIcon)
}

@Composable
fun OrderByButton(onClick: () -> Unit) {
    IconButton(onClick = onClick, content = orderByIcon)
}

@Composable
fun SortByButton(onClick: () -> Unit) {
    IconButton(onClick = onClick, content = sortIcon)
}

@Composable
fun SettingsButton(onClick: () -> Unit) {
    IconButton(onClick = onClick, content = settingsIcon)
}

@Composable
fun MenuButton(onClick: () -> Unit) {
    IconButton(onClick = onClick, content = infoIcon)
}

@Composable
fun MoreButton(text: String, onClick: () -> Unit) {
    // A text button rather than an icon, labelled with the caller's text.
    TextButton(onClick = onClick) { Text(text) }
}
