/*
 * Defines fixed ARGB colour constants: a light palette and a dark palette whose names match
 * Material 3 colour-scheme slots, plus three standalone colours. Theme.kt passes the light and
 * dark values by name into lightColorScheme and darkColorScheme, so renaming a constant here means
 * changing the matching argument there.
 */
package app.dornerix.raagadb.presentation.theme

import androidx.compose.ui.graphics.Color

/**
 * Each value is a 32-bit ARGB literal: the leading FF byte makes the colour fully opaque, and the
 * next three bytes are red, green and blue.
 */
val primaryLight = Color(0xFF725855)
val primaryContainerLight = Color(0xFFFFDFDA)
val onPrimaryContainerLight = Color(0xFF5C4541)

val secondaryLight = Color(0xFF685B59)
val onSecondaryLight = Color(0xFFFFFFFF)
val secondaryContainerLight = Color(0xFFF5E2DF)
val onSecondaryContainerLight = Color(0xFF534746)

val tertiaryLight = Color(0xFF655E48)
val onTertiaryLight = Color(0xFFFFFFFF)
val tertiaryContainerLight = Color(0xFFF1E6CA)
val onTertiaryContainerLight = Color(0xFF514A35)

val errorLight = Color(0xFFBA1A1A)
val onErrorLight = Color(0xFFFFFFFF)
val errorContainerLight = Color(0xFFFFDAD6)
val onErrorContainerLight = Color(0xFF410002)

/**
 * Background, surface and surfaceBright share one value in the light palette, so surfaces are told
 * apart through the surfaceContainer tiers and surfaceDim below.
 */
val backgroundLight = Color(0xFFFFF8F7)
val onBackgroundLight = Color(0xFF1E1B1B)
val surfaceLight = Color(0xFFFFF8F7)
val onSurfaceLight = Color(0xFF1E1B1B)
val surfaceVariantLight = Color(0xFFF0DFDC)
val onSurfaceVariantLight = Color(0xFF4F4443)
val outlineLight = Color(0xFF817472)
val outlineVariantLight = Color(0xFFD3C3C1)
val scrimLight = Color(0xFF000000)

val inverseSurfaceLight = Color(0xFF33302F)
val inverseOnSurfaceLight = Color(0xFFF6EFEE)
val inversePrimaryLight = Color(0xFFE0BFBA)



/**
 * The light container tiers get darker step by step from Lowest, which is pure white, to Highest,
 * and surfaceDim is darker than all of them.
 */
val surfaceDimLight = Color(0xFFDFD8D7)
val surfaceBrightLight = Color(0xFFFFF8F7)
val surfaceContainerLowestLight = Color(0xFFFFFFFF)
val surfaceContainerLowLight = Color(0xFFF9F2F1)
val surfaceContainerLight = Color(0xFFF4ECEB)
val surfaceContainerHighLight = Color(0xFFEEE7E5)
val surfaceContainerHighestLight = Color(0xFFE8E1E0)

// Dark theme
val primaryDark = Color(0xFFFFFFFF)
val onPrimaryDark = Color(0xFF402B28)
val primaryContainerDark = Color(0xFFEECDC8)
val onPrimaryContainerDark = Color(0xFF503A37)

val secondaryDark = Color(0xFFD4C3C0)
val onSecondaryDark = Color(0xFF392E2C)
val secondaryContainerDark = Color(0xFF463B39)
val onSecondaryContainerDark = Color(0xFFDFCDCA)

val tertiaryDark = Color(0xFFFFFFFF)
val onTertiaryDark = Color(0xFF36301D)
val tertiaryContainerDark = Color(0xFFDED4B8)
val onTertiaryContainerDark = Color(0xFF453F2B)

val errorDark = Color(0xFFFFB4AB)
val onErrorDark = Color(0xFF690005)
val errorContainerDark = Color(0xFF93000A)
val onErrorContainerDark = Color(0xFFFFDAD6)
val backgroundDark = Color(0xFF151312)
val onBackgroundDark = Color(0xFFE8E1E0)
val surfaceDark = Color(0xFF151312)
val onSurfaceDark = Color(0xFFE8E1E0)
val surfaceVariantDark = Color(0xFF4F4443)
val onSurfaceVariantDark = Color(0xFFD3C3C1)
val outlineDark = Color(0xFF9C8E8B)
val outlineVariantDark = Color(0xFF4F4443)
val scrimDark = Color(0xFF000000)
val inverseSurfaceDark = Color(0xFFE8E1E0)
val inverseOnSurfaceDark = Color(0xFF33302F)
val inversePrimaryDark = Color(0xFF725855)


val surfaceDimDark = Color(0xFF151312)
val surfaceBrightDark = Color(0xFF3C3838)
/**
 * The dark tiers run the other way, from Lowest as the darkest to Highest as the lightest. In
 * AMOLED mode Theme.kt replaces surfaceContainerLowest with pure black.
 */
val surfaceContainerLowestDark = Color(0xFF100E0D)
val surfaceContainerLowDark = Color(0xFF1E1B1B)
val surfaceContainerDark = Color(0xFF221F1F)
val surfaceContainerHighDark = Color(0xFF2C2929)
val surfaceContainerHighestDark = Color(0xFF373433)


/**
 * Neither colour scheme in Theme.kt refers to these three colours, so they do not change with the
 * light, dark or dynamic theme.
 */
val raagaMelaColor = Color(0xFF089C16)
val raagaJanyaColor = Color(0xFFC26F0E)
val raagaFavouriteColor = Color(0xFFBC9520)
