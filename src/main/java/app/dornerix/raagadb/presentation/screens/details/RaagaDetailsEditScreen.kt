/*
 * An edit form for one raaga. Every field's text lives in RaagaDetailsViewModel state and is
 * written back through its update and clear methods. The screen loads the raaga for the given id
 * once per id and recomposes as those states change. The Done action checks the four required
 * fields, then asks the view model to save and leaves the screen. The swara fields accept typed
 * text, or are built from tapped swaras that swarasInput appends or removes one space-separated
 * token at a time.
 */
package app.dornerix.raagadb.presentation.screens.details

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Done
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import app.dornerix.raagadb.R
import app.dornerix.raagadb.presentation.components.NavigationIcon
import app.dornerix.raagadb.presentation.components.RaagasScaffold
import app.dornerix.raagadb.presentation.components.TitleText
import app.dornerix.raagadb.presentation.screens.details.components.EditRaagaTextField
import app.dornerix.raagadb.presentation.screens.details.components.SearchableMelaDropdownMenu
import app.dornerix.raagadb.presentation.screens.details.components.SwarasTextField
import app.dornerix.raagadb.presentation.screens.details.components.TagsDropdownMenu
import app.dornerix.raagadb.presentation.screens.details.viewmodel.RaagaDetailsViewModel
import app.dornerix.raagadb.presentation.screens.raagas.components.raagaTagItems
import app.dornerix.raagadb.presentation.screens.settings.viewmodel.SettingsViewModel

/**
 * Adds (id 0) or edits a raaga. Saving needs mela, name, aaroha and avaroha; a missing one is
 * marked as an error and nothing is saved.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RaagaDetailsEdit(
    id: Int,
    name: String,
    settingsModel: SettingsViewModel,
    controller: NavController,
) {
    // Hilt scopes the view model to the current navigation entry, so the field states outlive
    // recomposition; the form reads and writes them instead of keeping local text state.
    val raagaDetailsViewModel: RaagaDetailsViewModel = hiltViewModel()
    // Errors stay hidden until the first save attempt. Nothing on this screen resets the flag, so
    // after that attempt the error marks follow later edits live.
    val isSaveClicked = remember { mutableStateOf(false) }
    // Keyed on id, so the raaga is loaded once and not on every recomposition; a different id
    // loads again.
    LaunchedEffect(id) {
        raagaDetailsViewModel.setupRaagaData(id)
    }
    // The same mela list feeds both the dropdown's option labels and the lookup of the picked
    // option.
    val melaRaagas = raagaDetailsViewModel.getAllMelaRaagas()
    // The mela number as text, for example "15". The dropdown shows it as "15. " followed by
    // whatever getMelaRaaga returns for it, and shows an empty value when it is blank.
    val mela = raagaDetailsViewModel.raagaMela.value.text
    // isError is read by position (0 mela, 1 name, 2 aaroha, 3 avaroha), so reordering this list
    // changes which field shows which error.
    val required = listOf(
        raagaDetailsViewModel.raagaMela,
        raagaDetailsViewModel.raagaName,
        raagaDetailsViewModel.raagaAaroha,
        raagaDetailsViewModel.raagaAvaroha
    )
    // A field is marked only after a save attempt and only if its text is blank, so whitespace
    // alone counts as missing; before the first attempt all four entries are false.
    val isError = required.map { isSaveClicked.value && it.value.text.isBlank() }
    val errorText = stringResource(R.string.invalid_input)
    // The flag is set before the check so a failed attempt shows its marks. If any required field
    // is blank, nothing is saved and the screen stays open.
    val onSaveClick = {
        isSaveClicked.value = true
        if (required.none { it.value.text.isBlank() }) {
            // saveRaaga gets the same id, 0 for a new raaga, and navigation follows as soon as the
            // call returns.
            raagaDetailsViewModel.saveRaaga(id)
            controller.navigateUp()
        }
    }

    RaagasScaffold(
        topBar = {
            TopAppBar(
                title = { TitleText(name) },
                navigationIcon = { NavigationIcon(navigateBack = { controller.navigateUp() }) },
                actions = {
                    IconButton(onClick = onSaveClick) {
                        Icon(Icons.Rounded.Done, contentDescription = stringResource(R.string.done))
                    }
                }
            )
        }
    ) {
        // The column scrolls so all eight fields stay reachable when their content grows taller
        // than the screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState())
        ) {
            // Name is required and reads its error from index 1; the trailing button empties it
            // through clearRaagaName.
            EditRaagaTextField(
                value = raagaDetailsViewModel.raagaName.value,
                onValueChange = raagaDetailsViewModel::updateRaagaName,
                label = stringResource(R.string.name),
                supportingText = if (isError[1]) errorText else "",
                isError = isError[1],
                singleLine = true,
                trailingIcon = {
                    IconButton(
                        onClick = raagaDetailsViewModel::clearRaagaName,
                        content = ComposableSingletonsRaagaDetailsEditScreenKt.clearIconFirst
                    )
                }
            )
            // Synonym is optional, so it never shows an error.
            EditRaagaTextField(
                value = raagaDetailsViewModel.raagaSynonym.value,
                onValueChange = raagaDetailsViewModel::updateRaagaSynonym,
                label = stringResource(R.string.synonym),
                supportingText = "",
                isError = false,
                singleLine = true,
                trailingIcon = {
                    IconButton(
                        onClick = raagaDetailsViewModel::clearRaagaSynonym,
                        content = ComposableSingletonsRaagaDetailsEditScreenKt.clearIconSecond
                    )
                }
            )
            // Options read "<mela>. <name>"; picking one sets the mela number and its chakra.
            SearchableMelaDropdownMenu(
                melaOptionsList = melaRaagas.map { "${it.mela}. ${it.name}" },
                onItemSelected = { selected ->
                    melaRaagas.find { "${it.mela}. ${it.name}" == selected }?.let {
                        // The picked label is matched back by rebuilding the same "<mela>. <name>"
                        // string; an unmatched string changes nothing, and with duplicate labels
                        // find takes the first.
                        raagaDetailsViewModel.updateRaagaMela(TextFieldValue(it.mela.toString()))
                        // The chakra comes from the same picked entry as the number, so both
                        // change together; clearing goes through clearMela instead.
                        raagaDetailsViewModel.updateRaagaMelaChakra(TextFieldValue(it.melaChakra))
                    }
                },
                onClearClicked = raagaDetailsViewModel::clearMela,
                value = if (mela.isBlank()) "" else "$mela. ${raagaDetailsViewModel.getMelaRaaga(mela)}",
                label = stringResource(R.string.mela),
                supportingText = if (isError[0]) errorText else "",
                isError = isError[0],
            )
            // Aaroha is required and reads its error from index 2. A tapped swara goes through
            // swarasInput against the field's current value, while typed text replaces the value
            // through updateRaagaAaroha.
            SwarasTextField(
                onClickSwara = { input ->
                    raagaDetailsViewModel.updateRaagaAaroha(swarasInput(raagaDetailsViewModel.raagaAaroha.value, input))
                },
                swaras = raagaDetailsViewModel.raagaAaroha.value,
                swarasText = stringResource(R.string.aaroha),
                onValueChangeSwaras = raagaDetailsViewModel::updateRaagaAaroha,
                supportingText = if (isError[2]) errorText else "",
                isError = isError[2],
                isMandraSwaraEnabled = settingsModel.settings.value.isMandraSwaraEnabled,
            )
            // Avaroha works the same as aaroha, with its own state and error index 3.
            SwarasTextField(
                onClickSwara = { input ->
                    raagaDetailsViewModel.updateRaagaAvaroha(swarasInput(raagaDetailsViewModel.raagaAvaroha.value, input))
                },
                swaras = raagaDetailsViewModel.raagaAvaroha.value,
                swarasText = stringResource(R.string.avaroha),
                onValueChangeSwaras = raagaDetailsViewModel::updateRaagaAvaroha,
                supportingText = if (isError[3]) errorText else "",
                isError = isError[3],
                isMandraSwaraEnabled = settingsModel.settings.value.isMandraSwaraEnabled,
            )
            // Tags are held as one text value. The dropdown reports the whole new string, and its
            // clear action hands a TextFieldValue straight to updateRaagaTags.
            TagsDropdownMenu(
                raagaTags = raagaDetailsViewModel.raagaTags.value.text,
                tagItemList = raagaTagItems,
                onValueChange = { raagaDetailsViewModel.updateRaagaTags(TextFieldValue(it)) },
                modifier = Modifier.fillMaxWidth(),
                clearIconClicked = raagaDetailsViewModel::updateRaagaTags
            )
            // Description and information are optional: they never show an error and, unlike name
            // and synonym, are not set to a single line here.
            EditRaagaTextField(
                value = raagaDetailsViewModel.raagaDescription.value,
                onValueChange = raagaDetailsViewModel::updateRaagaDescription,
                label = stringResource(R.string.description),
                supportingText = "",
                isError = false,
                trailingIcon = {
                    IconButton(
                        onClick = raagaDetailsViewModel::clearRaagaDescription,
                        content = ComposableSingletonsRaagaDetailsEditScreenKt.clearIconLiteralFirst
                    )
                }
            )
            EditRaagaTextField(
                value = raagaDetailsViewModel.raagaInformation.value,
                onValueChange = raagaDetailsViewModel::updateRaagaInformation,
                label = stringResource(R.string.information),
                supportingText = "",
                isError = false,
                trailingIcon = {
                    IconButton(
                        onClick = raagaDetailsViewModel::clearRaagaInformation,
                        content = ComposableSingletonsRaagaDetailsEditScreenKt.clearIconLiteralSecond
                    )
                }
            )
        }
    }
}

// "DEL" drops the last swara, "CLR" clears the field, anything else is appended after a space.
private fun swarasInput(current: TextFieldValue, input: String): TextFieldValue {
    // For "S R₁ G₃", DEL gives "S R₁" and a tapped "M₁" gives "S R₁ G₃ M₁". For a single "S",
    // replaceAfterLast finds no space and returns its third argument, so DEL leaves the field
    // empty. On an empty field an appended swara gets no leading space.
    val currentText = current.text
    // copy keeps the previous selection instead of moving the cursor to the end.
    return current.copy(
        text = when (input) {
            "DEL" -> currentText.replaceAfterLast(" ", "", "").trim()
            "CLR" -> ""
            else -> if (currentText != "") "$currentText $input" else input
        }
    )
}
