/*
 * Lists the five action kinds that settings rows receive as actionType.
 */
package app.dornerix.raagadb.presentation.screens.settings.components

enum class ActionType {
    SWITCH,
    LINK,
    TEXT,
    CUSTOM,
    CLIPBOARD
}
