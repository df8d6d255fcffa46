/*
 * Provides Compose text-field components for a details screen, each driven by values and callbacks
 * owned by the caller rather than by internal state. The editable and display-only fields wrap
 * Material text fields and can mask what they show with the password transformation. The swara
 * input places a read-only field above rows of coloured buttons, and every button press only hands
 * its symbol string to the caller, which is expected to rebuild the field value. The tag picker
 * keeps its own remembered list of selected tags, seeded from a comma-separated string, and
 * reports changes back as a comma-joined string.
 */
package app.dornerix.raagadb.presentation.screens.details.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Clear
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Outlined field whose text is fully controlled by the caller: it shows `value` and forwards every
 * edit to `onValueChange`, so the caller must feed the new value back in or typing has no visible
 * effect. `trailingIcon` has no default and must be passed, but it may be null to show no icon.
 */
@Composable
fun EditTextField(
    modifier: Modifier = Modifier,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    label: String,
    supportingText: String,
    isError: Boolean,
    keyboardOptions: KeyboardOptions = KeyboardOptions(
        keyboardType = KeyboardType.Text,
    ),
    shape: RoundedCornerShape = RoundedCornerShape(0.dp),
    interactionSource: MutableInteractionSource = MutableInteractionSource(),
    singleLine: Boolean = false,
    hideContent: Boolean = false,
    trailingIcon: (@Composable (() -> Unit))?,
) {
    // Masking only changes how the text is drawn; `onValueChange` still receives the real
    // characters.
    val transformation: VisualTransformation = if (hideContent) {
        PasswordVisualTransformation()
    } else {
        VisualTransformation.None
    }
    // The caller's modifier comes first, then the field fills the width and is clipped to `shape`,
    // so a caller-supplied width is overridden by `fillMaxWidth`.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .clip(shape),
        label = { Text(label) },
        supportingText = { Text(supportingText) },
        trailingIcon = trailingIcon,
        isError = isError,
        visualTransformation = transformation,
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        interactionSource = interactionSource,
        colors = TextFieldDefaults.colors()
    )
}

/**
 * Swara entry pad: the field is read-only, so the keyboard cannot change it, and its text changes
 * only when the caller reacts to `onClickSwara`. Each button passes its exact symbol, including
 * the control strings "DEL" and "CLR", which the caller must tell apart from note symbols. The
 * `modifier` parameter is applied to the inner text field, not to the surrounding column.
 */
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
    keyboardOptions: KeyboardOptions = KeyboardOptions(
        keyboardType = KeyboardType.Text,
    ),
    shape: RoundedCornerShape = RoundedCornerShape(0.dp),
    interactionSource: MutableInteractionSource = MutableInteractionSource(),
    singleLine: Boolean = false,
    hideContent: Boolean = false,
) {

    // Same choice as in EditTextField: `hideContent` masks the displayed swaras without changing
    // the value.
    val transformation: VisualTransformation = if (hideContent) {
        PasswordVisualTransformation()
    } else {
        VisualTransformation.None
    }
    // One colour per swara family, shared by every variant of that note. `getValue` throws
    // NoSuchElementException for a key that is not in the map, so any button added below must use
    // one of these eight keys.
    val swaraButtonColorMap: Map<String, Color> = mapOf(
        "Sa" to Color(97, 164, 100),
        "Ri" to Color(248, 168, 49),
        "Ga" to Color(168, 125, 243),
        "Ma" to Color(227, 124, 117),
        "Pa" to Color(60, 173, 187),
        "Dha" to Color(110, 126, 210),
        "Ni" to Color(177, 108, 189),
        "Del" to Color(222, 209, 108),
    )
    // Height is held between 180dp and 320dp. When the extra lower-octave row is shown and the
    // content grows past 320dp, the column scrolls instead of growing further.
    LazyColumn(
        modifier = Modifier
            .heightIn(min = 180.dp, max = 320.dp)
            .fillMaxWidth()
            .padding(bottom = 8.dp),
        verticalArrangement = Arrangement.Center,
    ) {
        // First item: the read-only display of the swaras entered so far, with error styling taken
        // from `isError`.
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
                visualTransformation = transformation,
                keyboardOptions = keyboardOptions,
                singleLine = singleLine,
                interactionSource = interactionSource,
                colors = TextFieldDefaults.colors()
            )
        }
        // All button rows sit in a single lazy item, so they scroll as one block beneath the
        // field.
        item {
            // The lower-octave row appears only when `isMandraSwaraEnabled` is true. Its symbols
            // are lowercase, such as "p" and "d₁", so the caller receives strings that differ from
            // the middle-octave "P" and "D₁".
            if (isMandraSwaraEnabled) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 4.dp, top = 4.dp, end = 4.dp, bottom = 6.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // Each button in these rows gets `weight(1f)`, so the seven buttons here share
                    // the row width equally.
                    SwaraButton(
                        swara = "p",
                        swaraName = "Mandra Panchama",
                        onClick = onClickSwara,
                        modifier = Modifier.weight(1f),
                        buttonColor = swaraButtonColorMap.getValue(key = "Pa"),
                    )
                    SwaraButton(
                        swara = "d₁",
                        swaraName = "Mandra Suddha Dhaivatha",
                        onClick = onClickSwara,
                        modifier = Modifier.weight(1f),
                        buttonColor = swaraButtonColorMap.getValue(key = "Dha"),
                    )
                    SwaraButton(
                        swara = "d₂",
                        swaraName = "Mandra Chatusruthi Dhaivatha",
                        onClick = onClickSwara,
                        modifier = Modifier.weight(1f),
                        buttonColor = swaraButtonColorMap.getValue(key = "Dha"),
                    )
                    SwaraButton(
                        swara = "d₃",
                        swaraName = "Mandra Shadsruthi Dhaivatha",
                        onClick = onClickSwara,
                        modifier = Modifier.weight(1f),
                        buttonColor = swaraButtonColorMap.getValue(key = "Dha"),
                    )
                    SwaraButton(
                        swara = "n₁",
                        swaraName = "Mandra Suddha Nidhada",
                        onClick = onClickSwara,
                        modifier = Modifier.weight(1f),
                        buttonColor = swaraButtonColorMap.getValue(key = "Ni"),
                    )
                    SwaraButton(
                        swara = "n₂",
                        swaraName = "Mandra Kaishiki Nishada",
                        onClick = onClickSwara,
                        modifier = Modifier.weight(1f),
                        buttonColor = swaraButtonColorMap.getValue(key = "Ni"),
                    )
                    SwaraButton(
                        swara = "n₃",
                        swaraName = "Mandra Kakali Nishada",
                        onClick = onClickSwara,
                        modifier = Modifier.weight(1f),
                        buttonColor = swaraButtonColorMap.getValue(key = "Ni"),
                    )
                }
            }
            // Middle-octave Sa, Ri and Ga variants, seven buttons. This row has no top padding,
            // unlike the lower-octave row above it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 4.dp, end = 4.dp, bottom = 6.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                SwaraButton(
                    swara = "S",
                    swaraName = "Aadhara Shadja",
                    onClick = onClickSwara,
                    modifier = Modifier.weight(1f),
                    buttonColor = swaraButtonColorMap.getValue(key = "Sa"),
                )
                SwaraButton(
                    swara = "R₁",
                    swaraName = "Suddha Rishabha",
                    onClick = onClickSwara,
                    modifier = Modifier.weight(1f),
                    buttonColor = swaraButtonColorMap.getValue(key = "Ri"),
                )
                SwaraButton(
                    swara = "R₂",
                    swaraName = "Chathusruthi Rishabha",
                    onClick = onClickSwara,
                    modifier = Modifier.weight(1f),
                    buttonColor = swaraButtonColorMap.getValue(key = "Ri"),
                )
                SwaraButton(
                    swara = "R₃",
                    swaraName = "Shadsruthi Rishabha",
                    onClick = onClickSwara,
                    modifier = Modifier.weight(1f),
                    buttonColor = swaraButtonColorMap.getValue(key = "Ri"),
                )
                SwaraButton(
                    swara = "G₁",
                    swaraName = "Suddha Gandhara",
                    onClick = onClickSwara,
                    modifier = Modifier.weight(1f),
                    buttonColor = swaraButtonColorMap.getValue(key = "Ga"),
                )
                SwaraButton(
                    swara = "G₂",
                    swaraName = "Sadharana Gandhara",
                    onClick = onClickSwara,
                    modifier = Modifier.weight(1f),
                    buttonColor = swaraButtonColorMap.getValue(key = "Ga"),
                )
                SwaraButton(
                    swara = "G₃",
                    swaraName = "Anthara Gandhara",
                    onClick = onClickSwara,
                    modifier = Modifier.weight(1f),
                    buttonColor = swaraButtonColorMap.getValue(key = "Ga"),
                )
            }
            // Ma, Pa and Dha variants, six buttons. Because every child is weighted, the centred
            // arrangement has little effect on where the buttons sit.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 6.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                SwaraButton(
                    swara = "M₁",
                    swaraName = "Suddha Madhyama",
                    onClick = onClickSwara,
                    modifier = Modifier.weight(1f),
                    buttonColor = swaraButtonColorMap.getValue(key = "Ma"),
                )
                SwaraButton(
                    swara = "M₂",
                    swaraName = "Prathi Madhyama",
                    onClick = onClickSwara,
                    modifier = Modifier.weight(1f),
                    buttonColor = swaraButtonColorMap.getValue(key = "Ma"),
                )
                SwaraButton(
                    swara = "P",
                    swaraName = "Panchama",
                    onClick = onClickSwara,
                    modifier = Modifier.weight(1f),
                    buttonColor = swaraButtonColorMap.getValue(key = "Pa"),
                )
                SwaraButton(
                    swara = "D₁",
                    swaraName = "Suddha Dhaivatha",
                    onClick = onClickSwara,
                    modifier = Modifier.weight(1f),
                    buttonColor = swaraButtonColorMap.getValue(key = "Dha"),
                )
                SwaraButton(
                    swara = "D₂",
                    swaraName = "Chathusruthi Dhaivatha",
                    onClick = onClickSwara,
                    modifier = Modifier.weight(1f),
                    buttonColor = swaraButtonColorMap.getValue(key = "Dha"),
                )
                SwaraButton(
                    swara = "D₃",
                    swaraName = "Shadsruthi Dhaivatha",
                    onClick = onClickSwara,
                    modifier = Modifier.weight(1f),
                    buttonColor = swaraButtonColorMap.getValue(key = "Dha"),
                )
            }
            // Ni variants, the upper Sa "Ṡ" and the two control buttons. The controls share the
            // "Del" colour so they stand apart from the note buttons.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                SwaraButton(
                    swara = "N₁",
                    swaraName = "Suddha Nidhada",
                    onClick = onClickSwara,
                    modifier = Modifier.weight(1f),
                    buttonColor = swaraButtonColorMap.getValue(key = "Ni"),
                )
                SwaraButton(
                    swara = "N₂",
                    swaraName = "Kaishiki Nishaada",
                    onClick = onClickSwara,
                    modifier = Modifier.weight(1f),
                    buttonColor = swaraButtonColorMap.getValue(key = "Ni"),
                )
                SwaraButton(
                    swara = "N₃",
                    swaraName = "Kakali Nishaada",
                    onClick = onClickSwara,
                    modifier = Modifier.weight(1f),
                    buttonColor = swaraButtonColorMap.getValue(key = "Ni"),
                )
                SwaraButton(
                    swara = "Ṡ",
                    swaraName = "Thara Shadja",
                    onClick = onClickSwara,
                    modifier = Modifier.weight(1f),
                    buttonColor = swaraButtonColorMap.getValue(key = "Sa"),
                )
                // "DEL" is delivered through the same callback as the notes, so removing the last
                // entry depends entirely on the caller checking for this string.
                SwaraButton(
                    swara = "DEL",
                    swaraName = "Delete Last",
                    onClick = onClickSwara,
                    modifier = Modifier.weight(1f),
                    buttonColor = swaraButtonColorMap.getValue(key = "Del"),
                )
                // "CLR" is likewise just a string, and clearing the field happens only if the
                // caller handles it.
                SwaraButton(
                    swara = "CLR",
                    swaraName = "Clear All",
                    onClick = onClickSwara,
                    modifier = Modifier.weight(1f),
                    buttonColor = swaraButtonColorMap.getValue(key = "Del"),
                )
            }
        }
    }
}

/**
 * One pad key: the button face shows the short symbol, the tooltip shows `swaraName`, and a click
 * calls `onClick` with the symbol. Inside the caller's modifier the button asks for a 44dp width
 * with 2dp padding, leaving 40dp inside. `aspectRatio(1.2f)` then makes the inner height about
 * 33dp, when the row allows that width.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SwaraButton(
    swara: String,
    swaraName: String,
    onClick: (String) -> Unit,
    modifier: Modifier = Modifier,
    buttonColor: Color,
) {
    // Plain tooltip positioned by the default provider. The remembered tooltip state gives each
    // button its own show and hide state across recompositions.
    TooltipBox(
        positionProvider = TooltipDefaults.rememberPlainTooltipPositionProvider(),
        tooltip = {
            Surface(
                border = ButtonDefaults.outlinedButtonBorder(enabled = true)
            ) {
                Text(
                    text = swaraName,
                    modifier = Modifier.padding(8.dp),
                    fontSize = 12.sp
                )
            }
        },
        state = rememberTooltipState(),
        content = {
            IconButton(
                onClick = { onClick(swara) },
                modifier = modifier
                    .width(44.dp)
                    .padding(2.dp)
                    .aspectRatio(1.2f),
                colors = IconButtonColors(
                    containerColor = buttonColor,
                    contentColor = Color.Unspecified,
                    disabledContainerColor = Color.Unspecified,
                    disabledContentColor = Color.Unspecified,
                )
            ) {
                // Bold 12sp symbol label, the same size as the tooltip text.
                Text(
                    text = swara,
                    color = Color.Unspecified,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    )
}

/**
 * Multi-select tag picker. The read-only field shows the selected tags joined with commas, the
 * dropdown toggles entries from `tagItemList`, and each toggle reports the new joined string
 * through `onValueChange`. The clear icon reports through `clearIconClicked` instead.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TagsDropdownMenu(
    raagaTags: String,
    tagItemList: List<String>,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    clearIconClicked: (TextFieldValue) -> Unit
) {
    // Open or closed state of the menu, kept locally and flipped by the dropdown box.
    var expanded by remember { mutableStateOf(false) }
    // The selection outlives recompositions, and the seeding below only ever adds to it. A tag the
    // caller drops from `raagaTags` therefore stays selected until it is removed in the menu or
    // cleared.
    val selectedTags: SnapshotStateList<String> = remember { mutableStateListOf() }
    // Seed the selection from the comma-separated tags without duplicates
    if (raagaTags.isNotEmpty()) {
        // This runs on every recomposition, and the `contains` check keeps repeated runs from
        // duplicating entries. The split keeps whitespace and empty pieces: "Happy,Sad" gives
        // "Happy" and "Sad", but "Happy, Sad" gives "Happy" and " Sad".
        raagaTags.split(",").forEach {
            if (!selectedTags.contains(it)) {
                selectedTags.add(it)
            }
        }
    }

    // The box toggles `expanded` when the anchored field is clicked and passes the new state back
    // through `onExpandedChange`.
    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = {
            expanded = it
        }
    ) {
        // The shown text is rebuilt from the local list, not from `raagaTags`, so order follows
        // the selection order. The field is read-only, so its `onValueChange` is not the normal
        // way the value changes.
        OutlinedTextField(
            value = selectedTags.joinToString(","),
            onValueChange = {
                onValueChange(it)
            },
            modifier = modifier
                .menuAnchor(type = MenuAnchorType.PrimaryEditable, enabled = true),
            readOnly = true,
            label = {
                Text("Raga Tags")
            },
            placeholder = {
                Text("Select or Create")
            },
            trailingIcon = {
                if (raagaTags.isNotEmpty()) {
                    // The clear icon's visibility depends on the caller's `raagaTags` string, not
                    // on the local list.
                    Icon(
                        imageVector = Icons.Rounded.Clear,
                        contentDescription = null,
                        modifier = Modifier
                            .clickable {
                                // The local list is emptied first, then the caller is told with an
                                // empty value. If the caller leaves `raagaTags` non-empty, the
                                // seeding step re-adds those tags on the next recomposition.
                                selectedTags.clear()
                                clearIconClicked(TextFieldValue())
                            }
                    )
                }
            },
            isError = false,
            singleLine = false,
            colors = ExposedDropdownMenuDefaults.textFieldColors()
        )
        // `requiredWidth` fixes the menu at 250dp regardless of the width the anchor allows.
        ExposedDropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.requiredWidth(250.dp)
        ) {
            // The menu lists only `tagItemList`, so a tag seeded from `raagaTags` that is not in
            // this list still appears in the field but cannot be toggled here.
            tagItemList.forEach {
                // The animation target is whether the tag is currently selected, so toggling a tag
                // animates between the checked and unchecked versions of its row.
                AnimatedContent(
                    targetState = selectedTags.contains(it),
                    label = "Animate the selected item"
                ) { isSelected ->
                    if (isSelected) {
                        DropdownMenuItem(
                            text = { Text(it) },
                            onClick = {
                                if (selectedTags.contains(it)) {
                                    // The tag is removed before the join so the callback sees the
                                    // updated list. For example, with "Happy" and "Sad" selected,
                                    // tapping "Sad" reports "Happy".
                                    selectedTags.remove(it)
                                    onValueChange(selectedTags.joinToString(","))
                                }
                            },
                            leadingIcon = {
                                Icon(
                                    imageVector = Icons.Rounded.CheckCircle,
                                    contentDescription = null
                                )
                            }
                        )
                    } else {
                        DropdownMenuItem(
                            text = { Text(it) },
                            onClick = {
                                if (!selectedTags.contains(it)) {
                                    // New tags are appended at the end. For example, with "Happy"
                                    // selected, tapping "Calm" reports "Happy,Calm".
                                    selectedTags.add(it)
                                    onValueChange(selectedTags.joinToString(","))
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Display-only field: it is read-only, never in the error state, and its container and indicator
 * colours are transparent, so it looks like a label above plain text.
 */
@Composable
fun ViewTextField(
    modifier: Modifier = Modifier,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    label: String,
    keyboardOptions: KeyboardOptions = KeyboardOptions(
        keyboardType = KeyboardType.Text,
    ),
    shape: RoundedCornerShape = RoundedCornerShape(0.dp),
    interactionSource: MutableInteractionSource = MutableInteractionSource(),
    singleLine: Boolean = false,
    hideContent: Boolean = false,
) {
    // Same masking rule as the editable fields; only the drawing of the text changes.
    val transformation: VisualTransformation = if (hideContent) {
        PasswordVisualTransformation()
    } else {
        VisualTransformation.None
    }
    // Filled TextField rather than outlined. With every container and indicator colour set to
    // transparent, only the label and the text remain visible.
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .clip(shape),
        readOnly = true,
        label = { Text(label) },
        isError = false,
        visualTransformation = transformation,
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        interactionSource = interactionSource,
        colors = TextFieldDefaults.colors(
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
        )
    )
}
