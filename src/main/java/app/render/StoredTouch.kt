/*
 * Immutable record of one touch: pointer, position, time and action.
 */
package app.render

import android.graphics.PointF

data class StoredTouch(val pointerId: Int, val point: PointF, val time: Long, val action: Int)
