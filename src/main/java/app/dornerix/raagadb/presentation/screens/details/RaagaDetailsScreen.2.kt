package app.dornerix.raagadb.presentation.screens.details

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import app.dornerix.raagadb.presentation.screens.details.viewmodel.RaagaDetailsViewModel
import app.dornerix.raagadb.presentation.screens.settings.components.copyToClipboard
import app.dornerix.raagadb.presentation.screens.settings.viewmodel.SettingsViewModel

/**
 * Edit button plus an overflow menu for copying the raaga as text or exporting it as a file.
 */
@Composable
fun TopBarActions(
    raagaDetailsViewModel: RaagaDetailsViewModel,
    settingsViewModel: SettingsViewModel,
    onRaagaEditClicked:(raagaId: Int, raagaName: String) -> Unit,
) {
    val context = LocalContext.current;

    val settingsState = settingsViewModel.settings.value;
    val exportFormat= settingsState.exportFormat;
    val isMela = raagaDetailsViewModel.isMela;
    val launcher =  rememberLauncherForActivityResult(
        contract = ActivityResultContracts.CreateDocument(
            mimeType = "*/.${exportFormat}"
        ),
        onResult = { uri ->
            if(uri==null){
                // A null uri means the document picker was dismissed without choosing a file, so
                // nothing is exported.
                return@rememberLauncherForActivityResult
            }
            raagaDetailsViewModel.onExportRaaga(exportFormat,uri,context)
        }
    );
    // The id and name are read when clicked, so edits made after composition are passed on.
    val onEditClick = remember(onRaagaEditClicked,raagaDetailsViewModel){{
        onRaagaEditClicked(raagaDetailsViewModel.raagaId.value,raagaDetailsViewModel.raagaName.value.text)
    }}
    EditButton(true,onEditClick)
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        val onExpandToggle = remember(raagaDetailsViewModel) {
            {
                raagaDetailsViewModel.toggleEditMenuVisibility(true)
            }
        }
        MenuButton(onExpandToggle);
        val isEditMenuVisible = raagaDetailsViewModel.isEditMenuVisible.value;
        val onDismiss =remember(raagaDetailsViewModel){{
            raagaDetailsViewModel.toggleEditMenuVisibility(false)
        }}
        DropdownMenu(
            expanded = isEditMenuVisible,
            onDismissRequest = onDismiss
        ) {
            // isMela is a state holder, so its value is read when clicked rather than when
            // remembered.
            val onCopyClick = remember(isMela,raagaDetailsViewModel,context) { {
                // The suffix closes the parenthesis opened after the name. Mela "65" as a
                // melakartha gives "Kalyani (65th Melakartha)". A janya gives "(<mela>th Mela
                // <result of getMelaRaaga> Janya)".
                var type = "th Melakartha)"
                if(!isMela.value) type = "th Mela ${raagaDetailsViewModel.getMelaRaaga(raagaDetailsViewModel.raagaMela.value.text)} Janya)"
                // fromHtml turns the stored HTML into styled text. The string template then keeps
                // only its plain characters, and compact mode separates blocks with single line
                // breaks.
                val description= HtmlCompat.fromHtml(raagaDetailsViewModel.raagaDescription.value.text, FROM_HTML_MODE_COMPACT)
                val information = HtmlCompat.fromHtml(raagaDetailsViewModel.raagaInformation.value.text, FROM_HTML_MODE_COMPACT)
                // The menu is closed before copying, so it does not stay open behind the toast.
                raagaDetailsViewModel.toggleEditMenuVisibility(false)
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
            // exportFormat and launcher are keys, so changing the format setting rebuilds the
            // handler. Raaga "Kalyani" with format "json" suggests the file name "Kalyani.json".
            val onExportClick = remember(raagaDetailsViewModel, launcher, exportFormat, context) {{
                // The menu is closed before the picker is opened.
                raagaDetailsViewModel.toggleEditMenuVisibility(false)
                launcher.launch("${raagaDetailsViewModel.raagaName.value.text}.${exportFormat}")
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
 * Each pager page is rendered by PagerPage with its index and the pager scope.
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
