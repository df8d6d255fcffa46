/*
 * Builds the Material 3 theme from the settings held by SettingsViewModel. When automatic theming
 * is on, LeafRaagasTheme first rewrites two settings from the device: whether the API level allows
 * dynamic colour, and whether the system is in dark mode. It then sets the status-bar icon
 * contrast and gives MaterialTheme a ColorScheme chosen by getColorScheme. That function uses
 * wallpaper-derived dynamic colours on Android 12 (S) and later, and otherwise the static schemes
 * built from Color.kt. In both branches, AMOLED in dark mode turns surface and
 * surfaceContainerLowest black.
 */
package app.dornerix.raagadb.presentation.theme

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import app.dornerix.raagadb.presentation.screens.settings.viewmodel.SettingsViewModel

/**
 * Any slot left out here keeps lightColorScheme's default value for that slot.
 */
private val lightScheme = lightColorScheme(
    primary = primaryLight,
    primaryContainer = primaryContainerLight,
    onPrimaryContainer = onPrimaryContainerLight,
    secondary = secondaryLight,
    onSecondary = onSecondaryLight,
    secondaryContainer = secondaryContainerLight,
    onSecondaryContainer = onSecondaryContainerLight,
    tertiary = tertiaryLight,
    onTertiary = onTertiaryLight,
    tertiaryContainer = tertiaryContainerLight,
    onTertiaryContainer = onTertiaryContainerLight,
    error = errorLight,
    onError = onErrorLight,
    errorContainer = errorContainerLight,
    onErrorContainer = onErrorContainerLight,
    background = backgroundLight,
    onBackground = onBackgroundLight,
    surface = surfaceLight,
    onSurface = onSurfaceLight,
    surfaceVariant = surfaceVariantLight,
    onSurfaceVariant = onSurfaceVariantLight,
    outline = outlineLight,
    outlineVariant = outlineVariantLight,
    scrim = scrimLight,
    inverseSurface = inverseSurfaceLight,
    inverseOnSurface = inverseOnSurfaceLight,
    inversePrimary = inversePrimaryLight,
    surfaceDim = surfaceDimLight,
    surfaceBright = surfaceBrightLight,
    surfaceContainerLowest = surfaceContainerLowestLight,
    surfaceContainerLow = surfaceContainerLowLight,
    surfaceContainer = surfaceContainerLight,
    surfaceContainerHigh = surfaceContainerHighLight,
    surfaceContainerHighest = surfaceContainerHighestLight
)

/**
 * This top-level value is created once and reused. The AMOLED branch calls copy(), which builds a
 * new scheme and leaves this one unchanged.
 */
private val darkScheme = darkColorScheme(
    primary = primaryDark,
    onPrimary = onPrimaryDark,
    primaryContainer = primaryContainerDark,
    onPrimaryContainer = onPrimaryContainerDark,
    secondary = secondaryDark,
    onSecondary = onSecondaryDark,
    secondaryContainer = secondaryContainerDark,
    onSecondaryContainer = onSecondaryContainerDark,
    tertiary = tertiaryDark,
    onTertiary = onTertiaryDark,
    tertiaryContainer = tertiaryContainerDark,
    onTertiaryContainer = onTertiaryContainerDark,
    error = errorDark,
    onError = onErrorDark,
    errorContainer = errorContainerDark,
    onErrorContainer = onErrorContainerDark,
    background = backgroundDark,
    onBackground = onBackgroundDark,
    surface = surfaceDark,
    onSurface = onSurfaceDark,
    surfaceVariant = surfaceVariantDark,
    onSurfaceVariant = onSurfaceVariantDark,
    outline = outlineDark,
    outlineVariant = outlineVariantDark,
    scrim = scrimDark,
    inverseSurface = inverseSurfaceDark,
    inverseOnSurface = inverseOnSurfaceDark,
    inversePrimary = inversePrimaryDark,
    surfaceDim = surfaceDimDark,
    surfaceBright = surfaceBrightDark,
    surfaceContainerLowest = surfaceContainerLowestDark,
    surfaceContainerLow = surfaceContainerLowDark,
    surfaceContainer = surfaceContainerDark,
    surfaceContainerHigh = surfaceContainerHighDark,
    surfaceContainerHighest = surfaceContainerHighestDark
)

/**
 * The dynamic flag counts only on SDK 31 (S) or higher, the level the dynamic scheme functions
 * need. For example, dynamic true, dark true and AMOLED true on API 30 fall through to darkScheme
 * with black surfaces.
 */
private fun getColorScheme(
    context: Context,
    isDarkTheme: Boolean,
    isDynamicTheme: Boolean,
    isAmoledTheme: Boolean
): ColorScheme = if (isDynamicTheme && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
    if (isDarkTheme) {
        // Only surface and surfaceContainerLowest are overridden. Background and the other
        // container tiers keep their dynamic values.
        if(isAmoledTheme) {
            // AMOLED: pure black surfaces
            dynamicDarkColorScheme(context).copy(
                surface = Color.Black,
                surfaceContainerLowest = Color.Black
            )
        } else {
            dynamicDarkColorScheme(context)
        }
    } else {
        // The light branches ignore isAmoledTheme, so the AMOLED setting has effect only in dark
        // mode.
        dynamicLightColorScheme(context)
    }
} else {
    if(isDarkTheme) {
        if(isAmoledTheme) {
            darkScheme.copy(
                surface = Color.Black,
                surfaceContainerLowest = Color.Black
            )
        } else {
            darkScheme
        }
    } else {
        lightScheme
    }
}


@Composable
fun LeafRaagasTheme(
    settingsModel: SettingsViewModel,
    content: @Composable () -> Unit
) {

    // This runs on every recomposition while automaticTheme is true, so it keeps overwriting
    // dynamicTheme and darkTheme. Values the user chose by hand for those two fields do not hold
    // while automatic theming is on.
    if (settingsModel.settings.value.automaticTheme) {
        settingsModel.update(
            settingsModel.settings.value.copy(
                dynamicTheme = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S
            )
        )
        // This second copy reads settings.value again. It keeps the dynamicTheme written just
        // above only if update has already stored it in settings.value.
        settingsModel.update(
            settingsModel.settings.value.copy(
                darkTheme = isSystemInDarkTheme()
            )
        )
    }

    // getColorScheme needs this context to read the system's dynamic colours.
    val context = LocalContext.current
    val view = LocalView.current
    // The cast requires the view to be hosted directly by an Activity; any other context type
    // throws ClassCastException here.
    val window = (view.context as Activity).window


    // When isAppearanceLightStatusBars is true, the status-bar icons are drawn dark for a light
    // background. Setting it to the inverse of darkTheme keeps the icons readable against the
    // scheme in use.
    WindowCompat.getInsetsController(window, window.decorView).apply {
        isAppearanceLightStatusBars = settingsModel.settings.value.darkTheme.not()
    }

    // The scheme is rebuilt on each recomposition from the current settings, so a change to
    // darkTheme, dynamicTheme or amoledTheme shows up on the next pass. Typography() uses Material
    // defaults.
    MaterialTheme(
        colorScheme = getColorScheme(
            context,
            settingsModel.settings.value.darkTheme,
            settingsModel.settings.value.dynamicTheme,
            settingsModel.settings.value.amoledTheme
        ),
        typography = Typography(),
        content = content
    )
}
