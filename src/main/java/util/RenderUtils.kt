/*
 * Stateless maths for particle scaling. With power 0 the result is base + rate whatever t is,
 * because t to the power 0 is 1.
 */
package util

import kotlin.math.pow

object RenderUtils {
    /**
     * A particle's per-frame scale: base plus rate times t to the given power. The menu splashes
     * call it with power 1, t = the particle's age (0 up to about 1.3), rate 0.04 and base 1, so
     * each frame a particle grows by 1 + 0.04 × age.
     */
    @JvmStatic
    fun scaleFactor(power: Int, t: Float, rate: Float, base: Float): Float = base + rate * t.pow(power)
}
