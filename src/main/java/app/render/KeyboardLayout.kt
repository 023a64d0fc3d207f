/*
 * Builds and lays out a five-row login keyboard that holds the shared editing state (shift, active
 * flag and cursor) which every KeyButton reads and changes. The init block creates the keys row by
 * row, each with its own row and column index: symbols with Ok first, then shift, z to m and back,
 * then the a to l, q to p and digit rows. relayout redraws every key and then gives the text
 * labels of rows 1 and below a common height. Keys call relayout when shift changes.
 */
package app.render

import android.opengl.Matrix
import kotlin.math.min

class KeyboardLayout(val owner: LeaderboardPanel) {
    val okLabel: String = "Ok"
    val backLabel: String = "back"
    val upLabel: String = "up"
    val rows = ArrayList<ArrayList<KeyButton>>()
    /**
     * Starts true, so the first character typed is uppercase.
     */
    var shifted: Boolean = true
    @JvmField
    var active = false
    /**
     * Index of the character just left of the insertion point, where -1 means the start. Keys and
     * TextInputField clamp it before each use.
     */
    var cursor=0

    fun relayout() {
        // Redrawing first sets each key's size and matrix, which the label matrices below are
        // copied from.
        rows.flatten().forEach(KeyButton::redraw)
        val nonSymbols = ArrayList<KeyButton>().apply {
            val source = rows.mapIndexedNotNull {
                    index, list -> if (index > 0) list else null }
            val nonSymbolsNonSpecial= ArrayList<KeyButton>().apply {
                source.forEach {
                   addAll(it)
                }
            }

            // Keeps only keys whose label sprite holds a TextTextureKey. The symbol and Ok row is
            // skipped by the index filter above.
            nonSymbolsNonSpecial.forEach {
                    if ((it.children.last().texture is TextTextureKey)) add(
                        it
                    ) }
        }
        // The common label height is the smallest fit height among the kept keys. first() throws
        // if no key qualified.
        val scale = nonSymbols.drop(1).fold(
            ((nonSymbols.first().children.last() as ColorSprite).computeFitSize().second as Number).toFloat()
        ) { result, next ->
            val icon = (next.children.last() as ColorSprite)
            val f = icon.computeFitSize()
            min(result, (f.second as Number).toFloat())
        }
        nonSymbols.forEach { widget ->
            val icon = (widget.children.last() as ColorSprite)
            val f = icon.computeFitSize()
            System.arraycopy(widget.matrix, 0, icon.matrix, 0, 16)
            // Keeps each label's aspect ratio at the shared height, for example fit (0.8, 0.5)
            // with scale 0.4 gives x scale 0.64 and y scale 0.4.
            val f_ = (f.first as Number).toFloat() * scale /
                    (f.second as Number).toFloat()
            // When both factors are exactly 1, the copied widget matrix is used unscaled.
            if (f_ != 1.0f || scale != 1.0f)
                Matrix.scaleM(icon.matrix, 0, f_, scale, 1.0f)
        }
    }

    init {
        rows.add(arrayListOf(
            KeyButton(this, "!", 0, 0),
            KeyButton(this, "@", 0, 1),
            KeyButton(this, "^", 0, 2),
            KeyButton(this, ".", 0, 3),
            KeyButton(this, "_", 0, 4),
            KeyButton(this, ",", 0, 5),
            KeyButton(this,
                okLabel, 0, 6
            )
        ))
        rows.add(arrayListOf(
            KeyButton(this, upLabel, 1, 0),
            KeyButton(this, "z", 1, 1),
            KeyButton(this, "x", 1, 2),
            KeyButton(this, "c", 1, 3),
            KeyButton(this, "v", 1, 4),
            KeyButton(this, "b", 1, 5),
            KeyButton(this, "n", 1, 6),
            KeyButton(this, "m", 1, 7),
            KeyButton(this, backLabel, 1, 8)
        ))
        rows.add(arrayListOf(
            KeyButton(this, "a", 2, 0),
            KeyButton(this, "s", 2, 1),
            KeyButton(this, "d", 2, 2),
            KeyButton(this, "f", 2, 3),
            KeyButton(this, "g", 2, 4),
            KeyButton(this, "h", 2, 5),
            KeyButton(this, "j", 2, 6),
            KeyButton(this, "k", 2, 7),
            KeyButton(this, "l", 2, 8)
        ))
        rows.add(arrayListOf(
            KeyButton(this, "q", 3, 0),
            KeyButton(this, "w", 3, 1),
            KeyButton(this, "e", 3, 2),
            KeyButton(this, "r", 3, 3),
            KeyButton(this, "t", 3, 4),
            KeyButton(this, "y", 3, 5),
            KeyButton(this, "u", 3, 6),
            KeyButton(this, "i", 3, 7),
            KeyButton(this, "o", 3, 8),
            KeyButton(this, "p", 3, 9)
        ))
        rows.add(arrayListOf(
            KeyButton(this, "1", 4, 0),
            KeyButton(this, "2", 4, 1),
            KeyButton(this, "3", 4, 2),
            KeyButton(this, "4", 4, 3),
            KeyButton(this, "5", 4, 4),
            KeyButton(this, "6", 4, 5),
            KeyButton(this, "7", 4, 6),
            KeyButton(this, "8", 4, 7),
            KeyButton(this, "9", 4, 8),
            KeyButton(this, "0", 4, 9)
        ))
    }
}
