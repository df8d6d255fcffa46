/*
 * Returns a new array of twelve column names in a fixed order: an id followed by each raaga field.
 */
package app.dornerix.raagadb.data.repository

fun getHeader() = arrayOf(
    "id",
    "raaga_name",
    "raaga_synonym",
    "raaga_mela",
    "raaga_is_mela",
    "raaga_mela_chakra",
    "raaga_aaroha",
    "raaga_avaroha",
    "raaga_tags",
    "raaga_description",
    "raaga_information",
    "raaga_is_favourite"
)
