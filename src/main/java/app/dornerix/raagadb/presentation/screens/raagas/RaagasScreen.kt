/*
 * Shows the raagas list screen. A scaffold holds a top bar that switches between a search bar and
 * a selection bar, a floating action button for import and new raaga, and content with import
 * progress, category and filter chips, and the raaga grid. RaagasView owns every piece of screen
 * state and passes the same state objects to the top bar and the content, so a change made from a
 * chip, sheet or menu in one place recomposes the other. Each composition of the content runs
 * raagaFilter. It applies the category, tag and aaroha/avaroha predicates, then the search text,
 * then sorting and ordering, and writes the resulting list into a shared holder that select-all
 * and the tab count read. Export and import go through system document pickers, whose results are
 * handed to the view model together with the context.
 */
package app.dornerix.raagadb.presentation.screens.raagas

import android.content.Context
import android.icu.text.Normalizer2
import android.net.Uri
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Notes
import androidx.compose.material.icons.filled.AddAlert
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.FilterList
import androidx.compose.material.icons.outlined.SwapHoriz
import androidx.compose.material.icons.rounded.CheckBox
import androidx.compose.material.icons.rounded.CheckBoxOutlineBlank
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SearchBar
import androidx.compose.material3.SearchBarDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavHostController
import app.dornerix.raagadb.R
import app.dornerix.raagadb.domain.model.Raaga
import app.dornerix.raagadb.domain.use_case.RaagasImportExportResult
import app.dornerix.raagadb.presentation.components.ActionButton
import app.dornerix.raagadb.presentation.components.CloseButton
import app.dornerix.raagadb.presentation.components.CustomAlertDialog
import app.dornerix.raagadb.presentation.components.CustomChip
import app.dornerix.raagadb.presentation.components.CustomFilterChip
import app.dornerix.raagadb.presentation.components.DeleteButton
import app.dornerix.raagadb.presentation.components.EditButton
import app.dornerix.raagadb.presentation.components.ExportButton
import app.dornerix.raagadb.presentation.components.FavouriteButton
import app.dornerix.raagadb.presentation.components.MultiFabState
import app.dornerix.raagadb.presentation.components.OrderByButton
import app.dornerix.raagadb.presentation.components.RaagasScaffold
import app.dornerix.raagadb.presentation.components.SelectAllButton
import app.dornerix.raagadb.presentation.components.SettingsButton
import app.dornerix.raagadb.presentation.components.SortByButton
import app.dornerix.raagadb.presentation.components.TitleText
import app.dornerix.raagadb.presentation.components.defaultScreenEnterAnimation
import app.dornerix.raagadb.presentation.components.defaultScreenExitAnimation
import app.dornerix.raagadb.presentation.navigation.NavRoutes
import app.dornerix.raagadb.presentation.screens.raagas.components.Placeholder
import app.dornerix.raagadb.presentation.screens.raagas.components.RaagaFilterByAarohaAvarohaBottomSheet
import app.dornerix.raagadb.presentation.screens.raagas.components.RaagaFilterByTagsBottomSheet
import app.dornerix.raagadb.presentation.screens.raagas.components.RaagasGrid
import app.dornerix.raagadb.presentation.screens.raagas.viewmodel.RaagasViewModel
import app.dornerix.raagadb.presentation.screens.settings.settings.shapeManager
import app.dornerix.raagadb.presentation.screens.settings.viewmodel.SettingsViewModel
import java.text.Collator
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Entry composable of the screen. It creates the state, wires the two document pickers and fills
 * the scaffold slots. Leaving the screen happens only through the callbacks: a raaga click or edit
 * passes an id and a name, and the create action from the FAB passes id 0 with the name "New
 * Raaga".
 */
@Composable
fun RaagasView(
    model: RaagasViewModel = hiltViewModel(),
    settingsModel: SettingsViewModel,
    onSettingsClicked: () -> Unit,
    onRaagaClicked: (Int, String) -> Unit,
    onRaagaEditClicked: (Int, String) -> Unit
) {
    
    // Checked on every composition, so observe is called again on each recomposition for as long
    // as the flag reads true.
    if (settingsModel.databaseUpdate.value)
        model.raagaUseCase.observe()

    // Resolved once per composition and handed down to the grid as the card container colour.
    val containerColor = getContainerColor(settingsModel)
    // The rememberSaveable values below survive rotation and process recreation, while the plain
    // remember values (delete dialog, filter sheets, filtered list) reset to their defaults.
    val viewByType = rememberSaveable { mutableIntStateOf(0) }
    // Set by the selection bar's delete action and cleared by either button of the confirmation
    // dialog.
    val showDeleteDialog = remember { mutableStateOf(false) }
    // Open flags for the two filter bottom sheets. The filter chips in the content set them, and
    // the boxes under the chip row are drawn only while these are false.
    val openFilterByTagsDialog = remember { mutableStateOf(false) }
    val openFilterByAarohaAvarohaDialog = remember { mutableStateOf(false) }
    // Whether the sort dropdown is composed at all. The sort button sets it, and picking an option
    // or dismissing the menu clears it.
    val showSortByMenu = rememberSaveable { mutableStateOf(false) }
    // Index into the sort options that raagaFilter switches on: 0 sorts by mela number, 1 by name,
    // and any other value keeps the incoming order.
    val sortByType = rememberSaveable { mutableIntStateOf(0) }
    val filterByTags = rememberSaveable { mutableStateOf(false) }
    // True lets a raaga pass when it carries any selected tag; false requires every selected tag.
    val filterByTagsAny = rememberSaveable { mutableStateOf(true) }
    val filterByAarohaAvaroha = rememberSaveable { mutableStateOf(false) }
    // True requires the chosen swaras to equal the raaga's aaroha or avaroha in order and count;
    // false only requires all chosen swaras to appear.
    val filterByExactAarohaAvaroha = rememberSaveable { mutableStateOf(true) }
    val orderByDescending = rememberSaveable { mutableStateOf(false) }
    // Tags chosen in the tags sheet. filterRaagas only looks at this list, so an empty list means
    // no tag filtering whatever filterByTags holds.
    val filteredTagsList = rememberSaveable { mutableStateListOf<String>() }
    // Swara lists for aaroha and avaroha, filled by the aaroha/avaroha sheet; each empty list adds
    // no predicate.
    val filterByAarohaList = rememberSaveable { mutableStateListOf<String>() }
    val filterByAvarohaList = rememberSaveable { mutableStateListOf<String>() }
    // A plain mutable holder, not Compose state, so assigning element never triggers
    // recomposition. The content writes the latest filtered list here after each filter pass, and
    // the tab label and select-all read whatever was last written.
    val filteredRaagas = remember { Ref.ObjectRef<SnapshotStateList<Raaga>>().apply { element = mutableStateListOf() } }
    
    // Needed by import, export and the completion toast, which all receive it explicitly.
    val context = LocalContext.current
    
    // Read during composition, so a changed export format in settings rebuilds the create-document
    // MIME type on the next recomposition. The types are ones that the import picker offers.
    val exportFormat = settingsModel.settings.value.exportFormat
    
    // File picker for exporting raagas
    val createFileLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument(if (exportFormat == "json") "application/json" else "text/comma-separated-values")
    ) { uri: Uri? ->
        uri?.let {
            // Reached only when a location was chosen; a cancelled picker delivers null and
            // nothing is exported. The format string decides the file content.
            model.onExportRaaga(uri, exportFormat, context)
        }
    }
    
    // File picker for importing raagas (supports CSV and JSON)
    val openFileLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenMultipleDocuments()
    ) { uris: List<Uri> ->
        if (uris.isNotEmpty()) {
            // All picked documents are passed in one call; cancelling yields an empty list and
            // nothing happens.
            model.onImportRaagas(uris, context = context)
        }
    }
    
    // Plain remember, so the FAB menu starts collapsed after recreation. Tab changes, filter
    // toggles, item clicks and back presses all reset it to COLLAPSED.
    val multiFabState: MutableState<MultiFabState> = remember {
        mutableStateOf(MultiFabState.COLLAPSED)
    }
    
    // The first two lambdas fill the top bar and floating action button slots by position, and the
    // bottom bar slot is left empty.
    RaagasScaffold(
        {
            // Receives the filter flags, lists and sheet flags by reference, so the sheets it
            // opens edit the very state that the content filters by.
            RaagasViewTopBar(
                model,
                multiFabState,
                openFilterByTagsDialog,
                filterByTags,
                viewByType,
                filterByTagsAny,
                filteredTagsList,
                openFilterByAarohaAvarohaDialog,
                filterByAarohaAvaroha,
                filterByExactAarohaAvaroha,
                filterByAarohaList,
                filterByAvarohaList,
                showDeleteDialog,
                showSortByMenu,
                settingsModel,
                onRaagaEditClicked,
                createFileLauncher,
                exportFormat,
                filteredRaagas,
                orderByDescending,
                onSettingsClicked, sortByType,
            )
        }, {
            // Arguments by position are the modifier, a setter for expand or collapse, the current
            // FAB state, and the handler for a menu item click.
            ActionButton(
                Modifier,
                { newFabState -> multiFabState.value = newFabState },
                multiFabState.value,
                { fabItem ->
                    // Collapse the FAB menu when any option is clicked
                    multiFabState.value = MultiFabState.COLLAPSED
                    
                    // Every identifier other than "import" is treated as the create action.
                    when (fabItem.identifier) {
                        "import" -> {
                            // Open file picker for CSV and JSON files
                            openFileLauncher.launch(
                                arrayOf(
                                    "text/comma-separated-values",
                                    "application/json",
                                    "text/json"
                                )
                            )
                        }
                        else -> {
                            // Handle the new raaga creation
                            onRaagaEditClicked(0, "New Raaga")
                        }
                    }
                }
            )
        }, content = {
            RaagasViewContent(
                model,
                context,
                viewByType,
                filterByTags,
                filterByAarohaAvaroha,
                filteredTagsList,
                filterByAarohaList,
                filterByAvarohaList,
                filteredRaagas,
                settingsModel,
                orderByDescending,
                filterByTagsAny,
                filterByExactAarohaAvaroha,
                containerColor,
                onRaagaClicked,
                multiFabState,
                openFilterByTagsDialog, openFilterByAarohaAvarohaDialog, sortByType
            )
        }, bottomBar = {
        }
    )
}

/**
 * Chooses between the selection bar and the search bar and hosts the filter sheets, the delete
 * confirmation and the sort menu. Each of these is composed only while its own boolean state is
 * true, and the sheets additionally need their filter flag on.
 */
@Composable
private fun RaagasViewTopBar(
    model: RaagasViewModel,
    fabState: MutableState<MultiFabState>,
    showTagsSheet: MutableState<Boolean>,
    filterByTags: MutableState<Boolean>,
    viewByType: MutableIntState,
    filterByTagsAny: MutableState<Boolean>,
    tags: SnapshotStateList<String>,
    showAarohaAvarohaSheet: MutableState<Boolean>,
    filterByAarohaAvaroha: MutableState<Boolean>,
    filterByExactAarohaAvaroha: MutableState<Boolean>,
    aarohaSwaras: SnapshotStateList<String>,
    avarohaSwaras: SnapshotStateList<String>,
    showDeleteDialog: MutableState<Boolean>,
    showSortMenu: MutableState<Boolean>,
    settingsModel: SettingsViewModel,
    onRaagaEditClicked: (Int, String) -> Unit,
    launcher: ManagedActivityResultLauncher<String, Uri?>,
    outputFileExtension: String,
    filteredRaagas: Ref.ObjectRef<SnapshotStateList<Raaga>>,
    orderByDescending: MutableState<Boolean>,
    onSettingsClick: () -> Unit,
    selectedSortByTypeColumnIndex: MutableIntState
) {
    // Back press first clears selection, search and the expanded FAB
    BackHandler(
        enabled = model.selectedRaagas.isNotEmpty()
                || model.searchQuery.value.isNotBlank()
                || fabState.value == MultiFabState.EXPANDED
    ) {
        // One back press resets selection, search text and FAB together. Once all three are
        // cleared the handler's enabled condition turns false and later back presses reach normal
        // navigation.
        model.selectedRaagas.clear()
        model.changeSearchQuery("")
        fabState.value = MultiFabState.COLLAPSED
    }

    // The two visibility conditions are complementary, so apart from the enter/exit animation only
    // one bar is shown.
    AnimatedVisibility(
        visible = model.selectedRaagas.isNotEmpty(),
        enter = defaultScreenEnterAnimation(),
        exit = defaultScreenExitAnimation()
    ) {
        SelectionTopBar(model, settingsModel, onRaagaEditClicked, launcher, outputFileExtension, showDeleteDialog, filteredRaagas)
    }

    AnimatedVisibility(
        visible = model.selectedRaagas.isEmpty(),
        enter = defaultScreenEnterAnimation(),
        exit = defaultScreenExitAnimation()
    ) {
        // Arguments by position are the query, the query change, an order toggle that flips
        // ascending/descending, a sort action that opens the dropdown, settings, and a clear
        // action that empties the query.
        RaagasSearchBar(
            model.searchQuery.value,
            { model.changeSearchQuery(it) },
            { orderByDescending.value = !orderByDescending.value },
            { showSortMenu.value = true },
            onSettingsClick,
            { model.changeSearchQuery("") }
        )
    }

    // Turning the tag filter on from the content sets both flags together. Turning it off leaves
    // the open flag true, but the sheet stays hidden because the filter flag is false.
    if (showTagsSheet.value && filterByTags.value) {
        RaagaFilterByTagsBottomSheet(showTagsSheet, viewByType, filterByTags, filterByTagsAny, tags)
    }

    // Same two-flag gate as the tags sheet, for the aaroha/avaroha sheet.
    if (showAarohaAvarohaSheet.value && filterByAarohaAvaroha.value) {
        RaagaFilterByAarohaAvarohaBottomSheet(
            showAarohaAvarohaSheet,
            viewByType,
            filterByAarohaAvaroha,
            filterByExactAarohaAvaroha,
            aarohaSwaras,
            avarohaSwaras
        )
    }

    // Dismissing closes the dialog and drops the selection. Confirming does not delete anything
    // here: it switches delete mode on, raagaFilter passes that to RaagasGrid as isDeleteClicked,
    // and the grid's animationFinished callback later calls onDelete with a raaga id.
    if (showDeleteDialog.value) {
        CustomAlertDialog(
            {
                showDeleteDialog.value = false
                model.selectedRaagas.clear()
            },
            {
                showDeleteDialog.value = false
                model.toggleIsDeleteMode(true)
            },
            "Delete Raaga?!",
            "Do you really want to delete this raaga?! This action cannot be rolled back",
            Icons.Filled.AddAlert
        )
    }

    // The option order here must match the indices raagaFilter sorts by: position 0 is mela number
    // and 1 is name.
    if (showSortMenu.value) {
        val sortByOptions = listOf("Mela No.", "Name")
        Box(modifier = Modifier) {
            // The fixed offset of 360 by 112 dp is measured from this Box's position, not from the
            // sort button that opened the menu.
            DropdownMenu(
                expanded = showSortMenu.value,
                onDismissRequest = { showSortMenu.value = false },
                offset = DpOffset(360.dp, 112.dp)
            ) {
                Text(
                    stringResource(R.string.sort_by_colon),
                    modifier = Modifier.padding(start = 10.dp),
                    fontStyle = FontStyle.Italic
                )
                // Each option shows a filled checkbox only when its index equals the stored sort
                // index, which makes the menu a single-choice list.
                sortByOptions.forEachIndexed { index, option ->
                    DropdownMenuItem(
                        text = { Text(option) },
                        onClick = { selectFromCheck(index, showSortMenu, selectedSortByTypeColumnIndex) },
                        leadingIcon = { checkIcon(index, selectedSortByTypeColumnIndex) }
                    )
                }
            }
        }
    }
}

/**
 * Builds the click handlers for the selection bar from the view model's selection list and hands
 * them to SelectedRaagasTopAppBar. As an extension on AnimatedVisibilityScope it can only be
 * called inside an AnimatedVisibility block, as the top bar does.
 */
@Composable
fun AnimatedVisibilityScope.SelectionTopBar(
    viewModel: RaagasViewModel,
    settingsViewModel: SettingsViewModel,
    navigateToRaagaScreen: (id: Int, name: String) -> Unit,
    launcher: ManagedActivityResultLauncher<String, Uri?>,
    outputFileExtension: String,
    showFields: MutableState<Boolean>,
    raagas: Ref.ObjectRef<SnapshotStateList<Raaga>>
) {
    val selection = viewModel.selectedRaagas
    val selectionSize = selection.size
    val allRaagas = viewModel.raagaUseCase.raagas
    // Both flags are true only when every selected raaga has the property. On an empty selection
    // all() returns true, but the bar is shown only while the selection is non-empty.
    val isMelakartaRaaga = selection.all { it.isMela }
    val isFavouriteRaaga = selection.all { it.isFavourite }
    // Keyed on the view model so the same lambda instance survives recomposition; the view model
    // call decides whether to favourite or unfavourite.
    val favouriteOrUnfavouriteRaaga = remember(viewModel) {
        { viewModel.favouriteOrUnfavouriteRaagas() }
    }
    // Delete only raises the confirmation dialog; nothing is removed at this point.
    val showFieldsSelection = remember {
        { showFields.value = true }
    }
    // Reads raagas.element at click time, so it selects the filtered list last written by the
    // content, not every raaga in the database.
    val selectAllRaagas = {
        selectAllRaagas(viewModel, raagas.element)
    }
    // Clears the whole selection, which also hides this bar through the visibility condition in
    // the top bar.
    val unselectAllRaagas = remember(viewModel) { { viewModel.selectedRaagas.clear() } }
    // Editing is only possible for a single selected raaga; the selection is cleared either way.
    val editRaaga = remember(viewModel, navigateToRaagaScreen) {
        {
            if (viewModel.selectedRaagas.size == 1) navigateToRaagaScreen(
                viewModel.selectedRaagas[0].id,
                viewModel.selectedRaagas[0].name
            )
            viewModel.selectedRaagas.clear()
        }
    }
    // Suggested file name for the create-document picker. A single selection uses the raaga's name
    // plus the format, so a raaga named Kalyani exported as json suggests "Kalyani.json"; any
    // other count suggests "exported_raagas.json".
    val export = remember(launcher, viewModel, outputFileExtension) {
        { launcher.launch(
            if (viewModel.selectedRaagas.size == 1) viewModel.selectedRaagas.first().name + "." + outputFileExtension
            else "exported_raagas.$outputFileExtension"
        ) }
    }
    // The count and both flags are computed on each composition from the live selection list, so
    // the buttons' enabled states follow selection changes.
    SelectedRaagasTopAppBar(
        selectedRaagasCount = selectionSize,
        allRaagas = allRaagas,
        isMela = isMelakartaRaaga,
        isFavourite = isFavouriteRaaga,
        settingsModel = settingsViewModel,
        onFavouriteClick = favouriteOrUnfavouriteRaaga,
        onDeleteClick = showFieldsSelection,
        onSelectAllClick = selectAllRaagas,
        onCloseClick = unselectAllRaagas,
        onEditClick = editRaaga,
        onExportClick = export
    )
}

/**
 * Single-choice indicator for the sort menu: filled box for the stored index, empty box for every
 * other option.
 */
@Composable
private fun checkIcon(fieldIndex: Int, selectedFieldIndex: MutableIntState) {
    if (fieldIndex == selectedFieldIndex.intValue)
        Icon(Icons.Rounded.CheckBox, contentDescription = null)
    else Icon(Icons.Rounded.CheckBoxOutlineBlank, contentDescription = null)
}

/**
 * Stores the chosen index and closes the menu in one step. The content picks up the new index on
 * its next read of sortByType.
 */
private fun selectFromCheck(
    fieldIndex: Int,
    showFields: MutableState<Boolean>,
    selectedFieldIndex: MutableIntState
) {
    selectedFieldIndex.intValue = fieldIndex
    showFields.value = false
}

// Content of the raagas view: import progress, filter bar, filter boxes and the filtered raaga list
@Composable
private fun RaagasViewContent(
    model: RaagasViewModel,
    context: Context,
    selectedTab: MutableIntState,
    showTagFilter: MutableState<Boolean>,
    showAarohaFilter: MutableState<Boolean>,
    tags: SnapshotStateList<String>,
    aarohaList: SnapshotStateList<String>,
    avarohaList: SnapshotStateList<String>,
    filteredRaagas: Ref.ObjectRef<SnapshotStateList<Raaga>>,
    settingsModel: SettingsViewModel,
    orderByDescending: MutableState<Boolean>,
    filterByTagsAny: MutableState<Boolean>,
    filterByExactAarohaAvaroha: MutableState<Boolean>,
    containerColor: Color,
    onRaagaClicked: (id: Int, idListString: String) -> Unit,
    fabState: MutableState<MultiFabState>,
    openFilterByTagsDialog: MutableState<Boolean>,
    openFilterByAarohaAvarohaDialog: MutableState<Boolean>,
    sortByType: MutableIntState
) {
    // Children run top to bottom in order. The filter bar composes before raagaFilter writes the
    // new list into filteredRaagas, so its count label reads the list written by the previous
    // pass.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Export/import result
        val res = model.state.collectAsState()

        // The progress box appears only while loading with progress above zero, so an operation
        // still at 0 shows nothing.
        if (res.value.progress > 0f && res.value.isLoading) {
            RaagasImportProgressBox(res.value)

            // The completion toast is issued from composition when progress is exactly 1 while
            // loading is still set.
            if (res.value.progress == 1f) {
                model.showToast("Import Completed", context)
            }
        }

        // Local trigger for filter repaints
        val scrollTrigger = remember { mutableIntStateOf(0) }

        // Appends the count only to the selected chip and only when the last filtered list is
        // non-empty. With 12 results on Mela that chip reads "Mela(12)", and the other chips keep
        // their plain labels.
        val tabLabel = { label: String, index: Int ->
            if (filteredRaagas.element.isNotEmpty() && selectedTab.intValue == index) {
                "$label(${filteredRaagas.element.size})"
            } else label
        }

        // Besides switching category, it collapses the FAB and drops the selection, which could
        // otherwise hold raagas that the new category hides.
        val onTabChange = remember(selectedTab, model) {
            { tab: Int ->
                fabState.value = MultiFabState.COLLAPSED
                selectedTab.intValue = tab
                model.selectedRaagas.clear()
            }
        }

        // Bumping scrollTrigger changes the key of RaagasFilterBar's LaunchedEffect, which scrolls
        // the chip row back to its first chip.
        val onFilterToggleTags = remember(showTagFilter, model) {
            {
                // The increment reads and writes the same state, so each click yields a new value
                // and a new effect run.
                scrollTrigger.intValue = scrollTrigger.intValue + 1
                fabState.value = MultiFabState.COLLAPSED

                // Toggle tag filter
                showTagFilter.value = !showTagFilter.value
                // Opens the tags sheet; the box below is drawn only once the sheet is closed.
                openFilterByTagsDialog.value = true

                model.selectedRaagas.clear()
            }
        }

        // Same steps as the tag toggle, applied to the aaroha/avaroha filter and its sheet.
        val onFilterToggleAaroha = remember(showAarohaFilter, model) {
            {
                scrollTrigger.intValue = scrollTrigger.intValue + 1

                fabState.value = MultiFabState.COLLAPSED

                // Toggle AarohaAvaroha filter
                showAarohaFilter.value = !showAarohaFilter.value
                // As with tags, the Aaroha box is drawn only while its sheet is closed.
                openFilterByAarohaAvarohaDialog.value = true

                model.selectedRaagas.clear()
            }
        }

        // Category chips plus the two filter entry chips; each entry chip is hidden while its
        // filter is on, and the box below takes its place.
        RaagasFilterBar(
            tabLabel,
            selectedTab,
            showTagFilter.value,
            showAarohaFilter.value,
            onFilterItemClicked = onTabChange,
            onFilterByTagsClicked = onFilterToggleTags,
            onFilterByAarohaAvarohaClicked = onFilterToggleAaroha,
            triggerScroll = scrollTrigger
        )

        // Filter boxes, only when there is something to filter by
        if (tags.isNotEmpty() || aarohaList.isNotEmpty() || avarohaList.isNotEmpty()) {
            // The padding separates the filter boxes from the grid below them.
            Column(
                modifier = Modifier.padding(bottom = 4.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Shown once the tags sheet is closed while the filter is still on. Writing 0 here
                // from composition also changes the filter bar's effect key, so the chip row
                // scrolls to its start again.
                if (!openFilterByTagsDialog.value && showTagFilter.value) {
                    scrollTrigger.intValue = 0
                    FilterByTagsBox(
                        filterByTags = showTagFilter,
                        filteredTagsList = tags,
                        filterByTagsAny = filterByTagsAny
                    )
                }

                // Mirrors the tags box for aaroha/avaroha, with the same reset of the scroll
                // trigger.
                if (!openFilterByAarohaAvarohaDialog.value && showAarohaFilter.value) {
                    scrollTrigger.intValue = 0
                    FilterByAarohaAvarohaBox(
                        filterByAarohaAvaroha = showAarohaFilter,
                        filterByAarohaList = aarohaList,
                        filterByAvarohaList = avarohaList,
                        filterByExactAarohaAvaroha = filterByExactAarohaAvaroha
                    )
                }
            }
        }

        // Card corners use half of the configured corner radius setting.
        val shapes = shapeManager(
            isFirst = true,
            radius = settingsModel.settings.value.cornerRadius / 2
        )

        // A fresh copy of the use case's raaga list is made on each composition and is the input
        // to every filter pass.
        val raagaList = model.raagaUseCase.raagas.toMutableStateList()
        val selectedRaagas = model.selectedRaagas
        val gridView = settingsModel.settings.value.gridView
        val gridSize = settingsModel.settings.value.gridSize

        // A blank query becomes null, which filterSearchRaagas and the empty-state placeholder
        // both treat as no search.
        val searchQuery: String? = model.searchQuery.value.ifBlank { null }
        val isDeleteMode = model.isDeleteMode.value
        val sortByTypeInt = sortByType.intValue
        val selectedTabInt = selectedTab.intValue

        // Called by the grid with a raaga id: it switches delete mode off and then deletes that
        // raaga through the use case.
        val onDelete = remember(model) {
            { id: Int ->
                model.toggleIsDeleteMode(false)
                model.raagaUseCase.deleteRaagaById(id)
            }
        }

        // Passed to the grid as onSearchMela, so a mela search started from a card replaces the
        // current search text.
        val onSearchChange = remember(model) {
            { raw: String ->
                model.changeSearchQuery(raw)
            }
        }
        // Filters, sorts and draws the list in one call, then returns the exact list instance it
        // drew.
        val result = raagaFilter(
            containerColor,
            onRaagaClicked,
            shapes,
            raagaList,
            sortByTypeInt,
            filterByTagsAny.value,
            selectedTabInt,
            tags,
            aarohaList,
            avarohaList,
            orderByDescending.value,
            searchQuery,
            selectedRaagas,
            gridView,
            gridSize,
            isDeleteMode,
            onDelete,
            onSearchChange,
            filterByExactAarohaAvaroha.value,
        )
        // Stored in the plain holder, so this write by itself causes no recomposition.
        filteredRaagas.element = result
    }
}

// Container color based on theme
@Composable
private fun getContainerColor(settingsModel: SettingsViewModel): Color =
    if (settingsModel.settings.value.extremeAmoledMode) {
        // Extreme AMOLED mode forces pure black; otherwise the theme's high surface container
        // colour is used.
        Color.Black
    } else {
        MaterialTheme.colorScheme.surfaceContainerHigh
    }

/**
 * Stateless bar. The title is the selection count, and every action's enabled state comes from the
 * count, the flags and the size of allRaagas passed in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SelectedRaagasTopAppBar(
    selectedRaagasCount: Int,
    allRaagas: List<Raaga>,
    isMela: Boolean,
    isFavourite: Boolean,
    settingsModel: SettingsViewModel,
    onFavouriteClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onSelectAllClick: () -> Unit,
    onCloseClick: () -> Unit,
    onEditClick: () -> Unit,
    onExportClick: () -> Unit = {},
) {
    TopAppBar(
        modifier = Modifier.padding(bottom = 0.dp),
        title = {
            TitleText(
                selectedRaagasCount.toString(),
            )
        },
        navigationIcon = {
            CloseButton(onClick = onCloseClick)
        },
        actions = {
            Row {
                FavouriteButton(
                    isFavourite = isFavourite,
                    onFavouriteClick = onFavouriteClick,
                )
                // Editing needs exactly one selected raaga.
                EditButton(
                    isEnabled = selectedRaagasCount == 1,
                    onClick = onEditClick,
                )
                // Delete stays enabled unless every selected raaga is a mela.
                DeleteButton(
                    isEnabled = !isMela,
                    onClick = onDeleteClick,
                )
                // Disabled once the count equals the size of the whole raaga list. When filters
                // hide some raagas, selecting all filtered ones leaves the button enabled.
                SelectAllButton(
                    isEnabled = selectedRaagasCount != allRaagas.size,
                    onClick = onSelectAllClick,
                )

                // Enabled for any non-empty selection.
                ExportButton(
                    isEnabled = selectedRaagasCount > 0,
                    onClick = onExportClick,
                )
            }
        },
        colors =
            TopAppBarDefaults.topAppBarColors(
                containerColor =
                    if (settingsModel.settings.value.extremeAmoledMode) {
                        // Same AMOLED rule as getContainerColor, but it falls back to the low
                        // surface container colour.
                        Color.Black
                    } else {
                        MaterialTheme.colorScheme.surfaceContainerLow
                    },
            ),
    )
}

/**
 * Expanded is fixed at false with a no-op change handler, so the bar acts as a plain input row
 * carrying the order, sort and settings buttons.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun RaagasSearchBar(
    query: String,
    onQueryChange: (String) -> Unit,
    onOrderByClick: () -> Unit,
    onSortByClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onClearClick: () -> Unit,
) {
    SearchBar(
        inputField = {
            RaagasSearchBarInputField(query, onQueryChange, onClearClick, onOrderByClick, onSortByClick, onSettingsClick)
        },
        // The search bar always stays collapsed
        expanded = false,
        onExpandedChange = {},
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 6.dp),
        shape = SearchBarDefaults.inputFieldShape,
        colors = SearchBarDefaults.colors(),
        tonalElevation = SearchBarDefaults.TonalElevation,
        shadowElevation = SearchBarDefaults.ShadowElevation,
        windowInsets = SearchBarDefaults.windowInsets,
    ) {
        // Within the content slot, back clears the query.
        BackHandler(true, onClearClick)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun RaagasSearchBarInputField(
    query: String,
    onQueryChange: (String) -> Unit,
    onClearClick: () -> Unit,
    onOrderByClick: () -> Unit,
    onSortByClick: () -> Unit,
    onSettingsClick: () -> Unit
) {
    // onSearch reuses onQueryChange, so the keyboard search action just reapplies the current text
    // as the query.
    SearchBarDefaults.InputField(
        query = query,
        onQueryChange = onQueryChange,
        onSearch = onQueryChange,
        expanded = false,
        onExpandedChange = {},
        enabled = true,
        placeholder = {
            Text(text = stringResource(R.string.search_hint))
        },
        leadingIcon = {
            Icon(
                painter = painterResource(id = R.drawable.round_search),
                contentDescription = "Search"
            )
        },
        trailingIcon = {
            Row {
                // The clear button appears only for non-blank text, matching the blank-to-null
                // rule the content applies before filtering.
                if (query.isNotBlank()) {
                    CloseButton(
                        message = stringResource(R.string.clear),
                        onClick = onClearClick
                    )
                }
                // Order, sort and settings buttons are always present, whatever the query holds.
                OrderByButton(onClick = onOrderByClick)
                SortByButton(onClick = onSortByClick)
                SettingsButton(onClick = onSettingsClick)
            }
        },
        colors = TextFieldDefaults.colors()
    )
}

@Composable
fun RaagasImportProgressBox(state: RaagasImportExportResult) {
    // Animates from the previous progress to the new target instead of jumping, so the bar and the
    // percent move smoothly between reported updates.
    val animatedProgress by animateFloatAsState(
        targetValue = state.progress,
        label = "ProgressAnimation"
    )
        Box(modifier = Modifier
            .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
            contentAlignment = Alignment.TopStart) {
            LinearProgressIndicator(
                progress = { animatedProgress },
                modifier = Modifier
                    .fillMaxWidth()
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The percent is truncated, not rounded: an animated value of 0.457 shows "Importing:
            // 45%".
            Text("Importing: ${(animatedProgress * 100).toInt()}%")
        }
}

// The horizontally scrolling filter bar of the raagas screen. It builds the
// chips for the raaga views and the optional tags and aaroha/avaroha filters,
// and scrolls the list when the trigger changes.
@Composable
fun RaagasFilterBar(
    itemLabel: (item: String, id: Int) -> String,
    viewByType: MutableState<Int>,
    showFilterByTags: Boolean,
    showFilterByAarohaAvaroha: Boolean,
    onFilterItemClicked: (filterId: Int) -> Unit,
    onFilterByTagsClicked: () -> Unit,
    onFilterByAarohaAvarohaClicked: () -> Unit,
    triggerScroll: State<Int>
) {
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    // Labels map to the category ids that filterRaagas switches on: 0 all, 1 mela, 2 not mela, 3
    // favourites. mapOf keeps insertion order, so the chips appear in this order.
    val filterItemIdsMap = mapOf(
        "All Raagas" to 0,
        "Mela" to 1,
        "Janya" to 2,
        "Favourites" to 3,
    )

    // Runs again whenever triggerScroll changes
    LaunchedEffect(key1 = triggerScroll.value) {
        scope.launch {
            // Scrolls back to the first chip every time the key changes, and also on the first
            // composition.
            listState.animateScrollToItem(0)
        }
    }

    LazyRow(
        modifier = Modifier.padding(start = 16.dp, end = 16.dp),
        state = listState,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // Each chip is selected when its id equals the stored view type, and it reports its own id
        // when clicked.
        filterItemIdsMap.forEach { (item, filterId) ->
            item {
                CustomFilterChip(
                    selected = viewByType.value == filterId,
                    label = itemLabel(item, filterId)
                ) { onFilterItemClicked(filterId) }
            }
        }

        // The entry chip is removed while the tag filter is on; FilterByTagsBox in the content is
        // shown instead.
        if (!showFilterByTags) {
            item {
                CustomFilterChip(
                    label = stringResource(id = R.string.by_tags),
                    selected = false,
                    leadingIcon = {
                        Icon(imageVector = Icons.Default.ArrowDropDown, contentDescription = null)
                    },
                    onClick = { onFilterByTagsClicked() }
                )
            }
        }

        // Same rule for the aaroha/avaroha entry chip and its box.
        if (!showFilterByAarohaAvaroha) {
            item {
                CustomFilterChip(
                    label = stringResource(id = R.string.by_aarohaavaroha),
                    selected = false,
                    leadingIcon = {
                        Icon(imageVector = Icons.Default.ArrowDropDown, contentDescription = null)
                    },
                    onClick = { onFilterByAarohaAvarohaClicked() }
                )
            }
        }
    }
}

// Tag filter row: the "by tags" and "any/all" filter chips, followed by
// the flow row of the selected tags.
@Composable
fun FilterByTagsBox(
    filterByTags: MutableState<Boolean>,
    filteredTagsList: SnapshotStateList<String>,
    filterByTagsAny: MutableState<Boolean>,
) {
    Row(
        modifier = Modifier.padding(start = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Shown selected only while the filter is on and at least one tag is chosen. Its click
        // handler turns tag filtering off and empties the chosen tags in one step.
        CustomFilterChip(
            stringResource(R.string.by_tags),
            filterByTags.value && filteredTagsList.isNotEmpty(),
            { Icon(Icons.Outlined.FilterList, null) },
            { Icon(Icons.Outlined.Close, null) },
            remember(filterByTags, filteredTagsList) { {
                filterByTags.value = false; filteredTagsList.clear()
            } }
        )

        // Switches between matching any or all of the selected tags
        CustomFilterChip(
            stringResource(if(filterByTagsAny.value) R.string.any else R.string.all),
            filterByTags.value,
            { Icon(Icons.Outlined.SwapHoriz, null) },
            onClick = remember(filterByTagsAny) { { filterByTagsAny.value = !filterByTagsAny.value } }
        )

    }

    // Tag chips are closable: tapping one removes it from the list, and when that leaves the list
    // empty the filter flag is flipped.
    ChipsFlowRow(
        "",
        Modifier.padding(start = 16.dp, end = 16.dp),
        true,
        filteredTagsList,
        remember(filteredTagsList, filterByTags) { {
            if (filteredTagsList.isEmpty()) {
                filterByTags.value = !filterByTags.value
            }
        } },
    )

}

/**
 * Registers back handlers only while the current route is the home route. The first scrolls the
 * list to the top and clears the text while the list is scrolled past its first item; the second
 * only clears non-empty text and exists only when a search box is given. Compose gives priority to
 * the handler composed later, so with text present the second one wins.
 */
@Composable
private fun NavHostController.OnSearchButtonPressed(state: LazyListState, menuScope: CoroutineScope, searchText: MutableState<String>, searchBox: @Composable (() -> Unit)?) {
    if(currentBackStackEntry?.destination?.route == NavRoutes.Home.route) {
        BackHandler(state.firstVisibleItemIndex > 0) {
            menuScope.launch { state.scrollToItem(0) }
            searchText.value = ""
        }

        if (searchBox != null) {
            BackHandler(
                searchText.value.isNotEmpty()
            ) {
                searchText.value = ""
            }
        }

    }
}

// The filter row that holds the aaroha and avaroha chip and the exact-match toggle,
// followed by the swara chip rows.
@Composable
fun FilterByAarohaAvarohaBox(
    filterByAarohaAvaroha: MutableState<Boolean>,
    filterByAarohaList: SnapshotStateList<String>,
    filterByAvarohaList: SnapshotStateList<String>,
    filterByExactAarohaAvaroha: MutableState<Boolean>
) {
    LazyRow(
        modifier = Modifier.padding(start = 16.dp, end = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        item {
            // The label names whichever lists are non-empty: both give the combined label, aaroha
            // alone gives the aaroha label, and every other case, including both empty, gives the
            // avaroha label.
            val label = when {
                filterByAarohaList.isNotEmpty() && filterByAvarohaList.isNotEmpty() -> stringResource(
                    R.string.by_aaroha_avaroha
                )

                filterByAarohaList.isNotEmpty() -> stringResource(R.string.by_aaroha)
                else -> stringResource(R.string.by_avaroha)
            }
            // Clicking this chip clears the whole aaroha/avaroha filter.
            CustomFilterChip(
                label,
                filterByAarohaAvaroha.value && (filterByAarohaList.isNotEmpty() || filterByAvarohaList.isNotEmpty()),
                { Icon(Icons.Default.Check, contentDescription = null) },
                { Icon(Icons.Default.Close, contentDescription = null) },
            ) {
                // Clears the flag and both swara lists together, so filterRaagas sees no aaroha or
                // avaroha predicate afterwards.
                filterByAarohaAvaroha.value = false
                filterByAarohaList.clear()
                filterByAvarohaList.clear()
            }
        }

        item {
            // Switches between exact matching and contains-all matching, which filterRaagas reads
            // through isAarohAvarohOpEqual.
            CustomFilterChip(
                label = if (filterByExactAarohaAvaroha.value) stringResource(R.string.match_exactly) else stringResource(
                    R.string.match_swaras
                ),
                selected = filterByAarohaAvaroha.value,
                leadingIcon = { Icon(Icons.Default.Check, contentDescription = null) }
            ) {
                filterByExactAarohaAvaroha.value = !filterByExactAarohaAvaroha.value
            }
        }
    }

    // The aaroha and avaroha prefix labels are added only when both rows are shown, to tell them
    // apart. These chips are not closable, and their clicks do nothing.
    if (filterByAarohaList.isNotEmpty()) {
        ChipsFlowRow(
            if (filterByAvarohaList.isNotEmpty()) stringResource(R.string.aaroha_colon) else "",
            modifier = Modifier.padding(start = 18.dp, end = 16.dp),
            list = filterByAarohaList,
            onClick = {}
        )
    }
    if (filterByAvarohaList.isNotEmpty()) {
        ChipsFlowRow(
            if (filterByAarohaList.isNotEmpty()) stringResource(R.string.avaroha_colon) else "",
            modifier = Modifier.padding(start = 18.dp, end = 16.dp),
            list = filterByAvarohaList,
            onClick = { }
        )
    }
}

/**
 * Lays out an optional small label followed by one chip per list item, wrapping onto new lines.
 * When closable, a click first removes that item from the list itself and then calls onClick, so
 * onClick already sees the shortened list.
 */
@Composable
fun ChipsFlowRow(
    text: String,
    modifier: Modifier,
    closable: Boolean = false,
    list: MutableList<String>,
    onClick: () -> Unit
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        FlowRow(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            itemVerticalAlignment = Alignment.Top,
        ) {
            // An empty text skips the label entirely, so the first chip starts the row.
            if (text.isNotEmpty()) Text(text = text, fontSize = 12.sp)
            list.forEach { item ->
                CustomChip(
                    text = item,
                    modifier = Modifier.wrapContentSize(),
                    closable = closable,
                    onClick = {
                        if (closable) list.remove(item)
                        onClick()
                    },
                )
            }
        }
    }
}

/**
 * Composable function for filtering and displaying a list of raagas.
 *
 * This function takes a list of raagas, a list of selected tags, and a boolean to determine
 * whether any or all tags must match for a raaga to be included in the filtered list.
 * It then uses this information to filter the list of raagas and displays the filtered list.
 *
 * @param containerColor The background color of the container.
 * @param onRaagaClicked Function to open the raaga details
 * @param shape The shape of the container.
 * @param raagas The list of raagas to filter and display.
 * @param sortByType The type of sorting to apply to the filtered list.
 * @param filterByTagsAny Whether any or all tags must match for a raaga to be included in the filtered list.
 * @param viewByType The type of raagas to display.
 * @param filteredTagsList The list of tags to filter by.
 * @param filterByAarohaList The list of aaroha swaras to filter by.
 * @param filterByAvarohaList The list of avaroha swaras to filter by.
 * @param orderByDescending Whether to order the list in descending order.
 * @param searchText The search text to filter by (optional).
 * @param selectedRaagas The list of selected raagas.
 * @param gridView Whether to use the grid view.
 * @param gridSize The grid size to use.
 * @param isDeleteMode Flag to indicate if delete mode is active.
 * @param onDeleteRaaga Lambda function called to delete a raaga.
 * @param onSearchMela Lambda function called to search by mela.
 * @param filterByExactAarohaAvaroha Whether to filter by exact aaroha and avaroha.
 *
 * @return State containing the filtered and sorted list of raagas.
 */
@Composable
fun raagaFilter(
    containerColor: Color,
    onRaagaClicked: (id: Int, idListString: String) -> Unit,
    shape: RoundedCornerShape,
    raagas: List<Raaga>,
    sortByType: Int,
    filterByTagsAny: Boolean,
    viewByType: Int,
    filteredTagsList: MutableList<String>,
    filterByAarohaList: MutableList<String>,
    filterByAvarohaList: MutableList<String>,
    orderByDescending: Boolean,
    searchText: String? = null,
    selectedRaagas: MutableList<Raaga>,
    gridView: Boolean,
    gridSize: Int,
    isDeleteMode: Boolean,
    onDeleteRaaga: (raagaId: Int) -> Unit,
    onSearchMela: (query: String) -> Unit,
    filterByExactAarohaAvaroha: Boolean,
): SnapshotStateList<Raaga> {
    // Filter raagas based on tags, aaroha, and avaroha
    val filteredRaagas = filterRaagas(
        raagas = raagas,
        tagsList = filteredTagsList,
        isTagsOpListOr = filterByTagsAny,
        aarohaList = filterByAarohaList,
        avarohaList = filterByAvarohaList,
        viewCategory = viewByType,
        isAarohAvarohOpEqual = filterByExactAarohaAvaroha
    )

    // Filter raagas based on search text
    val searchFilteredRaagas = filterSearchRaagas(filteredRaagas.toMutableList(), searchText)

    // Sort filtered raagas: 0 by mela, 1 by name
    val sortedRaagas = when (sortByType) {
        // Sorts by mela number ascending. sortedWith is stable, so raagas sharing a mela number
        // keep their prior relative order.
        0 -> searchFilteredRaagas.sortedWith(compareBy { it.mela })
        1 -> {
            // PRIMARY strength ignores case as well as accents, so "bhairavi" and "Bhairavi"
            // compare equal and keep their input order.
            val collator = Collator.getInstance(Locale.US).apply {
                strength = Collator.PRIMARY // Ignore accents/diacritics
            }
            searchFilteredRaagas
                .sortedWith(Comparator { o1, o2 -> collator.compare(o1.name, o2.name) })
        }

        else -> searchFilteredRaagas
    }

    // Descending simply reverses the sorted list. With a sort index other than 0 or 1 it reverses
    // the incoming order.
    val viewRaagas = if (orderByDescending) {
        sortedRaagas.reversed().toMutableStateList()
    } else {
        sortedRaagas.toMutableStateList()
    }

    // Nothing left after filtering: the placeholder text and icon depend on whether a search query
    // is active.
    if (viewRaagas.none()) {
        Placeholder(
            placeholderIcon = {
                Icon(
                    imageVector = getEmptyIcon(searchText),
                    contentDescription = stringResource(id = R.string.placeholder_icon),
                    modifier = Modifier
                        .size(64.dp),
                    tint = MaterialTheme.colorScheme.outline
                )
            },
            placeholderText = getEmptyText(searchText)
        )
    } else {
        // The grid receives the same list that is returned, so the count label and select-all act
        // on exactly what is drawn.
        RaagasGrid(
            containerColor = containerColor,
            onRaagaClicked = onRaagaClicked,
            shape = shape,
            raagas = viewRaagas,
            selectedRaagas = selectedRaagas,
            gridSize = gridSize,
            gridView = gridView,
            onSearchMela = onSearchMela,
            isDeleteClicked = isDeleteMode,
            animationFinished = onDeleteRaaga
        )
    }

    // Returned even when the placeholder is shown; the caller then stores an empty list.
    return viewRaagas
}

/**
 * Builds one predicate per active filter and keeps the raagas that pass all of them. Empty lists
 * add no predicate, so with no tags and no swaras only the category test applies.
 */
private fun filterRaagas(
    raagas: List<Raaga>,
    tagsList: List<String> = listOf(),
    isTagsOpListOr: Boolean,
    aarohaList: List<String> = listOf(),
    avarohaList: List<String> = listOf(),
    viewCategory: Int,
    isAarohAvarohOpEqual: Boolean,
): List<Raaga> {
    val predicates = mutableListOf<(Raaga) -> Boolean>()

    if (tagsList.isNotEmpty()) {
        if (isTagsOpListOr) {
            // Tags are one comma-separated string, split without trimming, so each piece must
            // equal a selected tag exactly. For stored tags "Morning,Evening" and a selection of
            // [Morning, Night], the any branch passes and the all branch fails.
            predicates.add { raaga: Raaga -> tagsList.any { it in raaga.tags.split(",") } }
        } else {
            predicates.add { raaga: Raaga -> tagsList.all { it in raaga.tags.split(",") } }
        }
    }

    if (aarohaList.isNotEmpty()) {
        Log.d("filterArohaList", aarohaList.joinToString())
        if (isAarohAvarohOpEqual)
            // Exact mode needs the same swaras in the same order and count. [S, R2, G3] matches an
            // aaroha "S R2 G3" but not "S R2 G3 M1" or "S G3 R2".
            predicates.add { aarohaList.toTypedArray() contentEquals it.aaroha.split(" ").toTypedArray() }
        else
            predicates.add { it.aaroha.split(" ").containsAll(aarohaList) }
    }

    if (avarohaList.isNotEmpty()) {
        if (isAarohAvarohOpEqual)
            // Same two modes applied to the avaroha string, split on single spaces.
            predicates.add { avarohaList.toTypedArray() contentEquals it.avaroha.split(" ").toTypedArray() }
        else
            predicates.add { it.avaroha.split(" ").containsAll(avarohaList) }
    }

    // viewCategory filters; defaulting to show all
    when (viewCategory) {
        // Category 0 and unknown values add an always-true predicate, leaving only the other
        // filters.
        0 -> predicates.add { true }
        1 -> predicates.add { it.isMela }
        // Category 2 keeps every raaga that is not a mela.
        2 -> predicates.add { !it.isMela }
        3 -> predicates.add { it.isFavourite }
        else -> predicates.add { true }
    }
    // A raaga is kept only if every collected predicate accepts it; the category predicate is
    // always present, so the list is never empty.
    val filteredRaagas = raagas.filter { raaga ->
        predicates.all { predicate -> predicate(raaga) }
    }
    return filteredRaagas
}

// filters raagas based on search parameter
private fun filterSearchRaagas(raagas: List<Raaga>, searchStr: String?): List<Raaga> {
    // A null or blank query returns the input list unchanged.
    if (searchStr.isNullOrBlank()) return raagas
    // NFD splits accented letters into a base letter plus combining marks, and removing \p{M}
    // drops those marks. A name such as "Kalyāṇi" therefore matches the query "kalyani"; the query
    // itself is not normalized.
    val decomposer = Normalizer2.getNFDInstance()
    // A raaga matches when its mela number's text equals the query exactly, or when its stripped
    // name or synonym contains the query ignoring case. The query "15" matches mela 15 and also
    // any name containing "15".
    val filteredList = raagas.filter { raaga ->
        val name = decomposer.normalize(raaga.name).replace("\\p{M}".toRegex(), "")
        val synonym = decomposer.normalize(raaga.synonym).replace("\\p{M}".toRegex(), "")
        (raaga.mela.toString() == searchStr) ||
        (name.contains(searchStr, true)) ||
        (synonym.contains(searchStr, true))
    }
    return filteredList.toMutableList()
}

@Composable
private fun getEmptyText(searchText: String?): String {
    // isNullOrEmpty is enough here because the caller has already turned blank queries into null.
    return if (searchText.isNullOrEmpty()) stringResource(R.string.no_created_raagas)
    else stringResource(R.string.no_found_raagas)
}

@Composable
private fun getEmptyIcon(searchText: String?): ImageVector {
    // The notes icon stands for an empty collection and the search icon for a search with no hits,
    // matching getEmptyText.
    return if (searchText.isNullOrEmpty()) Icons.AutoMirrored.Rounded.Notes
    else Icons.Rounded.Search
}

/**
 * Adds each given raaga that is not already in the selection by equality, so repeated select-all
 * adds no duplicates. Selected raagas outside the given list stay selected.
 */
private fun selectAllRaagas(viewModel: RaagasViewModel, raagas: List<Raaga>) {
    raagas.forEach {
        if (it !in viewModel.selectedRaagas)
            viewModel.selectedRaagas.add(it)
    }
}
