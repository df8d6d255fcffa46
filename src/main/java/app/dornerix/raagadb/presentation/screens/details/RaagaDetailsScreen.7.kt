package app.dornerix.raagadb.presentation.screens.details

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.dornerix.raagadb.presentation.components.CustomChip
import kotlin.text.HexFormat
import kotlin.text.toHexString

@Composable
fun ItemFlowLayout(title: String, items: List<String>, onItemClicked: (String) -> Unit){
    Column {
        if(title!="")
            Text(
                text = title,
                modifier = Modifier.padding(start = 16.dp,top=12.dp,end=0.dp,bottom=6.dp),
                style = MaterialTheme.typography.bodySmall
            )
        FlowRow(modifier = Modifier.padding(start=16.dp,top=0.dp,end=4.dp,bottom=12.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // Only a double click on a chip reports that item.
            items.forEach { item ->
                CustomChip(text = item,modifier=Modifier.wrapContentSize(),
                    onDoubleClick={ onItemClicked(item) })
            }
        }
    }

}

// Marks each of the 16 swaras as present (1) or absent (0) and returns the bit mask as uppercase hex.
fun findUMID16(swaras: String): String{
    // List order fixes bit order, with S as the most significant of the 16 bits. Tokens must match
    // these strings exactly. For "S P x", S and P are set: 1000000001000000 = 0x8040 → "8040".
    val swaraMap = listOf("S","R₁","R₂","R₃","G₁","G₂","G₃","M₁","M₂","P","D₁","D₂","D₃","N₁","N₂","N₃")
    val selectedSwaras = swaras.split("\\s+".toRegex()).toMutableList()
    // The last whitespace-separated token is always dropped and never sets a bit. split always
    // returns at least one element, so removeAt cannot fail; an empty string leaves nothing
    // selected.
    selectedSwaras.removeAt(selectedSwaras.lastIndex)
    var swaraBits = StringBuilder()
    swaraMap.forEach { s ->

        if(selectedSwaras.contains(s)) {
            swaraBits.append("1")
        }
        else
            swaraBits.append("0")

    }
    Log.d("swaraBits",swaraBits.toString())
    return HexFormat {
        upperCase= true;
        // When no swara is present, the result is "0".
        number{removeLeadingZeros = true}
    }.toHexString(Integer.parseInt(swaraBits.toString(),2))

}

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
    // Keys unknown to the map come back unchanged, paired with an empty string.
    return m[s] ?: Pair(s,"")
}
