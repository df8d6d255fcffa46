package app.dornerix.raagadb.presentation.screens.settings.components

import androidx.compose.runtime.Composable

/**
 * Held in an object, so every caller reuses one lambda instance.
 */
internal object ComposableSingletonsSettingCategoryKt {
  // Composable content that ignores the given action and draws nothing
  val emptyTrailingContent: @Composable (() -> Unit) -> Unit = {}
}
