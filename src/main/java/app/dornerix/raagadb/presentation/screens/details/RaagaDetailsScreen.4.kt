package app.dornerix.raagadb.presentation.screens.details

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import app.dornerix.raagadb.presentation.screens.details.components.ViewRaagaHTMLText
import app.dornerix.raagadb.presentation.screens.details.components.ViewRaagaText
import app.dornerix.raagadb.presentation.screens.details.viewmodel.RaagaDetailsViewModel
import app.dornerix.raagadb.presentation.screens.settings.settings.shapeManager
import app.dornerix.raagadb.presentation.screens.settings.viewmodel.SettingsViewModel

@Composable
fun InfoBottomModal(
    raagaDetailsViewModel: RaagaDetailsViewModel,
    settingsViewModel: SettingsViewModel,
    onDismiss: () -> Unit
) {
    // The sheet can rest half-open before being dragged to full height.
    val modalSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)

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
            val shape = shapeManager(true, cornerRadius = settingsViewModel.settings.value.cornerRadius)

            RaagaBox(
                extremeAmoledMode = isOled, modifier = Modifier.fillMaxSize(),
                shape = shape
            ) {
                val info = raagaDetailsViewModel.raagaInformation.value.text

                if(settingsViewModel.settings.value.isHtmlEnabled){
                    ViewRaagaHTMLText(
                        modifier = Modifier.padding(top = 12.dp),
                        value = info,
                        ""
                    )
                }else{
                    // Without HTML rendering, the markup is parsed and flattened to plain text so
                    // tags never show up literally; compact mode separates block elements with
                    // single line breaks.
                    val formattedInfo = HtmlCompat.fromHtml(
                        info,
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    ).toString()
                    ViewRaagaText(
                        modifier = Modifier.padding(top = 12.dp).fillMaxWidth(),
                        value = formattedInfo,
                        ""
                    )
                }
            }
        }
    }
}



@Composable
fun RaagaView(
    id: Int,
    settingsViewModel: SettingsViewModel,
    onRaagaClicked: (raagaId: Int, category: String) -> Unit,
    onClickBack: () -> Unit
) {
    val context: Context = LocalContext.current
    // remember keeps the flag across recompositions; the list content sets it to true and
    // dismissing the sheet sets it back to false.
    var infoDialogState = remember { mutableStateOf(false) }
    val raagaDetailsViewModel: RaagaDetailsViewModel = hiltViewModel()


    // The sheet exists in composition only while the flag is true.
    if (infoDialogState.value) {
        InfoBottomModal(
            raagaDetailsViewModel = raagaDetailsViewModel,
            settingsViewModel = settingsViewModel
        ) {
            infoDialogState.value = false
        }
    }

    // This runs during composition, so it is called again with the same id on every recomposition
    // of this screen, not only when the screen first opens.
    raagaDetailsViewModel.setupRaagaData(id)

    val mela = raagaDetailsViewModel.raagaMela.value.text
    val isMela = raagaDetailsViewModel.isMela()

    val focusManager = LocalFocusManager.current
    // Focus is cleared on every composition too, so any focused field loses focus (and the
    // keyboard closes) whenever this screen recomposes.
    focusManager.clearFocus()


    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp, vertical = 0.dp)
            .navigationBarsPadding()
    ) {
        // Passes the LazyColumn's list scope so that raagaViewContent adds its items to this list.
        raagaViewContent(settingsViewModel, raagaDetailsViewModel, onClickBack, isMela, context, mela, onRaagaClicked, infoDialogState, this)
    }
}


@Composable
fun RaagaBox(
    extremeAmoledMode: Boolean,
    modifier: Modifier = Modifier,
    shape: RoundedCornerShape = RoundedCornerShape(15.dp),
    content: @Composable () -> Unit
) {
    val borderColor = MaterialTheme.colorScheme.outline
    val backgroundModifier = when {
        // Modifier order matters: the border and background share the shape, and padding comes
        // last so the content sits inside both. In AMOLED mode the outline keeps the pure black
        // box visible against a black surface.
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
