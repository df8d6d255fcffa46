/*
 * Holds two lookup tables keyed by swara symbol strings: one gives each base letter a display
 * color, the other gives each symbol, including subscripted variants, its full name.
 */
package app.dornerix.raagadb.core.constant

import androidx.compose.ui.graphics.Color

object Swaras {

    /**
     * Keys are bare letters without subscripts, so a symbol such as R₁ has no entry here; Ṡ reuses
     * the same color value as S, and the extra Del key has its own entry.
     */
    val swaraToColor: Map<String, Color> = mapOf(
        "S" to Color(0xFF61A464),
        "R" to Color(0xFFF8A831),
        "G" to Color(0xFFA87DF3),
        "M" to Color(0xFFE37C75),
        "P" to Color(0xFF3CADBB),
        "D" to Color(0xFF6E7ED2),
        "N" to Color(0xFFB16CBD),
        "Ṡ" to Color(0xFF61A464),
        "Del" to Color(0xFFDED16C)
    )

    /**
     * Lowercase keys cover only p, d and n and map to Mandra names; uppercase letters with
     * subscripts ₁ to ₃ give the variants, with S and Ṡ at either end.
     */
    val swarasToName: Map<String, String> = mapOf(
        "p" to "Mandra Panchama",
        "d₁" to "Mandra Suddha Dhaivatha",
        "d₂" to "Mandra Chatusruthi Dhaivatha",
        "d₃" to "Mandra Shadsruthi Dhaivatha",
        "n₁" to "Mandra Suddha Nishada",
        "n₂" to "Mandra Kaishiki Nishada",
        "n₃" to "Mandra Kakali Nishada",
        "S" to "Aadhara Shadja",
        "R₁" to "Suddha Rishabha",
        "R₂" to "Chatusruthi Rishabha",
        "R₃" to "Shadsruthi Rishabha",
        "G₁" to "Suddha Gandhara",
        "G₂" to "Sadharana Gandhara",
        "G₃" to "Anthara Gandhara",
        "M₁" to "Suddha Madhyama",
        "M₂" to "Prathi Madhyama",
        "P" to "Panchama",
        "D₁" to "Suddha Dhaivatha",
        "D₂" to "Chatusruthi Dhaivatha",
        "D₃" to "Shadsruthi Dhaivatha",
        "N₁" to "Suddha Nishada",
        "N₂" to "Kaishiki Nishada",
        "N₃" to "Kakali Nishada",
        "Ṡ" to "Thara Shadja"
    )

}
