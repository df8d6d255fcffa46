/*
 * Two modal bottom sheets let the user narrow the raaga list, one by tags and one by
 * aaroha/avaroha swara sequences. The caller owns all the filter state and passes it in as
 * MutableState flags and mutable lists. Each sheet collects input through a boxed editor
 * composable and, on its search button, appends the parsed entries to the caller's lists. It then
 * closes itself and resets viewByType to 0. Dismissing a sheet, or searching with empty input,
 * switches the filter flag off when there is nothing to filter on, so the caller can read the flag
 * as "filter active".
 */
package app.dornerix.raagadb.presentation.screens.raagas.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dornerix.raagadb.R
import app.dornerix.raagadb.presentation.screens.details.components.SwarasTextField
import app.dornerix.raagadb.presentation.screens.details.components.TagsDropdownMenu

/**
 * Shows the tag filter sheet. Closing it by dismiss or by search always sets openFilterDialog to
 * false. filterByTags ends up false only when no tags are collected. filterByTagsAny is handed to
 * FilterByTagsBox for the Any/All choice, and filterByTagsList receives the chosen tags.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RaagaFilterByTagsBottomSheet(
    openFilterDialog: MutableState<Boolean>,
    viewByType: MutableState<Int>,
    filterByTags: MutableState<Boolean>,
    filterByTagsAny:MutableState<Boolean>,
    filterByTagsList:MutableList<String>
) {
    // With skipPartiallyExpanded the sheet opens straight to its full height instead of stopping
    // half open.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )
    // Dismissing never touches the list. It only clears the flag when the list is already empty,
    // so earlier tag filters stay active.
    ModalBottomSheet(
        onDismissRequest = {
            openFilterDialog.value = false
            if(filterByTagsList.isEmpty())
                filterByTags.value=false
        },
        sheetState = sheetState,
    ) {
        // The pending tag text is remembered inside the sheet content, so it starts empty whenever
        // the content is composed afresh. It is only copied to filterByTagsList on search.
        val filterText = remember {
            mutableStateOf("")
        }
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally

        ) {
            Text(
                text = stringResource(R.string.filter_raagas_by_tags),
                modifier = Modifier.padding(16.dp),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            // The editor box appears only while filterByTags is true, so the caller sets that flag
            // before opening the sheet.
            if(filterByTags.value) {
                FilterByTagsBox(
                    filterByTagsAny,filterText
                )
            }
            Row(modifier= Modifier
                .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
                ) {

                // The text is split on commas and appended, never replacing earlier entries:
                // "Vakra,Varja" adds two entries. Empty text adds nothing and turns the tag filter
                // off. A non-empty text leaves the flag as the caller set it.
                Button(onClick = {
                    if(filterText.value!="")
                        filterByTagsList.addAll(filterText.value.split(",").toMutableStateList())
                    if(filterText.value=="")
                        filterByTags.value=false
                    openFilterDialog.value=false
                    viewByType.value=0
                },modifier= Modifier.padding(8.dp)
                ) {
                    Icon(imageVector = Icons.Default.Search, contentDescription = "Show snackbar button")

                }
            }
        }
    }
}

/**
 * Shows the aaroha/avaroha filter sheet and works like the tag sheet. Here a filter survives as
 * long as either of the two swara lists is non-empty.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RaagaFilterByAarohaAvarohaBottomSheet(
    openFilterDialog: MutableState<Boolean>,
    viewByType: MutableState<Int>,
    filterByAarohaAvaroha: MutableState<Boolean>,
    filterByExactAarohaAvaroha:MutableState<Boolean>,
    filterByAarohaList:MutableList<String>,
    filterByAvarohaList:MutableList<String>
) {
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )
    // The flag is cleared on dismiss only when both lists are empty; one non-empty list keeps the
    // filter on.
    ModalBottomSheet(
        onDismissRequest = {
            openFilterDialog.value = false
            if(filterByAarohaList.isEmpty() && filterByAvarohaList.isEmpty())
                filterByAarohaAvaroha.value=false
        },
        sheetState = sheetState,
    ) {

        // Both sequences are held as TextFieldValue so the editor can copy them while keeping
        // their other fields. They live only while this sheet content stays composed.
        val aarohaText = remember {
            mutableStateOf(TextFieldValue())
        }
        val avarohaText = remember {
            mutableStateOf(TextFieldValue())
        }
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally

        ) {
            Text(
                text = stringResource(R.string.filter_raagas_by_aarohaavaroha),
                modifier = Modifier.padding(16.dp),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            // The editor box shows only while filterByAarohaAvaroha is true.
            if(filterByAarohaAvaroha.value ) {
                FilterByAarohaAvarohaBox(
                    filterByExactAarohaAvaroha ,aarohaText,avarohaText
                )
            }
            Row(modifier= Modifier
                .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                // Each non-empty text is trimmed and split on single spaces, then appended to its
                // own list: aaroha "S R2 G3" adds three entries to filterByAarohaList. Only when
                // both texts are empty is the filter turned off.
                Button(onClick = {
                    if (aarohaText.value.text != "")
                        filterByAarohaList.addAll(aarohaText.value.text.trim().split(" "))
                    if (avarohaText.value.text != "")
                        filterByAvarohaList.addAll(avarohaText.value.text.trim().split(" "))
                    if(aarohaText.value.text==""&&avarohaText.value.text=="")
                        filterByAarohaAvaroha.value=false
                    openFilterDialog.value=false
                    viewByType.value=0
                },modifier = Modifier.padding(8.dp)) {
                    Icon(imageVector = Icons.Default.Search, contentDescription = "Show snackbar button")
                }
            }
        }
    }
}

/**
 * Edits both swara sequences in one shared field. An Aaroha/Avaroha segmented control decides
 * which of the two states the field shows and which one receives input. Two chips above it set
 * filterByExactAarohaAvaroha to true or false.
 */
@Composable
fun FilterByAarohaAvarohaBox(
    filterByExactAarohaAvaroha: MutableState<Boolean>,
    raagaAaroha: MutableState<TextFieldValue>,
    raagaAvaroha: MutableState<TextFieldValue>
) {
    Box (
        modifier = Modifier
            .padding(6.dp)
            .border(1.dp, Color.LightGray, RoundedCornerShape(5))
            ,
        contentAlignment = Alignment.TopStart,
    ){
        Column (modifier=Modifier.padding(top = 6.dp, bottom = 6.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                // Clicking a chip sets the flag rather than toggling it, so clicking the chip that
                // is already selected changes nothing. The two chips always show opposite
                // selection.
                FilterChip(
                    onClick = { filterByExactAarohaAvaroha.value=true },
                    label = {
                        Text("Exact Match")
                    },
                    selected = filterByExactAarohaAvaroha.value,
                    modifier = Modifier.padding(start = 8.dp),
                    leadingIcon = if(filterByExactAarohaAvaroha.value) {
                        {
                            Icon(
                                imageVector = Icons.Default.Check,
                                contentDescription = "Done icon",
                                modifier = Modifier.size(FilterChipDefaults.IconSize)
                            )
                        }
                    } else {
                        null
                    },
                    shape = RoundedCornerShape(50),
                    border = FilterChipDefaults.filterChipBorder(
                        true,
                        filterByExactAarohaAvaroha.value,
                        borderColor = Color.LightGray,
                        selectedBorderColor = Color.Gray,
                        selectedBorderWidth = 2.dp
                    )
                )
                FilterChip(
                    onClick = { filterByExactAarohaAvaroha.value=false },
                    label = {
                        Text("Faulty Match")
                    },
                    selected = !filterByExactAarohaAvaroha.value,
                    modifier = Modifier.padding(start = 8.dp),
                    leadingIcon = if(!filterByExactAarohaAvaroha.value) {
                        {
                            Icon(
                                imageVector = Icons.Default.Check,
                                contentDescription = "Done icon",
                                modifier = Modifier.size(FilterChipDefaults.IconSize)
                            )
                        }
                    } else {
                        null
                    },
                    shape = RoundedCornerShape(50),
                    border = FilterChipDefaults.filterChipBorder(
                        true,
                        !filterByExactAarohaAvaroha.value,
                        borderColor = Color.LightGray,
                        selectedBorderColor = Color.Gray,
                        selectedBorderWidth = 2.dp
                    )
                )
            }

            // selectedOption decides which sequence is edited, and selectedIndex decides which
            // segment is highlighted. Both are set together in onClick and reset to Aaroha when
            // this box is composed afresh.
            val options = listOf("Aaroha", "Avaroha")
            val selectedOption = remember {
                mutableStateOf(options[0])
            }
            val selectedIndex = remember {
                mutableIntStateOf(0)
            }
            SingleChoiceSegmentedButtonRow (modifier = Modifier.padding(top = 6.dp)){
                options.forEach { label ->
                    SegmentedButton(
                        selected = options.indexOf(label) == selectedIndex.intValue,
                        onClick = {
                            selectedIndex.intValue = options.indexOf(label)
                            selectedOption.value = label
                                  },
                        shape = SegmentedButtonDefaults.itemShape(index = options.indexOf(label), count = options.size,),
                        label = { Text(text = label) },
                    )
                }
            }
            // The field shows whichever sequence the segment selects, so switching segments swaps
            // its contents without losing either text.
            val value = if(selectedOption.value == "Aaroha")
                raagaAaroha.value
            else
                raagaAvaroha.value
            // The hint follows the same choice; the empty hint is used only for an option outside
            // the two listed.
            val hint = if(selectedOption.value ==  "Aaroha")
                "Enter the Aaroha of Raaga"
            else if(selectedOption.value ==  "Avaroha")
                "Enter the Avaroha of Raaga"
            else
                ""
            // "DEL" drops the last swara, "CLR" clears the field, anything else is appended
            val onTextFieldInput = remember(raagaAaroha, raagaAvaroha) {
                { input: String ->
                    if(selectedOption.value == "Aaroha"){
                        // The lambda is remembered keyed only on the two states, but it reads
                        // selectedOption at call time, so input follows the current segment. For
                        // "S R2 G3", DEL cuts after the last space and trims to "S R2". With no
                        // space, the missing-delimiter value "" empties the field. Appending "M1"
                        // to "S R2" gives "S R2 M1", and to "" gives "M1".
                        val currentText = raagaAaroha.value.text
                        raagaAaroha.value = raagaAaroha.value.copy(
                            text = when (input) {
                                "DEL" -> currentText.replaceAfterLast(" ", "", "").trim()
                                "CLR" -> ""
                                else -> {
                                    if (currentText != "") currentText + " " + input
                                    else input
                                }
                            }
                        )
                    }
                    else {
                        // The same edit rules as above, applied to the avaroha state when the
                        // Avaroha segment is selected.
                        val currentText = raagaAvaroha.value.text
                        raagaAvaroha.value = raagaAvaroha.value.copy(
                            text = when (input) {
                                "DEL" -> currentText.replaceAfterLast(" ", "", "").trim()
                                "CLR" -> ""
                                else -> {
                                    if (currentText != "") currentText + " " + input
                                    else input
                                }
                            }
                        )
                    }

                }
            }
            // This callback ignores every value it receives, so the two states change only through
            // onTextFieldInput.
            val onValueChange = remember {
                { input: TextFieldValue -> }
            }
            // The segment label goes in as swarasText, next to the selected sequence, the input
            // callback and the hint.
            SwarasTextField(
                onTextFieldInput,
                modifier = Modifier.padding(start = 8.dp, end = 8.dp),
                swaras = value,
                swarasText = selectedOption.value, onValueChangeSwaras = onValueChange, supportingText = hint, false, false
            )
        }

    }
}

/**
 * Edits the tag filter. An Any/All segmented control writes filterByTagsAny, and a tags dropdown
 * over raagaTagItems writes filterTags, which the sheet later splits on commas.
 */
@Composable
fun FilterByTagsBox(
    filterByTagsAny: MutableState<Boolean>,
    filterTags: MutableState<String>
) {
    Column (modifier=Modifier
        .padding(start = 6.dp, end = 6.dp, bottom = 6.dp)
        .border(1.dp, Color.LightGray, RoundedCornerShape(10))
        ,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally) {

        val options = listOf("Any", "All")
        val selectedIndex = remember {
            // The highlighted segment is seeded once from filterByTagsAny: true selects Any (0)
            // and false selects All (1). It is not re-read while the box stays composed.
            mutableIntStateOf(if (filterByTagsAny.value) 0 else 1)
        }
        SingleChoiceSegmentedButtonRow (modifier = Modifier.padding(top = 6.dp)){
            options.forEach { label ->
                SegmentedButton(
                    selected = options.indexOf(label) == selectedIndex.intValue,
                    onClick = {
                        selectedIndex.intValue = options.indexOf(label)
                        filterByTagsAny.value= (selectedIndex.intValue != 1)
                    },
                    shape = SegmentedButtonDefaults.itemShape(index = options.indexOf(label), count = options.size,),
                    label = { Text(text = label) },
                )
            }
        }
        val value = filterTags.value
        val tags = raagaTagItems

        // A tag picked in the dropdown replaces the whole filter text instead of being added to
        // it.
        val onTagSelected = remember(filterTags) { { input: String -> filterTags.value = input } }
        val modifier = Modifier
            .padding(start = 8.dp, top = 6.dp, end = 8.dp, bottom = 12.dp)
            .fillMaxWidth()
        // Clearing ignores the TextFieldValue passed in and always empties the filter text.
        val onClear = remember(filterTags) { { input: TextFieldValue -> filterTags.value = "" } }
        TagsDropdownMenu(value, tags, onTagSelected, modifier, onClear)


    }
}

/**
 * The tags a raaga can carry, offered by the tag filter and the edit screen.
 */
val raagaTagItems = listOf(
    "Sampoorna", "Audava", "Shadava",
    "Sampoorna-Audava", "Sampoorna-Shadava",
    "Audava-Sampoorna", "Audava-Shadava",
    "Shadava-Sampoorna", "Shadava-Audava",
    "Swaranthara", "Vakra", "Varja",
    "UbhayaVakra", "Upanga", "Bhashanga",
    "PrathiMadhyama", "Nishadantha", "Panchamantha", "Vivadi",
    "MoorchhanaKaaraka",
    "Hindusthani", "Sopaana", "Kathakali",
    "Persian", "Arabic"
)
