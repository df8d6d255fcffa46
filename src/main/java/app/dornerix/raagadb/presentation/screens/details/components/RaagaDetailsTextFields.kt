/*
 * Builds the Compose input and display widgets of a raaga details form: plain or masked text
 * fields, a searchable single-choice picker, a tap-to-enter swara keypad, a multi-choice tag
 * picker and read-only text panes, one of which renders HTML. Each widget keeps only view state in
 * remember blocks and hands user changes back through callbacks, so the caller owns the stored
 * value and must pass it back in for it to show. Both pickers pair an OutlinedTextField with an
 * ExposedDropdownMenu whose open flag lives in local state. The HTML pane parses with HtmlCompat
 * and maps Android spans onto Compose styles and link annotations.
 */
package app.dornerix.raagadb.presentation.screens.details.components

import android.graphics.Typeface
import android.icu.text.Normalizer2
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.util.Log
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Clear
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TooltipAnchorPosition
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import androidx.core.text.HtmlCompat
import app.dornerix.raagadb.R
import app.dornerix.raagadb.core.constant.Swaras

/**
 * Wraps OutlinedTextField so that it fills the width, clips to the shape and can mask its content.
 * The supporting text slot is always composed, so an empty supportingText still reserves that line
 * under the field.
 */
@Composable
fun EditRaagaTextField(
    modifier: Modifier = Modifier,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    label: String,
    supportingText: String,
    isError: Boolean,
    keyboardOptions: KeyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
    shape: RoundedCornerShape = RoundedCornerShape(5),
    interactionSource: MutableInteractionSource = MutableInteractionSource(),
    singleLine: Boolean = false,
    hideContent: Boolean = false,
    trailingIcon: @Composable () -> Unit
) {
    // Masking changes only what is drawn; the TextFieldValue passed to onValueChange still carries
    // the real characters.
    val visualTransformation =
        if (hideContent) PasswordVisualTransformation() else VisualTransformation.None
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .clip(shape),
        label = { Text(label) },
        trailingIcon = trailingIcon,
        supportingText = { Text(supportingText) },
        isError = isError,
        keyboardOptions = keyboardOptions,
        shape = shape,
        colors = TextFieldDefaults.colors(),
        visualTransformation = visualTransformation,
        interactionSource = interactionSource,
        singleLine = singleLine,
    )
}

/**
 * Text field whose typed text filters melaOptionsList. Picking an item reports it through
 * onItemSelected and makes the field read-only until the clear button is pressed. When nothing has
 * been typed, the field shows the caller's value instead.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchableMelaDropdownMenu(
    modifier: Modifier = Modifier,
    melaOptionsList: List<String>,
    onItemSelected: (String) -> Unit,
    onClearClicked: () -> Unit,
    value: String = "",
    label: String,
    supportingText: String,
    isError: Boolean,
    shape: RoundedCornerShape = RoundedCornerShape(5)
) {
    // Becomes true after a pick and false after a clear, so a picked value can't be edited in
    // place and must be cleared first.
    var readOnly by remember {
        mutableStateOf(false)
    }
    // Holds what the user typed or picked. It drives both the filter and the shown text, and is
    // the only text state the clear button resets.
    var textFieldValue by remember { mutableStateOf(TextFieldValue("")) }
    // Base value that is copied with the shown text and caret; its text is also the key that
    // re-creates the expanded flag below.
    var rawValue by remember {
        mutableStateOf(TextFieldValue())
    }
    // Measured size of the text field in pixels, used to give the menu the same width as its
    // anchor.
    var listItemSize by remember {
        mutableStateOf(Size.Zero)
    }
    // Re-created whenever rawValue.text changes. It starts open if either that text or the
    // caller's value is non-blank, so a preset value opens the menu on first composition.
    var expanded by remember(rawValue.text) {
        mutableStateOf(
            rawValue.text.isNotBlank() || value.isNotBlank()
        )
    }
    // Matches options ignoring diacritics in both the option and the query; recomputed when the
    // options arrive or change
    val suggestions = remember(textFieldValue, melaOptionsList) {
        // An empty query shows every option unfiltered.
        if (textFieldValue.text.isEmpty())
            melaOptionsList
        else {
            // NFD splits an accented letter into its base letter plus a combining mark, and \p{M}
            // removes the marks. For example, "é" becomes "e" plus U+0301, then just "e". With the
            // case also ignored, the query "e" matches an option containing "É".
            melaOptionsList.filter { mela ->
                val accents = "\\p{M}"
                val normalizedString = Normalizer2.getNFDInstance().normalize(mela)
                val cleanMela = Regex(accents).replace(normalizedString, "")
                val cleanQuery = Regex(accents).replace(Normalizer2.getNFDInstance().normalize(textFieldValue.text), "")
                cleanMela.contains(cleanQuery, ignoreCase = true)
            }
        }
    }
    // The arrow and field clicks flip the flag rather than taking the proposed state.
    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = { expanded = !expanded },
        modifier = modifier,
    ) {
        // Shows the typed text if it is non-blank, otherwise the caller's value. The selection is
        // always a collapsed caret at the end of whichever text is shown. For example, with
        // nothing typed and value "abc", the text is "abc" and the caret sits at 3.
        OutlinedTextField(
            value = rawValue.copy(
                text = if (textFieldValue.text.isBlank()) value else textFieldValue.text,
                selection = TextRange(if (textFieldValue.text.isBlank()) value.length else textFieldValue.text.length)
            ),
            onValueChange = {
                textFieldValue = it
                expanded = true
            },
            modifier = Modifier
                .menuAnchor(type = ExposedDropdownMenuAnchorType.PrimaryEditable, enabled = true)
                .fillMaxWidth()
                .onGloballyPositioned { layoutCoordinate ->
                    listItemSize = layoutCoordinate.size.toSize()
                },
            readOnly = readOnly,
            label = { Text(label) },
            supportingText = { Text(supportingText) },
            trailingIcon = {
                if (textFieldValue.text.isBlank() && value.isBlank()) {
                    // Plain dropdown arrow only while both the typed text and the caller's value
                    // are blank; otherwise the clear button takes its place.
                    ExposedDropdownMenuDefaults.TrailingIcon(
                        expanded = expanded,
                    )
                } else {
                    // Clears local text and unlocks the field, then tells the caller. Until the
                    // caller empties value, the field falls back to showing that value.
                    IconButton(
                        onClick = {
                            textFieldValue = TextFieldValue("")
                            readOnly = false
                            onClearClicked()
                        }
                    ) {
                        Icon(
                            imageVector = Icons.Rounded.Clear,
                            contentDescription = stringResource(R.string.clear_icon)
                        )
                    }
                }
            },
            isError = isError,
            shape = shape
        )
        // The measured pixel width is converted to dp with the current density. Before the first
        // layout, Size.Zero gives a width of 0 dp.
        ExposedDropdownMenu(
            modifier = Modifier
                .width(
                    with(LocalDensity.current) {
                        listItemSize.width.toDp()
                    }
                ),
            expanded = expanded,
            onDismissRequest = { expanded = false },
        ) {
            // A pick stores the suggestion as the typed text, so while the field is locked the
            // filter narrows the list to options containing that name.
            suggestions.forEach { suggestion ->
                DropdownMenuItem(
                    text = { Text(suggestion) },
                    onClick = {
                        textFieldValue = TextFieldValue(suggestion)
                        onItemSelected(suggestion)
                        expanded = false
                        readOnly = true
                    },
                    contentPadding = ExposedDropdownMenuDefaults.ItemContentPadding
                )
            }
        }
    }
}

// region swaras
@Composable
fun SwarasTextField(
    onClickSwara: (String) -> Unit,
    modifier: Modifier = Modifier,
    swaras: TextFieldValue,
    swarasText: String,
    onValueChangeSwaras: (TextFieldValue) -> Unit,
    supportingText: String,
    isError: Boolean,
    isMandraSwaraEnabled: Boolean,
    keyboardOptions: KeyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
    shape: RoundedCornerShape = RoundedCornerShape(5),
    interactionSource: MutableInteractionSource = MutableInteractionSource(),
    singleLine: Boolean = false,
    hideContent: Boolean = false,
) {
    // Masking affects only how the swara text is drawn, as in EditRaagaTextField.
    val visualTransformation =
        if (hideContent) PasswordVisualTransformation() else VisualTransformation.None
    // The column's height is held between 180 and 320 dp. The caller's modifier is applied to the
    // text field inside, not to this column.
    LazyColumn(
        modifier = Modifier
            .heightIn(min = 180.dp, max = 320.dp)
            .fillMaxWidth()
            .padding(bottom = 8.dp),
        verticalArrangement = Arrangement.Center
    ) {
        // The field is read-only, so swaras reach it only through keypad taps sent to
        // onClickSwara; the caller then updates swaras.
        item {
            OutlinedTextField(
                value = swaras,
                onValueChange = onValueChangeSwaras,
                modifier = modifier
                    .fillMaxWidth()
                    .clip(shape),
                readOnly = true,
                label = { Text(swarasText) },
                supportingText = { Text(supportingText) },
                isError = isError,
                keyboardOptions = keyboardOptions,
                visualTransformation = visualTransformation,
                interactionSource = interactionSource,
                singleLine = singleLine,
                shape = shape,
                colors = TextFieldDefaults.colors()
            )
        }

        // Keypad rows slice Swaras.swarasToName in its iteration order: entries 0–6 (shown only
        // when isMandraSwaraEnabled), 7–13, 14–19 and 20–25, followed by DEL and CLR. take and
        // drop shorten a row rather than fail if the map has fewer entries.
        item {
            if (isMandraSwaraEnabled) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp, bottom = 6.dp, start = 4.dp, end = 4.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // The colour key is the first character of the swara key, upper-cased; a key
                    // "ab" looks up "A". getValue fails when that key is absent, unless the map
                    // has a default.
                    Swaras.swarasToName.entries.take(7).forEach {
                        SwaraButton(
                            swara = it.key,
                            swaraName = it.value,
                            onClick = onClickSwara,
                            modifier = Modifier.weight(1f),
                            buttonColor = Swaras.swaraToColor.getValue(it.key[0].toString().uppercase())
                        )
                    }
                }
            }

            // Second row of the keypad: entries 7 to 13. It is always shown, whatever
            // isMandraSwaraEnabled is.
            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 6.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // Each button gets an equal weight, so the row's width is shared evenly among
                // however many entries the slice yields.
                Swaras.swarasToName.entries.drop(7).take(7).forEach {
                    SwaraButton(
                        swara = it.key,
                        swaraName = it.value,
                        onClick = onClickSwara,
                        modifier = Modifier.weight(1f),
                        buttonColor = Swaras.swaraToColor.getValue(it.key[0].toString().uppercase())
                    )
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 6.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // Third row of the keypad: entries 14 to 19.
                Swaras.swarasToName.entries.drop(14).take(6).forEach {
                    SwaraButton(
                        swara = it.key,
                        swaraName = it.value,
                        onClick = onClickSwara,
                        modifier = Modifier.weight(1f),
                        buttonColor = Swaras.swaraToColor.getValue(it.key[0].toString().uppercase())
                    )
                }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // Fourth row: entries 20 to 25, followed by the two editing keys on the same line.
                Swaras.swarasToName.entries.drop(20).take(6).forEach {
                    SwaraButton(
                        swara = it.key,
                        swaraName = it.value,
                        onClick = onClickSwara,
                        modifier = Modifier.weight(1f),
                        buttonColor = Swaras.swaraToColor.getValue(it.key[0].toString().uppercase())
                    )
                }
                // DEL and CLR go through the same onClickSwara callback as literal strings, so the
                // caller must tell them apart from swara keys. Both buttons use the "Del" colour
                // entry.
                SwaraButton(
                    swara = "DEL",
                    swaraName = "Delete Last",
                    onClick = onClickSwara,
                    modifier = Modifier.weight(1f),
                    buttonColor = Swaras.swaraToColor.getValue("Del")
                )
                SwaraButton(
                    swara = "CLR",
                    swaraName = "Clear All",
                    onClick = onClickSwara,
                    modifier = Modifier.weight(1f),
                    buttonColor = Swaras.swaraToColor.getValue("Del")
                )
            }
        }
    }
}

/**
 * Square-ish key that shows the short swara text and, on long press or hover, a bordered tooltip
 * above it with the full name. A click passes the short text, not the name, to onClick.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SwaraButton(
    swara: String,
    swaraName: String,
    onClick: (String) -> Unit,
    modifier: Modifier = Modifier,
    buttonColor: Color
) {
    // The tooltip is anchored above the button with no gap.
    TooltipBox(
        positionProvider = TooltipDefaults.rememberTooltipPositionProvider(TooltipAnchorPosition.Above, 0.dp),
        tooltip = {
            Surface(
                border = ButtonDefaults.outlinedButtonBorder(enabled = true)
            ) {
                Text(
                    modifier = Modifier
                        .padding(8.dp),
                    text = swaraName,
                    fontSize = 12.sp
                )
            }
        },
        state = rememberTooltipState()
    ) {
        // Padding is applied before aspectRatio, so in a 44 dp slot the inner width is 40 dp and
        // the height is 40 / 1.2 ≈ 33 dp.
        IconButton(
            modifier = modifier
                .width(44.dp)
                .padding(2.dp)
                .aspectRatio(1.2f),
            onClick = {
                onClick(swara)
            },
            colors = IconButtonColors(
                containerColor = buttonColor,
                contentColor = Color.Unspecified,
                disabledContainerColor = Color.Unspecified,
                disabledContentColor = Color.Unspecified
            )
        ) {
            // The label colour is left unspecified, so it falls back to the surrounding content
            // colour.
            Text(
                text = swara,
                fontSize = 12.sp,
                color = Color.Unspecified,
                fontWeight = FontWeight.Bold
            )
        }
    }

}
// endregion swaras

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TagsDropdownMenu(
    raagaTags: String,
    tagItemList: List<String>,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    clearIconClicked: (TextFieldValue) -> Unit
) {
    // The tag menu starts closed and follows the state that ExposedDropdownMenuBox proposes.
    var expanded by remember {
        mutableStateOf(false)
    }
    // Survives recomposition, so tags picked here stay listed even before the caller passes them
    // back in raagaTags.
    val selectedItem = remember {
        mutableStateListOf<String>()
    }
    // Runs on every recomposition and only adds missing tags; it never removes tags that have left
    // raagaTags. An empty string is skipped, since splitting it would add one empty tag. Splitting
    // does not trim, so "a, b" yields "a" and " b". Duplicates are dropped.
    if (raagaTags.isNotEmpty()) {
        raagaTags.split(",").forEach { tag ->
            if (!selectedItem.contains(tag)) {
                selectedItem.add(tag)
            }
        }
    }

    // Unlike the mela picker, this box takes the state it is given rather than toggling.
    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = { expanded = it }
    ) {
        // Shows the local selection joined with commas, not raagaTags itself, and is read-only, so
        // edits happen only through the menu.
        OutlinedTextField(
            value = selectedItem.joinToString(","),
            onValueChange = { onValueChange(it) },
            modifier = modifier.menuAnchor(type = ExposedDropdownMenuAnchorType.PrimaryEditable, enabled = true),
            readOnly = true,
            label = { Text("Tags") },
            placeholder = { Text("Enter/Select tags") },
            trailingIcon = {
                if (raagaTags.isNotEmpty()) {
                    // The clear icon depends on raagaTags, not on the local list. A clear
                    // therefore only sticks once the caller empties raagaTags; otherwise the merge
                    // above adds the tags back on the next recomposition.
                    Icon(
                        imageVector = Icons.Rounded.Clear,
                        contentDescription = null,
                        modifier = Modifier.clickable {
                            // Empties the local list before notifying, so the field shows nothing
                            // at once.
                            selectedItem.clear()
                            clearIconClicked(TextFieldValue())
                        }
                    )
                } else {
                    // Dropdown arrow shown while raagaTags is empty, reflecting whether the menu
                    // is open.
                    ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded)
                }
            },
            colors = ExposedDropdownMenuDefaults.textFieldColors()
        )
        // Fixed menu width, independent of the field's width.
        ExposedDropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.requiredWidth(250.dp)
        ) {
            // Each option animates between its checked row, with a leading check icon, and its
            // unchecked row when its membership changes.
            tagItemList.forEach { tagSelectable ->
                AnimatedContent(
                    label = stringResource(R.string.animate_the_selected_item),
                    targetState = selectedItem.contains(tagSelectable)
                ) { isChecked ->
                    if (isChecked) {
                        // Checked row for an option already in the local selection; it carries the
                        // check icon.
                        DropdownMenuItem(
                            text = { Text(tagSelectable) },
                            onClick = {
                                if (selectedItem.contains(tagSelectable)) {
                                    // Removal reports the new joined list. For example, with "a,c"
                                    // selected, tapping "a" sends "c".
                                    selectedItem.remove(tagSelectable)
                                    onValueChange(selectedItem.joinToString(","))
                                }
                            },
                            leadingIcon = { Icon(Icons.Rounded.Check, null) }
                        )
                    } else {
                        // Unchecked row for an option not yet in the local selection; it has no
                        // leading icon.
                        DropdownMenuItem(
                            text = { Text(tagSelectable) },
                            onClick = {
                                if (!selectedItem.contains(tagSelectable)) {
                                    // New tags are appended, so the string keeps the order of
                                    // selection. For example, with "a" selected, tapping "c" sends
                                    // "a,c".
                                    selectedItem.add(tagSelectable)
                                    onValueChange(selectedItem.joinToString(","))
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}

// region view text

@Composable
fun ViewRaagaText(
    modifier: Modifier = Modifier,
    text: String,
    title: String
) {
    // Scroll position for the body text; it is remembered, so it persists across recompositions.
    val scrollState = rememberScrollState()
    Column(
        modifier = modifier,
        Arrangement.Top,
        Alignment.Start
    ) {
        // The title line is left out entirely when the title is empty, so the body moves up.
        if (title.isNotEmpty()) {
            Text(
                modifier = Modifier.padding(start = 16.dp, top = 12.dp),
                text = title,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurface,
            )
        }
        // The body grows up to max_description_height and scrolls vertically beyond that.
        Text(
            modifier = Modifier
                .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 12.dp)
                .heightIn(max = dimensionResource(R.dimen.max_description_height))
                .verticalScroll(scrollState),
            color = MaterialTheme.colorScheme.onSurface,
            text = text,
        )
    }
}

@Composable
fun ViewRaagaHTMLText(
    modifier: Modifier = Modifier,
    html: String,
    title: String
) {
    // Handler used to open link targets when a link in the HTML is tapped.
    val uriHandler = LocalUriHandler.current
    // The HTML is parsed again on every recomposition. Legacy mode separates block elements with
    // blank lines.
    val parsedHtml = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
    // A tap opens the link through the platform URI handler. Any exception from that is logged at
    // debug level and dropped, so a link that can't be opened leaves the screen as it is.
    val annotatedText = parsedHtml.toAnnotatedString { urlSpan ->
        try {
            uriHandler.openUri(urlSpan.url)
        } catch (e: Exception) {
            Log.d("URI", "Failed to open URI with $e")
        }
    }
    // Scroll position for the rendered body; it is remembered across recompositions.
    val scrollState = rememberScrollState()
    Column(
        modifier = modifier,
        Arrangement.Top,
        Alignment.Start
    ) {
        // As in ViewRaagaText, the title appears only when it is non-empty.
        if (title.isNotEmpty()) {
            Text(
                modifier = Modifier.padding(start = 16.dp, top = 12.dp),
                text = title,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurface,
            )
        }
        // Same height cap and scrolling as ViewRaagaText, but drawn from the styled, linked text.
        Text(
            modifier = Modifier
                .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 12.dp)
                .heightIn(max = dimensionResource(R.dimen.max_description_height))
                .verticalScroll(scrollState),
            color = MaterialTheme.colorScheme.onSurface,
            text = annotatedText,
        )
    }
}

// Converts the Android spans of parsed HTML into Compose styles and links
private fun Spanned.toAnnotatedString(
    onClickUrl: (URLSpan) -> Unit
): AnnotatedString {
    // The plain text is appended first, so every span offset from the Spanned indexes the same
    // characters in the AnnotatedString.
    return buildAnnotatedString {
        append(this@toAnnotatedString.toString())
        // Spans of every type are fetched; types not matched below are skipped, so their
        // formatting is lost. Overlapping spans, such as bold inside a link, each add a style and
        // the styles combine.
        getSpans(0, length, Any::class.java).forEach { span ->
            when (span) {
                is StyleSpan -> {
                    // The Typeface style constant selects which Compose font weight and style to
                    // apply.
                    when (span.style) {
                        // A normal-style span adds nothing, and return@forEach moves on to the
                        // next span.
                        Typeface.NORMAL -> return@forEach
                        // Bold spans become a bold font weight over the same range.
                        Typeface.BOLD -> addStyle(
                            style = SpanStyle(
                                fontWeight = FontWeight.Bold
                            ),
                            start = getSpanStart(span),
                            end = getSpanEnd(span)
                        )

                        // Italic spans become an italic font style over the same range.
                        Typeface.ITALIC -> addStyle(
                            style = SpanStyle(
                                fontStyle = FontStyle.Italic
                            ),
                            start = getSpanStart(span),
                            end = getSpanEnd(span)
                        )

                        // One span carrying both styles yields a single SpanStyle with bold weight
                        // and italic style.
                        Typeface.BOLD_ITALIC -> addStyle(
                            style = SpanStyle(
                                fontWeight = FontWeight.Bold,
                                fontStyle = FontStyle.Italic
                            ),
                            start = getSpanStart(span),
                            end = getSpanEnd(span)
                        )
                    }
                }

                is UnderlineSpan -> addStyle(
                    style = SpanStyle(
                        textDecoration = TextDecoration.Underline
                    ),
                    start = getSpanStart(span),
                    end = getSpanEnd(span)
                )

                is ForegroundColorSpan -> addStyle(
                    style = SpanStyle(
                        color = Color(span.foregroundColor)
                    ),
                    start = getSpanStart(span),
                    end = getSpanEnd(span)
                )

                is URLSpan -> addStyle(
                    style = SpanStyle(
                        textDecoration = TextDecoration.Underline,
                        fontWeight = FontWeight.SemiBold
                    ),
                    start = getSpanStart(span),
                    end = getSpanEnd(span)
                ).also {
                    // The listener replaces the default link opening, so a tap goes only to
                    // onClickUrl. The visible underline and semi-bold weight come from the style
                    // added just before.
                    addLink(
                        url = LinkAnnotation.Url(
                            url = span.url,
                            linkInteractionListener = {
                                onClickUrl(span)
                            }
                        ),
                        start = getSpanStart(span),
                        end = getSpanEnd(span)
                    )
                }
            }
        }
    }
}
// endregion view text
