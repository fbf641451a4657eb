// Stand-in for androidx.compose.material3.Text(String, ...) (shrunk name q22).
package unnamed

import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

object q22 {
    /**
     * Text as called with the newer 18-parameter signature: $default bits are the library's
     * parameter positions (text 0, modifier 1, color 2, autoSize 3, fontSize 4, fontStyle 5,
     * fontWeight 6, fontFamily 7, letterSpacing 8, textDecoration 9, textAlign 10, lineHeight 11,
     * overflow 12, softWrap 13, maxLines 14, minLines 15, onTextLayout 16, style 17); a set bit
     * takes the library default. a5 and a14 are always defaulted.
     */
    @JvmStatic
    fun b(
        text: String,
        modifier: p01?,
        color: Long,
        fontSize: Long,
        fontWeight: fc0?,
        a5: Any?,
        letterSpacing: Long,
        textAlign: qz1?,
        lineHeight: Long,
        overflow: Int,
        softWrap: Boolean,
        maxLines: Int,
        minLines: Int,
        a14: Any?,
        composer: vt,
        changed: Int,
        changed1: Int,
        dflt: Int,
    ) {
        fun given(bit: Int) = dflt and (1 shl bit) == 0
        runComposable(composer) {
            Text(
                text = text,
                modifier = if (given(1)) modifier.mod else Modifier,
                color = color.colorOr(!given(2)),
                fontSize = if (given(4)) o32.unpack(fontSize) else TextUnit.Unspecified,
                fontWeight = if (given(6)) fontWeight?.real else null,
                letterSpacing = if (given(8)) o32.unpack(letterSpacing) else TextUnit.Unspecified,
                textAlign = if (given(10)) textAlign?.real else null,
                lineHeight = if (given(11)) o32.unpack(lineHeight) else TextUnit.Unspecified,
                overflow = if (given(12)) overflowOf(overflow) else TextOverflow.Clip,
                softWrap = if (given(13)) softWrap else true,
                maxLines = if (given(14)) maxLines else Int.MAX_VALUE,
                minLines = if (given(15)) minLines else 1,
            )
        }
    }

    private fun overflowOf(value: Int): TextOverflow = when (value) {
        2 -> TextOverflow.Ellipsis
        3 -> TextOverflow.Visible
        else -> TextOverflow.Clip
    }
}
