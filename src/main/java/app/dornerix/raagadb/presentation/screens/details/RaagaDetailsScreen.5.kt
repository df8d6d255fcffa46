package app.dornerix.raagadb.presentation.screens.details

import android.content.Context
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat
import androidx.wear.compose.foundation.CurvedDirection
import androidx.wear.compose.foundation.CurvedModifier
import androidx.wear.compose.foundation.padding
import androidx.wear.compose.material.OutlinedButton

import app.dornerix.raagadb.R
import app.dornerix.raagadb.core.constant.Swaras
import app.dornerix.raagadb.presentation.components.CustomChip
import app.dornerix.raagadb.presentation.components.FavouriteButton
import app.dornerix.raagadb.presentation.components.MoreButton
import app.dornerix.raagadb.presentation.components.NavigationIcon
import app.dornerix.raagadb.presentation.screens.details.components.DialogRaagaMela
import app.dornerix.raagadb.presentation.screens.details.components.DialogRaagaSwaras
import app.dornerix.raagadb.presentation.screens.details.components.ViewRaagaHTMLText
import app.dornerix.raagadb.presentation.screens.details.components.ViewRaagaText
import app.dornerix.raagadb.presentation.screens.details.viewmodel.RaagaDetailsViewModel
import app.dornerix.raagadb.presentation.screens.raagas.components.RaagasCurvedText
import app.dornerix.raagadb.presentation.screens.settings.settings.shapeManager
import app.dornerix.raagadb.presentation.screens.settings.viewmodel.SettingsViewModel
import app.dornerix.raagadb.presentation.theme.raagaJanyaColor
import app.dornerix.raagadb.presentation.theme.raagaMelaColor

/**
 * Adds the detail screen rows to a lazy list in a fixed order. Simple-mode header comes first,
 * then type, mela/chakra, synonym, aaroha, avaroha, tags, description and more-info. isMela is
 * read on every recomposition, so all mela-versus-janya branches switch together.
 */
private fun LazyListScope.raagaViewItems(
    settingsViewModel: SettingsViewModel,
    viewModel: RaagaDetailsViewModel,
    onBack: () -> Unit,
    isMela: State<Boolean>,
    context: Context,
    melaName: String,
    onMelaSelected: (String) -> Unit,
    showMoreInfo: MutableState<Boolean>,
) {
    // The header row with back navigation and the name is added only in simple mode. Otherwise the
    // list begins with the type heading.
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
                // The favourite icon appears only when the raaga is already a favourite. Its click
                // does nothing, so in simple mode it acts only as an indicator.
                if (viewModel.isFavourite.value)
                    FavouriteButton(
                        isFavourite = viewModel.isFavourite.value,
                        onFavouriteClick = {},
                    )

                // With maxLines = 1, basicMarquee scrolls a long name sideways instead of wrapping
                // or cutting it.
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
                Text(
                    text = if (isMela.value) "Melakartha Raaga" else "Janya Raaga",
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
            }
            // The UMID chip and its help link are shown only for melakartha raagas.
            if (isMela.value) {
                // LocalUriHandler is a CompositionLocal, so it has to be read here during
                // composition. Reading it inside the chip's onClick lambda would not compile,
                // because that lambda is not a composable scope.
                val uriHandler = LocalUriHandler.current
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier.padding(bottom = 6.dp),
                ) {
                    // The chip text is derived from the aaroha rather than stored. It is
                    // uppercased for display. Remembering the lambda keyed on viewModel and
                    // context keeps the same instance across recompositions.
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
                                    toastText = "Unique Mela ID 16",
                                    context = context
                                )
                            }
                        }
                    )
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
    item {
        // Both flags are remembered inside this lazy item, so they last only while the item stays
        // composed. showJanyas starts true, which means the first list for a mela is its janyas.
        val showJanyas = remember { mutableStateOf(true) }
        val showMelaDialog = remember { mutableStateOf(false) }

        // The list depends on two flags. For a mela with showJanyas true, it holds the janyas of
        // this mela. For a mela with showJanyas false, it holds every raaga in its chakra. For a
        // janya, it always holds the janyas of its parent mela, whatever showJanyas is.
        val melaList =
            if (isMela.value)
                if (showJanyas.value)
                    viewModel.getAllJanyasOfMela(viewModel.raagaMela.value.text)
                else
                    viewModel.getAllRaggasFromChakra(viewModel.raagaMelaChakra.value.text)
            else
                viewModel.getAllJanyasOfMela(viewModel.raagaMela.value.text)
        // The title follows the same three cases as melaList and must be kept in step with it, or
        // the dialog heading will describe the wrong list.
        val melaListTitle =
            if (isMela.value)
                if (showJanyas.value)
                    "Janya Raagas of\n${viewModel.getMelaRaaga(melaNumber = melaName)}"
                else
                    "Raagas in ${viewModel.raagaMelaChakra.value.text} Chakra"
            else
                "Janya Raagas of\n${viewModel.getMelaRaaga(melaNumber = melaName)}"
        // Dismissing resets showJanyas to false as well as closing the dialog. After the first
        // dismiss, a mela shows its chakra list unless something sets showJanyas back to true.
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
                isFront = true,
                cornerRadius = settingsViewModel.settings.value.cornerRadius
            )
        ) {
            Row(
                modifier = Modifier
                    .padding(bottom = 6.dp)
                    .wrapContentWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The keys include melaList and melaName, so the callback is rebuilt whenever the
                // list or name it passes on changes. showJanyas and showMelaDialog are the same
                // remembered State objects on every recomposition, so they need no key.
                OutlinedButton(
                    onClick = remember(isMela, onMelaSelected, viewModel, melaName, melaList) {
                        {
                            raagaViewMelaAction(
                                showJanyas = showJanyas,
                                isMela = isMela, onMelaSelected = onMelaSelected,
                                viewModel = viewModel,
                                melaName = melaName,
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
                                // Mela and janya colours are picked the same way for the border
                                // and both curved labels, so all three must change together.
                                isMela.value -> raagaMelaColor
                                else -> raagaJanyaColor
                            },
                            shape = RoundedCornerShape(100)
                        )
                ) {
                    // In Wear curved layouts, 0° is at three o'clock and angles grow clockwise.
                    // This label starts at 270°, the top, and runs clockwise.
                    RaagasCurvedText(
                        label = if (isMela.value) "MELA" else "JANYA",
                        color = when {
                            isMela.value -> raagaMelaColor
                            else -> raagaJanyaColor
                        },
                        angularDirection = CurvedDirection.Angular.Clockwise,
                        startAngularOffset = 270f,
                        modifier = CurvedModifier.padding(2.dp)
                    )
                    // -270° is the same as 90°, the bottom. Running counter-clockwise from there
                    // keeps "RAAGA" upright under the top label.
                    RaagasCurvedText(
                        label = "RAAGA",
                        color = when {
                            isMela.value -> raagaMelaColor
                            else -> raagaJanyaColor
                        },
                        angularDirection = CurvedDirection.Angular.CounterClockwise,
                        startAngularOffset = -270f,
                        modifier = CurvedModifier.padding(angular = 2.dp)
                    )
                    // The mela number, passed in as melaName, sits in the centre of the curved
                    // button.
                    Text(
                        melaName
                    )
                }
                // Weight 1.5f gives this text the Row width left over after the fixed-size
                // buttons. A mela shows its chakra here, and a janya shows its parent mela's name
                // resolved from melaName.
                ViewRaagaText(
                    modifier = Modifier
                        .weight(1.5f),
                    text = if (isMela.value) viewModel.raagaMelaChakra.value.text
                    else viewModel.getMelaRaaga(melaName),
                    title = if (isMela.value) stringResource(R.string.chakra)
                    else stringResource(R.string.mela),
                )
                // This button always clears showJanyas before opening the dialog. For a mela it
                // therefore opens the chakra list, and for a janya it opens the parent mela's
                // janyas.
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
        // The synonym box is added only when the synonym is not blank, so no empty card appears.
        item {
            // A 3dp spacer keeps a small gap between consecutive boxes.
            Spacer(Modifier.height(3.dp))
            RaagaBox(
                extremeAmoledMode = settingsViewModel.settings.value.extremeAmoledMode,
                modifier = Modifier
                    .fillMaxWidth(),
                shape = shapeManager(
                    isFront = true,
                    cornerRadius = settingsViewModel.settings.value.cornerRadius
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
        // Aaroha and avaroha each remember their own dialog flag, so opening one never opens the
        // other.
        val showDialog = remember { mutableStateOf(false) }
        DialogRaagaSwaras(
            showDialog = showDialog,
            title = stringResource(R.string.aaroha),
            text = viewModel.raagaAaroha.value.text,
            onDismissRequest = { showDialog.value = false }
        )
        // Aaroha uses isStart and avaroha uses isEnd, while every other box uses isFront. That
        // lets the two scale boxes take matching shapes as a pair.
        RaagaBox(
            extremeAmoledMode = settingsViewModel.settings.value.extremeAmoledMode,
            modifier = Modifier
                .fillMaxWidth(),
            shape = shapeManager(
                isStart = true,
                cornerRadius = settingsViewModel.settings.value.cornerRadius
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
                    // Each space-separated token becomes one tappable item. Consecutive spaces
                    // give empty tokens, and an empty aaroha gives a single empty item. A token
                    // missing from swarasToName shows an empty toast.
                    ItemFlowLayout(
                        title = stringResource(R.string.aaroha),
                        items = viewModel.raagaAaroha.value.text.split(" "),
                        onItemClick = remember(viewModel, context) {
                            { swara: String ->
                                viewModel.showToast(
                                    toastText = Swaras.swarasToName.getOrDefault(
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
                isEnd = true,
                cornerRadius = settingsViewModel.settings.value.cornerRadius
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
                    // Same tokenising as the aaroha: split on single spaces, with an empty toast
                    // for tokens not in swarasToName.
                    ItemFlowLayout(
                        title = stringResource(R.string.avaroha),
                        items = viewModel.raagaAvaroha.value.text.split(" "),
                        onItemClick = remember(viewModel, context) {
                            { swara: String ->
                                viewModel.showToast(
                                    toastText = Swaras.swarasToName.getOrDefault(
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
                isFront = true,
                cornerRadius = settingsViewModel.settings.value.cornerRadius
            )
        ) {
            // Tags are split on commas only, so any space after a comma stays in the tag and
            // appears in the toast. An empty tag string still yields one empty item.
            ItemFlowLayout(
                title = stringResource(R.string.tags),
                items = viewModel.raagaTags.value.text.split(","),
                onItemClick = remember(viewModel, context) {
                    { tag: String ->
                        viewModel.showToast(
                            toastText = "$tag Raaga",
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
                isFront = true,
                cornerRadius = settingsViewModel.settings.value.cornerRadius
            )
        ) {
            val text = viewModel.raagaDescription.value.text
            // With HTML enabled, the raw markup goes to the HTML viewer. Otherwise fromHtml strips
            // the tags to plain text, and COMPACT mode separates block elements with single line
            // breaks.
            if (settingsViewModel.settings.value.isHtmlEnabled)
                ViewRaagaHTMLText(
                    title = stringResource(R.string.description),
                    text = text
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
    // This only sets showMoreInfo. Nothing in this list resets it, so the owner of the flag must
    // clear it when its view closes.
    item {
        // Button that opens the more-info view
        MoreButton(
            text = stringResource(R.string.more_info),
            onClick = { showMoreInfo.value = true },
        )
    }
}
