/*
 * Stateless arithmetic and text helpers: list-slot positions, a linear blend, and
 * prefix-value-suffix text, either finished or as a StringBuilder to keep appending to. For
 * example, layoutOffset(3, 1.5f, 10f, 0f) is 0 + (3 - 1.5) × 10 = 15.
 */
package layout

/**
 * Small layout and text helpers the widgets share.
 */
object LayoutMath {
    /** Where row or column [index] sits when the list is scrolled to [offset]: base + (index - offset) * step. */
    @JvmStatic
    fun layoutOffset(index: Int, offset: Float, step: Float, base: Float): Float = base + (index - offset) * step

    /** (a - b) * t + c: moves from c (t = 0) by t times the distance from b to a. */
    @JvmStatic
    fun interpolate(a: Float, b: Float, t: Float, c: Float): Float = (a - b) * t + c

    /** A StringBuilder holding prefix, value and suffix. */
    @JvmStatic
    fun begin(prefix: String, value: Long, suffix: String): StringBuilder = StringBuilder(prefix).append(value).append(suffix)

    @JvmStatic
    fun format(prefix: String, value: Int, suffix: String): String = prefix + value + suffix
}
