/*
 * Orders float arrays by how close element 1 is to target; with target 10, values 12 and 7 give
 * distances 2 and 3, so the array holding 12 sorts first.
 */
package app.render

import kotlin.math.abs

class DistanceComparator : Comparator<FloatArray> {
    var target = 0

    override fun compare(spotLight0: FloatArray, spotLight1: FloatArray): Int {
        val distance1: Float = abs(target - spotLight0[1])
        val distance2: Float = abs(target - spotLight1[1])
        return if ((distance1 == distance2)) 0 else (if (distance1 > distance2) 1 else -1)
    }
}
