/*
 * Renders a swipeable details page for raagas. RaagaDetailsView parses a comma-separated id list
 * and opens the pager at the requested id. Each current page asks RaagaDetailsViewModel to load
 * that raaga with setupRaagaData, then fills a LazyColumn through raagaViewContent, with each
 * section wrapped in a RaagaBox. The top bar, shown unless simple mode is on, reads the same view
 * model to copy, export or edit whatever the current page loaded. SettingsViewModel is read on
 * every recomposition for simple mode, AMOLED styling, corner radius and HTML rendering.
 * findUMID16 turns an aaroha into a hex mask of the swaras it contains.
 */
package app.dornerix.raagadb.presentation.screens.details

import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import app.dornerix.raagadb.presentation.components.RaagasScaffold
import app.dornerix.raagadb.presentation.screens.details.viewmodel.RaagaDetailsViewModel
import app.dornerix.raagadb.presentation.screens.settings.viewmodel.SettingsViewModel
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.core.text.HtmlCompat
import androidx.core.text.HtmlCompat.FROM_HTML_MODE_COMPACT
import app.dornerix.raagadb.R
import app.dornerix.raagadb.presentation.components.EditButton
import app.dornerix.raagadb.presentation.components.MenuButton
import app.dornerix.raagadb.presentation.screens.settings.components.copyToClipboard
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.dornerix.raagadb.presentation.components.FavouriteButton
import app.dornerix.raagadb.presentation.components.NavigationIcon
import kotlinx.coroutines.launch
import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import app.dornerix.raagadb.presentation.screens.details.components.ViewRaagaHTMLText
import app.dornerix.raagadb.presentation.screens.details.components.ViewRaagaText
import app.dornerix.raagadb.presentation.screens.settings.settings.shapeManager
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.wear.compose.foundation.CurvedDirection
import androidx.wear.compose.foundation.CurvedModifier
import androidx.wear.compose.foundation.padding
import androidx.wear.compose.material.OutlinedButton
import app.dornerix.raagadb.core.constant.Swaras
import app.dornerix.raagadb.presentation.components.CustomChip
import app.dornerix.raagadb.presentation.components.MoreButton
import app.dornerix.raagadb.presentation.screens.details.components.DialogRaagaMela
import app.dornerix.raagadb.presentation.screens.details.components.DialogRaagaSwaras
import app.dornerix.raagadb.presentation.screens.raagas.components.RaagasCurvedText
import app.dornerix.raagadb.presentation.theme.raagaJanyaColor
import app.dornerix.raagadb.presentation.theme.raagaMelaColor
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.requiredWidthIn
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.ui.draw.clip
import app.dornerix.raagadb.domain.model.Raaga
import android.util.Log
import androidx.compose.foundation.layout.FlowRow
import kotlin.text.HexFormat
import kotlin.text.toHexString

// Builds the details screen: it creates the details view model, observes lifecycle events,
// works out the starting page from the id list and hosts the pager inside the scaffold.
@Composable
fun RaagaDetailsView(
    id: Int,
    idListString: String,
    settingsViewModel: SettingsViewModel,
    onRaagaEditClicked: (id: Int, raagaName: String) -> Unit,
    onRaagaClicked: (id: Int, idListString: String) -> Unit,
    onClickBack: () -> Unit
) {
    // hiltViewModel resolves against the current ViewModelStoreOwner, and RaagaView's call inside
    // the pager uses that same owner. Both calls therefore get one instance, and the top bar shows
    // whatever the current page last loaded into it.
    val raagaDetailsViewModel: RaagaDetailsViewModel = hiltViewModel()
    // Registers an ON_STOP observer for as long as this screen is composed, so
    // fetchLastRaagaAndUpdate runs each time the screen stops.
    ObserveLifecycleEvents(raagaDetailsViewModel)

    // For example, "3,7,12" becomes [3, 7, 12]. toInt throws on any non-numeric token, including
    // the single empty token that an empty string or a trailing comma produces.
    val idList = idListString.split(",").map {
        it.toInt()
    }
    // indexOfFirst returns the first matching index, or -1 when id is not in the list. With id 7
    // and [3, 7, 12], position is 1.
    val position = idList.indexOfFirst { it == id }
    // A missing id falls back to page 0 rather than passing -1 to the pager.
    val goToPageNum = if (position > -1) position else 0
    // Start on the page of the given id
    val pagerState = rememberPagerState(initialPage = goToPageNum) { idList.size }

    // The topBar lambda reads settings.value, so switching simple mode on or off recomposes it and
    // adds or removes the bar.
    RaagasScaffold(
        topBar = {
            if (!settingsViewModel.settings.value.simpleMode) {
                TopBar(
                    onClickBack,
                    raagaDetailsViewModel,
                    settingsViewModel,
                    onRaagaEditClicked
                )
            }
        }
    ) {
        // The pager gets the parsed list, and PagerState reports idList.size as its page count.
        PagerContent(
            idList,
            pagerState,
            settingsViewModel,
            onClickBack,
            onRaagaClicked
        )
    }
}

/**
 * Top bar actions: an edit button, then a menu button whose dropdown offers copy-to-clipboard and
 * export. Dropdown visibility lives in the view model's isEditMenuVisible, and each menu action
 * closes the dropdown before it does its work.
 */
@Composable
fun TopBarActions(
    raagaDetailsViewModel: RaagaDetailsViewModel,
    settingsViewModel: SettingsViewModel,
    onRaagaEditClicked:(raagaId: Int, raagaName: String) -> Unit,
) {
    // The context is captured for the clipboard, the toasts and onExportRaaga, which writes
    // through the returned Uri.
    val context = LocalContext.current;

    val settingsState = settingsViewModel.settings.value;
    // exportFormat picks the MIME type. "json" gives application/json and any other value gives
    // the CSV type. It is also used as the file extension when the picker is launched.
    val exportFormat= settingsState.exportFormat;
    val isMela = raagaDetailsViewModel.isMela;
    // The launcher must be registered unconditionally during composition so onExportClick can
    // launch it later. CreateDocument opens the system picker with a suggested file name and
    // returns the Uri of the created document.
    val launcher =  rememberLauncherForActivityResult(
        contract = ActivityResultContracts.CreateDocument(
            mimeType = if (exportFormat == "json") "application/json" else "text/comma-separated-values"
        ),
        onResult = { uri ->
            if(uri==null){
                // The picker returns null when the user cancels, and in that case nothing is
                // exported.
                return@rememberLauncherForActivityResult
            }
            raagaDetailsViewModel.onExportRaaga(exportFormat,uri,context)
        }
    );
    // Remembering the lambda keeps the same callback across recompositions. It reads raagaId and
    // raagaName at click time, so it passes the values current then, not the ones from when it was
    // created.
    val onEditClick = remember(onRaagaEditClicked,raagaDetailsViewModel){{
        onRaagaEditClicked(raagaDetailsViewModel.raagaId.value,raagaDetailsViewModel.raagaName.value.text)
    }}
    EditButton(true,onEditClick)
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Opening the menu only sets the view model flag. The DropdownMenu below reads that flag
        // and expands on the next recomposition.
        val onExpandToggle = remember(raagaDetailsViewModel) {
            {
                raagaDetailsViewModel.toggleEditMenuVisibility(true)
            }
        }
        MenuButton(onExpandToggle);
        // Reading .value here subscribes this Row to the flag, so toggling it recomposes the
        // dropdown.
        val isEditMenuVisible = raagaDetailsViewModel.isEditMenuVisible.value;
        val onDismiss =remember(raagaDetailsViewModel){{
            // Dismissing the menu by tapping outside or pressing back clears the same flag that
            // the menu items clear.
            raagaDetailsViewModel.toggleEditMenuVisibility(false)
        }}
        DropdownMenu(
            expanded = isEditMenuVisible,
            onDismissRequest = onDismiss
        ) {
            // isMela is a State object, so using it as a remember key never changes. The lambda
            // still reads isMela.value at click time and always picks the current type.
            val onCopyClick = remember(isMela,raagaDetailsViewModel,context) { {
                var type = "th Melakartha)"
                // The mela text is spliced before the fixed "th" suffix. With mela "28" the header
                // reads "Name (28th Mela X Janya)", where X is getMelaRaaga's result, and for a
                // melakartha it reads "Name (28th Melakartha)".
                if(!isMela.value) type = "th Mela ${raagaDetailsViewModel.getMelaRaaga(raagaDetailsViewModel.raagaMela.value.text)} Janya)"
                // fromHtml returns a Spanned, and interpolating it into the string keeps only its
                // text, so tags and styling are dropped from the copied description and
                // information.
                val description= HtmlCompat.fromHtml(raagaDetailsViewModel.raagaDescription.value.text, FROM_HTML_MODE_COMPACT)
                val information = HtmlCompat.fromHtml(raagaDetailsViewModel.raagaInformation.value.text, FROM_HTML_MODE_COMPACT)
                raagaDetailsViewModel.toggleEditMenuVisibility(false)
                // The copied text has the header line, a blank line, the Aaroha and Avaroha lines,
                // then the description and information, each separated by a blank line.
                copyToClipboard(context,
                    "${raagaDetailsViewModel.raagaName.value.text} (${raagaDetailsViewModel.raagaMela.value.text}$type" +
                            "\n\nAaroha: ${raagaDetailsViewModel.raagaAaroha.value.text}"+
                            "\nAvaroha: ${raagaDetailsViewModel.raagaAvaroha.value.text}"+
                            "\n\n${description}"+
                            "\n\n${information}"
                )
                raagaDetailsViewModel.showToast("Copied to Clipboard",context)
            }}
            DropdownMenuItem(
                text = {
                    Text(
                        text = "Copy To Clipboard"
                    )
                },
                onClick = onCopyClick,
                leadingIcon = {
                    Icon(
                        painter = painterResource(R.drawable.copy_icon),
                        contentDescription = "Copy Form Text",
                    )
                }
            )
            // The export callback is keyed on the launcher and the format, so a changed export
            // setting produces a callback that uses the new extension.
            val onExportClick = remember(raagaDetailsViewModel, launcher, exportFormat, context) {{
                raagaDetailsViewModel.toggleEditMenuVisibility(false)
                // The suggested file name is the raaga name plus the format, e.g. "Name.json". The
                // user can change it in the picker.
                launcher.launch("${raagaDetailsViewModel.raagaName.value.text}.${exportFormat}")
                // The toast appears right after launching the picker, before the user picks a
                // location and before onExportRaaga runs.
                raagaDetailsViewModel.showToast("Exporting as $exportFormat ...",context)
            }}
            DropdownMenuItem(
                text = {
                    Text(
                        text = "Export As File",
                    )
                },
                onClick = onExportClick,
                leadingIcon = {
                    Icon(
                        painter = painterResource(R.drawable.share_icon),
                        contentDescription = "Share As File"
                    )
                }
            )
        }
    }


}
/**
 * Wraps a HorizontalPager in a Column. Each page index is handed to PagerPage together with the
 * pager's own PagerScope.
 */
@Composable
@OptIn(ExperimentalFoundationApi::class)
fun PagerContent(
    idList: List<Int>,
    pagerState: PagerState,
    settingsViewModel: SettingsViewModel,
    onClickBack: () -> Unit,
    onRaagaClicked:(raagaId:Int, raagaName:String)->Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HorizontalPager(
            pagerState,
            Modifier
        ) { pageIndex ->
            PagerPage(
                idList,
                pagerState,
                settingsViewModel,
                onRaagaClicked,
                onClickBack,
                this,
                pageIndex
            )
        }


    }
}

/**
 * One page of the pager: the raaga at idList[page]. The pages share one view model, so only the
 * current page shows its raaga; a page swiped into view fills once it becomes current.
 */
@Composable
fun PagerPage(
    idList: List<Int>,
    pagerState: PagerState,
    settingsViewModel: SettingsViewModel,
    onRaagaClicked: (raagaId: Int, raagaName: String) -> Unit,
    onClickBack: () -> Unit,
    pagerScope: PagerScope,
    page: Int
) {
    // setupRaagaData loads into the shared view model. Composing neighbouring pages as well would
    // call it with their ids on the same instance, so off-screen pages are left empty.
    if (page == pagerState.currentPage) {
        RaagaView(idList[page], settingsViewModel, onRaagaClicked, onClickBack)
    }
}

/**
 * Centre-aligned top bar: the back icon, then a one-line raaga name that marquee-scrolls when it
 * does not fit, then the copy/export/edit actions.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopBar(onClickBack: () -> Unit, raagaDetailsViewModel: RaagaDetailsViewModel, settingsViewModel: SettingsViewModel, onRaagaEditClicked: (id: Int, raagaName: String) -> Unit) {

    CenterAlignedTopAppBar(
        title = {
            Row(
                modifier = Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top,
            ) {
                // The favourite heart appears only for favourites. The name's top padding switches
                // to 10dp in that case so the text lines up beside the button.
                if (raagaDetailsViewModel.isFavourite.value) {
                    FavouriteButton(raagaDetailsViewModel.isFavourite.value, onFavouriteClick = remember {
                        {
                        

                        }
                    })
                }
                Text(
                    text = raagaDetailsViewModel.raagaName.value.text,
                    modifier = Modifier
                        .padding(top = if (raagaDetailsViewModel.isFavourite.value) 10.dp else 0.dp)
                        .basicMarquee(),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                )
            }
        },
        navigationIcon = {
            NavigationIcon(onClickBack)
        },
        actions = {
            TopBarActions(raagaDetailsViewModel, settingsViewModel, onRaagaEditClicked)
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.surfaceContainerLow,
        ),
    )
}


/**
 * Binds the view model to the host lifecycle. DisposableEffect is keyed on the owner, so a new
 * owner removes the old observer and registers a fresh one.
 */
@Composable
@Suppress("StateFlowValueCalledInComposition")
fun ObserveLifecycleEvents(raagaDetailsViewModel: RaagaDetailsViewModel) {
    val currentLifecycleOwner = LocalLifecycleOwner.current

    DisposableEffect(currentLifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when(event) {
                Lifecycle.Event.ON_STOP -> {
                    // Only ON_STOP triggers work. Every other lifecycle event falls through to the
                    // empty else branch.
                    raagaDetailsViewModel.fetchLastRaagaAndUpdate()
                }
                else -> {}
            }
        }

        // Add the observer to the lifecycle
        currentLifecycleOwner.lifecycle.addObserver(observer)

        // When the effect leaves the Composition, remove the observer. Without removal, the
        // owner's lifecycle keeps a reference to the observer and keeps sending it events after
        // disposal.
        onDispose {
            currentLifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}

/**
 * Bottom sheet that shows the raaga's information text under a "<name> Raaga" heading. It stays in
 * the composition only while RaagaView's infoDialogState is true.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InfoBottomModal(
    raagaDetailsViewModel: RaagaDetailsViewModel,
    settingsViewModel: SettingsViewModel,
    onDismiss: () -> Unit
) {
    // With skipPartiallyExpanded false, the sheet may rest at a half-height state before the user
    // drags it fully open.
    val modalSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)

    // Dismissing the sheet only calls the caller's onDismiss. RaagaView uses it to clear
    // infoDialogState, which removes this composable.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        sheetState = modalSheetState,
        containerColor = MaterialTheme.colorScheme.surfaceContainerLow
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 20.dp, top = 0.dp, end = 20.dp, bottom = 20.dp)
        ) {
            Text(
                text = raagaDetailsViewModel.raagaName.value.text + " Raaga",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp, bottom = 6.dp),
                fontWeight = FontWeight.Bold,
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
            val isOled = settingsViewModel.settings.value.extremeAmoledMode
            val shape = shapeManager(true, radius = settingsViewModel.settings.value.cornerRadius)

            RaagaBox(
                extremeAmoledMode = isOled, modifier = Modifier.fillMaxSize(),
                shape = shape
            ) {
                val info = raagaDetailsViewModel.raagaInformation.value.text

                // The HTML setting chooses between rendering the markup and showing it flattened
                // to plain text.
                if(settingsViewModel.settings.value.isHtmlEnabled){
                    ViewRaagaHTMLText(
                        modifier = Modifier.padding(top = 12.dp),
                        html = info,
                        ""
                    )
                }else{
                    // FROM_HTML_MODE_COMPACT parses the markup, and toString discards the spans,
                    // leaving plain text for ViewRaagaText.
                    val formattedInfo = HtmlCompat.fromHtml(
                        info,
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    ).toString()
                    ViewRaagaText(
                        modifier = Modifier.padding(top = 12.dp).fillMaxWidth(),
                        text = formattedInfo,
                        ""
                    )
                }
            }
        }
    }
}



/**
 * Content of one pager page. It loads the raaga with the given id into the shared view model and
 * lays out its sections in a LazyColumn, with an optional info sheet on top.
 */
@Composable
fun RaagaView(
    id: Int,
    settingsViewModel: SettingsViewModel,
    onRaagaClicked: (raagaId: Int, raagaName: String) -> Unit,
    onClickBack: () -> Unit
) {
    val context: Context = LocalContext.current
    // The info sheet flag is set by the more-info button at the end of raagaViewContent and
    // cleared when the sheet is dismissed.
    val infoDialogState = remember { mutableStateOf(false) }
    // This call resolves to the same instance that RaagaDetailsView obtained, because the pager
    // supplies no ViewModelStoreOwner of its own.
    val raagaDetailsViewModel: RaagaDetailsViewModel = hiltViewModel()


    if (infoDialogState.value) {
        InfoBottomModal(
            raagaDetailsViewModel = raagaDetailsViewModel,
            settingsViewModel = settingsViewModel
        ) {
            infoDialogState.value = false
        }
    }

    // This is called in the composition body, so it runs again with the same id on every
    // recomposition of RaagaView, not just once per page.
    raagaDetailsViewModel.setupRaagaData(id)

    // mela is a snapshot of the text at this composition and is passed down as a plain String.
    // isMela stays a State, so lazy items read its live value.
    val mela = raagaDetailsViewModel.raagaMela.value.text
    val isMela = raagaDetailsViewModel.isMela

    val focusManager = LocalFocusManager.current
    // Clearing focus on every composition drops any focused field and its keyboard whenever this
    // page recomposes.
    focusManager.clearFocus()


    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp, vertical = 0.dp)
            .navigationBarsPadding()
    ) {
        // The LazyColumn's list scope is the receiver, so raagaViewContent adds its items to this list.
        raagaViewContent(settingsViewModel, raagaDetailsViewModel, onClickBack, isMela, context, mela, onRaagaClicked, infoDialogState)
    }
}


/**
 * Card-like container for every section. In normal mode it fills with surfaceContainerHigh. In
 * AMOLED mode it draws a 1dp outline border over a black fill and tags the node "AMOLED" for
 * tests.
 */
@Composable
fun RaagaBox(
    extremeAmoledMode: Boolean,
    modifier: Modifier = Modifier,
    shape: RoundedCornerShape = RoundedCornerShape(15.dp),
    content: @Composable () -> Unit
) {
    val borderColor = MaterialTheme.colorScheme.outline
    // Modifiers apply outer to inner, so border and background are drawn at full size before
    // padding insets only the content. Both variants pad 14dp horizontally and 8dp vertically.
    val backgroundModifier = when {
        !extremeAmoledMode -> modifier
            .background(color = MaterialTheme.colorScheme.surfaceContainerHigh, shape = shape)
            .padding(start = 14.dp, end = 14.dp, top = 8.dp, bottom = 8.dp)

        else -> modifier
            .border(
                border = BorderStroke(1.dp, borderColor), shape = shape
            )
            .background(color = Color.Black, shape = shape)
            .padding(start = 14.dp, end = 14.dp, top = 8.dp, bottom = 8.dp)
            .testTag("AMOLED")

    }

    Box(modifier = backgroundModifier) {
        content()
    }
}

/**
 * Adds the page's lazy items in a fixed order: a simple-mode header, the type label with UMID
 * chips, the mela/janya box, the synonym if present, aaroha, avaroha, tags, description and the
 * more-info button. It is a plain extension, and only the item lambdas are composable.
 */
private fun LazyListScope.raagaViewContent(
    settingsViewModel: SettingsViewModel,
    viewModel: RaagaDetailsViewModel,
    onBack: () -> Unit,
    isMela: State<Boolean>,
    context: Context,
    mela: String,
    onMelaSelected: (Int, String) -> Unit,
    showMoreInfo: MutableState<Boolean>,
) {
    // Simple mode hides the top bar in RaagaDetailsView, so this header row supplies the back
    // icon, the favourite marker and the name instead.
    if (settingsViewModel.settings.value.simpleMode) {
        item {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                NavigationIcon(
                    navigateBack = onBack,
                )
                if (viewModel.isFavourite.value)
                    FavouriteButton(
                        isFavourite = viewModel.isFavourite.value,
                        onFavouriteClick = {},
                    )

                Text(
                    text = viewModel.raagaName.value.text,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp, bottom = 12.dp)
                        .basicMarquee(),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                )
            }

        }
    }
    item {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier,
        ) {
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier,
            ) {
                // Full-width centred label that reflects the live isMela value.
                Text(
                    text = if (isMela.value) "Melakartha Raaga" else "Janya Raaga",
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
            }
            // The UMID chips are added only for melakartha raagas.
            if (isMela.value) {
                val uriHandler = LocalUriHandler.current
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier.padding(bottom = 6.dp),
                ) {
                    // The chip text comes from findUMID16 applied to the aaroha. For example, "S
                    // R₂ G₃ M₁ P D₂ N₃ S" yields "UMID16: A351". Tapping it shows a toast naming
                    // the id.
                    CustomChip(
                        text = "UMID16: ${
                            findUMID16(
                                viewModel.raagaAaroha.value.text
                            ).uppercase()
                        }",
                        modifier = Modifier
                            .wrapContentSize(),
                        onClick = remember(viewModel, context) {
                            {
                                viewModel.showToast(
                                    message = "Unique Mela ID 16",
                                    context = context
                                )
                            }
                        }
                    )
                    // The "?" chip opens an external page with the platform URI handler, which is
                    // remembered per handler.
                    CustomChip(
                        text = "?",
                        modifier = Modifier
                            .wrapContentSize(),
                        onClick = remember(uriHandler) {
                            {
                                uriHandler.openUri(
                                    uri = "https://code.example/example-user/raagadb/-/blob/main/UMID.md"
                                )
                            }
                        }
                    )
                }
            }
        }
    }
    // remember inside a lazy item lasts only while the item is composed. Scrolling this box far
    // enough off screen resets both flags to their initial values.
    item {
        val showJanyas = remember { mutableStateOf(true) }
        val showMelaDialog = remember { mutableStateOf(false) }

        // Three cases decide the list. A mela with showJanyas true lists its janyas, and a mela
        // with showJanyas false lists the raagas of its chakra. A janya always lists the janyas of
        // its parent mela, i.e. its siblings.
        val melaList =
            if (isMela.value)
                if (showJanyas.value)
                    viewModel.getAllJanyasOfMela(viewModel.raagaMela.value.text)
                else
                    viewModel.getAllRaagasFromChakra(viewModel.raagaMelaChakra.value.text)
            else
                viewModel.getAllJanyasOfMela(viewModel.raagaMela.value.text)
        // The title follows the same three cases, so the heading always matches the list chosen
        // above.
        val melaListTitle =
            if (isMela.value)
                if (showJanyas.value)
                    "Janya Raagas of\n${viewModel.getMelaRaaga(mela = mela)}"
                else
                    "Raagas in ${viewModel.raagaMelaChakra.value.text} Chakra"
            else
                "Janya Raagas of\n${viewModel.getMelaRaaga(mela = mela)}"
        // The dialog observes showMelaDialog. Dismissing it resets showJanyas to false, so a later
        // tap on the info icon shows the chakra list for a mela.
        DialogRaagaMela(
            showDialog = showMelaDialog,
            title = melaListTitle,
            currentRaaga = viewModel.raagaName.value.text,
            list = melaList,
            dialogType = isMela.value,
            onMelaSelected = onMelaSelected,
            onDismissRequest = {
                showJanyas.value = false
                showMelaDialog.value = false
            }
        )

        // Mela/JanyaData
        RaagaBox(
            extremeAmoledMode = settingsViewModel.settings.value.extremeAmoledMode,
            modifier = Modifier
                .fillMaxWidth(),
            shape = shapeManager(
                isBoth = true,
                radius = settingsViewModel.settings.value.cornerRadius
            )
        ) {
            Row(
                modifier = Modifier
                    .padding(bottom = 6.dp)
                    .wrapContentWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The keys include melaList and mela, so the callback is rebuilt whenever the
                // list or name it passes on changes. showJanyas and showMelaDialog are the same
                // remembered State objects on every recomposition, so they need no key.
                OutlinedButton(
                    onClick = remember(isMela, onMelaSelected, viewModel, mela, melaList) {
                        {
                            // For a mela this opens the dialog with its janyas. For a janya it
                            // navigates straight to the parent mela. melaList is passed but not
                            // used by raagaViewMelaAction.
                            raagaViewMelaAction(
                                showJanyas = showJanyas,
                                isMela = isMela, onMelaSelected = onMelaSelected,
                                viewModel = viewModel,
                                mela = mela,
                                showMelaDialog = showMelaDialog,
                                melaList = melaList
                            )
                        }
                    },

                    modifier = Modifier
                        .wrapContentSize()
                        .padding(
                            start = 16.dp,
                            top = 4.dp
                        )
                        .border(
                            width = 2.dp,
                            color = when {
                                // The border colour uses the same mela/janya colour as the curved
                                // texts inside.
                                isMela.value -> raagaMelaColor
                                else -> raagaJanyaColor
                            },
                            shape = RoundedCornerShape(100)
                        )
                ) {
                    // In Wear curved layouts, an anchor of 270 degrees is the top of the circle.
                    // "MELA" or "JANYA" therefore runs clockwise across the top.
                    RaagasCurvedText(
                        text = if (isMela.value) "MELA" else "JANYA",
                        backgroundColor = when {
                            isMela.value -> raagaMelaColor
                            else -> raagaJanyaColor
                        },
                        direction = CurvedDirection.Angular.Clockwise,
                        anchor = 270f,
                        modifier = CurvedModifier.padding(2.dp)
                    )
                    // An anchor of -270 degrees is the same as 90, the bottom of the circle.
                    // Counter-clockwise direction keeps "RAAGA" upright there.
                    RaagasCurvedText(
                        text = "RAAGA",
                        backgroundColor = when {
                            isMela.value -> raagaMelaColor
                            else -> raagaJanyaColor
                        },
                        direction = CurvedDirection.Angular.CounterClockwise,
                        anchor = -270f,
                        modifier = CurvedModifier.padding(angular = 2.dp)
                    )
                    // The mela number sits in the centre of the curved button.
                    Text(
                        mela
                    )
                }
                // Weight 1.5f gives this text the Row width left over after the fixed-size
                // buttons. A mela shows its chakra here, and a janya shows its parent mela's name
                // resolved from the mela number.
                ViewRaagaText(
                    modifier = Modifier
                        .weight(1.5f),
                    text = if (isMela.value) viewModel.raagaMelaChakra.value.text
                    else viewModel.getMelaRaaga(mela),
                    title = if (isMela.value) stringResource(R.string.chakra)
                    else stringResource(R.string.mela),
                )
                // The info icon sets showJanyas to false before opening the dialog. For a mela
                // that selects the chakra list, while a janya's list is the same either way.
                IconButton(
                    onClick = {
                        showJanyas.value = false
                        showMelaDialog.value = true
                    },
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(
                            start = 0.dp,
                            top = 4.dp
                        ),
                    colors = IconButtonDefaults.iconButtonColors(
                        containerColor = Color.Unspecified,
                    )
                ) {
                    Icon(
                        imageVector = Icons.Outlined.Info,
                        contentDescription = "Show Info",
                        modifier = Modifier.padding(
                            top = 4.dp,
                            start = 0.dp
                        )
                    )
                }
            }
        }
    }
    // Raaga Synonyms
    if (viewModel.raagaSynonym.value.text.isNotBlank()) {
        // The synonym box is added only when the synonym text is not blank, so raagas without one
        // have no empty box.
        item {
            Spacer(Modifier.height(3.dp))
            RaagaBox(
                extremeAmoledMode = settingsViewModel.settings.value.extremeAmoledMode,
                modifier = Modifier
                    .fillMaxWidth(),
                shape = shapeManager(
                    isBoth = true,
                    radius = settingsViewModel.settings.value.cornerRadius
                )
            ) {
                ViewRaagaText(
                    modifier = Modifier.fillMaxWidth(),
                    title = stringResource(R.string.synonym),
                    text = viewModel.raagaSynonym.value.text
                )
            }
        }
    }
    item {
        // Raaga Aaroha
        Spacer(Modifier.height(3.dp))
        // Each scale box owns its dialog flag, so the aaroha and avaroha dialogs open
        // independently.
        val showDialog = remember { mutableStateOf(false) }
        DialogRaagaSwaras(
            showDialog = showDialog,
            title = stringResource(R.string.aaroha),
            text = viewModel.raagaAaroha.value.text,
            onDismissRequest = { showDialog.value = false }
        )
        // Aaroha uses isFirst and avaroha uses isLast, while every other box uses isBoth. That
        // lets the two scale boxes take matching shapes as a pair.
        RaagaBox(
            extremeAmoledMode = settingsViewModel.settings.value.extremeAmoledMode,
            modifier = Modifier
                .fillMaxWidth(),
            shape = shapeManager(
                isFirst = true,
                radius = settingsViewModel.settings.value.cornerRadius
            )
        ) {
            Row(
                modifier = Modifier
                    .padding(bottom = 6.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .weight(1.5f),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Splitting on a single space means a double space yields an empty chip. Chips
                    // respond to double-click, showing the swara's name from Swaras.swarasToName,
                    // or an empty toast when the symbol has no entry.
                    ItemFlowLayout(
                        title = stringResource(R.string.aaroha),
                        items = viewModel.raagaAaroha.value.text.split(" "),
                        onItemClicked = remember(viewModel, context) {
                            { swara: String ->
                                viewModel.showToast(
                                    message = Swaras.swarasToName.getOrDefault(
                                        key = swara,
                                        defaultValue = ""
                                    ),
                                    context = context
                                )
                            }
                        }
                    )
                }
                // The plus icon opens DialogRaagaSwaras with the whole aaroha text.
                IconButton(
                    onClick = { showDialog.value = true },
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(top = 4.dp),
                    colors = IconButtonDefaults.iconButtonColors(
                        containerColor = Color.Unspecified,
                    )
                ) {
                    Icon(
                        imageVector = Icons.Outlined.Add,
                        contentDescription = "Show Info",
                        modifier = Modifier.padding(
                            top = 0.dp,
                            start = 4.dp
                        )
                    )
                }
            }
        }
    }
    item {
        // Raaga Avaroha
        Spacer(Modifier.height(3.dp))
        // Mirrors the aaroha item, but its box uses isLast so the pair forms one shape.
        val showDialog = remember { mutableStateOf(false) }
        DialogRaagaSwaras(
            showDialog = showDialog,
            title = stringResource(R.string.avaroha),
            text = viewModel.raagaAvaroha.value.text,
            onDismissRequest = { showDialog.value = false }
        )
        RaagaBox(
            extremeAmoledMode = settingsViewModel.settings.value.extremeAmoledMode,
            modifier = Modifier
                .fillMaxWidth(),
            shape = shapeManager(
                isLast = true,
                radius = settingsViewModel.settings.value.cornerRadius
            )
        ) {
            Row(
                modifier = Modifier
                    .padding(bottom = 6.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .weight(1.5f),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Same double-click behaviour as the aaroha: each avaroha token maps to its
                    // swara name.
                    ItemFlowLayout(
                        title = stringResource(R.string.avaroha),
                        items = viewModel.raagaAvaroha.value.text.split(" "),
                        onItemClicked = remember(viewModel, context) {
                            { swara: String ->
                                viewModel.showToast(
                                    message = Swaras.swarasToName.getOrDefault(
                                        key = swara,
                                        defaultValue = ""
                                    ),
                                    context = context
                                )
                            }
                        }
                    )
                }
                IconButton(
                    onClick = {
                        showDialog.value = true
                    },
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(top = 4.dp),
                    colors = IconButtonDefaults.iconButtonColors(
                        containerColor = Color.Unspecified,
                    )
                ) {
                    Icon(
                        imageVector = Icons.Outlined.Add,
                        contentDescription = "Show Info",
                        modifier = Modifier.padding(
                            top = 0.dp,
                            start = 4.dp
                        )
                    )
                }
            }
        }
    }
    item {
        // Raaga Tags
        Spacer(Modifier.height(3.dp))
        RaagaBox(
            extremeAmoledMode = settingsViewModel.settings.value.extremeAmoledMode,
            modifier = Modifier
                .fillMaxWidth(),
            shape = shapeManager(
                isBoth = true,
                radius = settingsViewModel.settings.value.cornerRadius
            )
        ) {
            // Tags are split on commas without trimming, so "a, b" gives the chips "a" and " b".
            // Double-clicking a chip shows "<tag> Raaga".
            ItemFlowLayout(
                title = stringResource(R.string.tags),
                items = viewModel.raagaTags.value.text.split(","),
                onItemClicked = remember(viewModel, context) {
                    { tag: String ->
                        viewModel.showToast(
                            message = "$tag Raaga",
                            context = context
                        )
                    }
                }
            )
        }
    }
    item {
        // Raaga Description
        Spacer(Modifier.height(3.dp))
        RaagaBox(
            extremeAmoledMode = settingsViewModel.settings.value.extremeAmoledMode,
            modifier = Modifier
                .fillMaxWidth(),
            shape = shapeManager(
                isBoth = true,
                radius = settingsViewModel.settings.value.cornerRadius
            )
        ) {
            val text = viewModel.raagaDescription.value.text
            // The HTML setting decides between rendered markup and text flattened by fromHtml, the
            // same way as in the information sheet.
            if (settingsViewModel.settings.value.isHtmlEnabled)
                ViewRaagaHTMLText(
                    title = stringResource(R.string.description),
                    html = text
                )
            else
                ViewRaagaText(
                    modifier = Modifier
                        .fillMaxWidth(),
                    title = stringResource(R.string.description),
                    text = HtmlCompat
                        .fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)
                        .toString()
                )
        }
    }
    // The button sets RaagaView's infoDialogState, which brings InfoBottomModal into the
    // composition on the next recomposition.
    item {
        // Button that opens the more-info view
        MoreButton(
            text = stringResource(R.string.more_info),
            onClick = { showMoreInfo.value = true },
        )
    }
}

/**
 * The mela button: a mela opens the dialog with its janyas, a janya opens its parent mela.
 */
private fun raagaViewMelaAction(
    showJanyas: MutableState<Boolean>,
    isMela: State<Boolean>,
    onMelaSelected: (Int, String) -> Unit,
    viewModel: RaagaDetailsViewModel,
    mela: String,
    showMelaDialog: MutableState<Boolean>,
    melaList: List<Raaga>,
) {
    if (isMela.value) {
        showJanyas.value = true
        showMelaDialog.value = true
    } else {
        // Resolves the parent mela's id and name from the mela number and passes both to
        // onMelaSelected. That callback is the onRaagaClicked supplied to RaagaDetailsView.
        onMelaSelected(viewModel.getMelaRaagaId(mela), viewModel.getMelaRaaga(mela))
    }
}

/**
 * One entry in a raaga list, at least 240dp wide and tinted with the given colour. Clicking the
 * raaga named itemName only dismisses. Any other raaga is selected first and then dismisses.
 */
@Composable
fun ElevatedCardItem(
    raaga: Raaga,
    number: Int,
    itemName: String,
    color: Color,
    isMela: Boolean,
    onRaagaClicked: (Int, String) -> Unit,
    onDismiss: () -> Unit,
) = ElevatedCard(
    colors = CardDefaults.elevatedCardColors(
        containerColor = color,
    ),
    modifier = Modifier.requiredWidthIn(min = 240.dp).padding(4.dp).clickable {
        if (itemName == raaga.name) {
            onDismiss()
        } else {
            // Selection happens before dismissal, so the callback runs while the dialog is still
            // shown.
            onRaagaClicked(raaga.id, raaga.name)
            onDismiss()
        }
    },
    elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
) {
    Column(modifier = Modifier.padding(4.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Mela entries in a mela listing show their own mela number, e.g. "15. Name". Every other
        // case shows the caller's running number.
        Text(
            text = if (isMela && raaga.isMela) "${raaga.mela}. ${raaga.name}" else "$number. ${raaga.name}",
            modifier = Modifier.padding(start = 6.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleSmall,
        )
        // The synonym line and its 4dp spacer appear only when the synonym is not empty. It is
        // indented with spaces and wrapped in parentheses.
        if (raaga.synonym != "") {
            Spacer(Modifier.height(4.dp))
            Text(
                text = "      ( ${raaga.synonym} )",
                modifier = Modifier.padding(start = 6.dp),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * Chip list with an optional small title. Chips wrap onto new rows with 4dp spacing, and each one
 * reports its text through onItemClicked only on double-click.
 */
@Composable
fun ItemFlowLayout(title: String, items: List<String>, onItemClicked: (String) -> Unit){
    Column {
        // An empty title skips the header entirely. The FlowRow and its padding are still laid out
        // even when items is empty.
        if(title!="")
            Text(
                text = title,
                modifier = Modifier.padding(start = 16.dp,top=12.dp,end=0.dp,bottom=6.dp),
                style = MaterialTheme.typography.bodySmall
            )
        FlowRow(modifier = Modifier.padding(start=16.dp,top=0.dp,end=4.dp,bottom=12.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            items.forEach { item ->
                CustomChip(text = item,modifier=Modifier.wrapContentSize(),
                    onDoubleClick={ onItemClicked(item) })
            }
        }
    }

}

// Marks each of the 16 swaras as present (1) or absent (0) and returns the bit mask as uppercase hex.
fun findUMID16(swaras: String): String{
    // The list order fixes the bit order. "S" is the most significant of the 16 bits and "N₃" the
    // least.
    val swaraMap = listOf("S","R₁","R₂","R₃","G₁","G₂","G₃","M₁","M₂","P","D₁","D₂","D₃","N₁","N₂","N₃")
    // Splitting on runs of whitespace tolerates repeated spaces, but leading whitespace yields an
    // empty first token.
    val selectedSwaras = swaras.split("\\s+".toRegex()).toMutableList()
    // The final token is always discarded before matching. split returns at least one element, so
    // this never fails, and an empty input leaves an empty list and a result of "0".
    selectedSwaras.removeAt(selectedSwaras.lastIndex)
    val swaraBits = StringBuilder()
    // Matching is exact string equality. A token written with a different character for its number
    // gives 0 for that swara, and duplicate tokens change nothing.
    swaraMap.forEach { s ->

        if(selectedSwaras.contains(s)) {
            swaraBits.append("1")
        }
        else
            swaraBits.append("0")

    }
    Log.d("swaraBits",swaraBits.toString())
    // The 16-character binary string fits an Int (at most 65535). For "1010001101010001" the
    // groups 1010/0011/0101/0001 give "A351".
    return Integer.parseInt(swaraBits.toString(),2).toHexString(HexFormat {
        upperCase= true;
        // Without removeLeadingZeros the Int would print as eight hex digits. With it, for
        // example, "0000A351" becomes "A351".
        number{removeLeadingZeros = true}
    })

}

/**
 * Maps a swara symbol to a pair of a display letter and the name of its swara group's control,
 * e.g. "D₂" gives ("d", "da-control").
 */
fun getSwara(s: String): Pair<String,String>{
    val m = mapOf(
        "S" to Pair("S","sa-control"),
        "R₁" to Pair("r₁","re-control"),
        "R2" to Pair("r","re-control"),
        "R3" to Pair("R","re-control"),
        "G₁" to Pair("g₁","ga-control"),
        "G₂" to Pair("g","ga-control"),
        "G3" to Pair("G","ga-control"),
        "M₁" to Pair("m₁","ma-control"),
        "M₂" to Pair("M","ma-control"),
        "P" to Pair("P","pa-control"),
        "D₁" to Pair("d₁","da-control"),
        "D₂" to Pair("d","da-control"),
        "D₃" to Pair("D","da-control"),
        "N₁" to Pair("n₁","ni-control"),
        "N₂" to Pair("n","ni-control"),
        "N₃" to Pair("N","ni-control")
    )
    // The lookup is an exact key match. Any other string comes back unchanged, paired with an
    // empty second value.
    return m[s] ?: Pair(s,"")
}
