/*
 * Helpers for laying out text textures: per-line bounds from Paint, the total height of the lines
 * and a truncating pixel conversion.
 */
package app.render

import android.graphics.Paint
import android.graphics.Rect

/** Text measuring for text textures. */
object TextBounds {
    /** The bounds of each line drawn with paint. */
    @JvmStatic
    fun lineBounds(lines: Array<String>, paint: Paint): List<Rect> =
        lines.map { line -> Rect().also { paint.getTextBounds(line, 0, line.length, it) } }

    /** The height of the whole block: the sum of the line heights, or size when that is 0. */
    @JvmStatic
    fun textHeight(bounds: List<Rect>, size: Float): Float {
        val sum = bounds.sumOf { it.height() }.toFloat()
        return if (sum > 0f) sum else size
    }

    /**
     * Truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
     */
    @JvmStatic
    fun toPixels(value: Double): Int = value.toInt()
}
