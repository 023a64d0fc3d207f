/*
 * Merges a batch of stored touches into the dispatcher's per-pointer histories and drops pointers
 * that have no touch in the batch. It then calls the handler and forgets the tracked pointer when
 * it lifts. With two or more pointers, it compares each pointer's last two samples around the
 * centroid of their previous positions.
 */
package app.render

import android.view.MotionEvent
import android.view.View
import app.game.TouchDispatcher
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.hypot

class PointerTracker(val tracker: TouchDispatcher, val view: View, val events: ArrayList<StoredTouch?>, val pointerId: Int) : Runnable {

    override fun run() {

        // Null slots in the batch are skipped.
        val filtered = events.filterNotNull()
        val map = tracker.activePointers

        try {

            // maintain
            for (event in filtered) {
                if (map[event.pointerId] == null) {
                    map[event.pointerId] = CopyOnWriteArrayList<StoredTouch>()
                }
                map[event.pointerId]!!.add(event)
            }

            // filter
            for (key in map.keys) {
                // A pointer is kept only if this batch holds a touch for it, so a pointer missing
                // from one batch loses its whole history.
                if (filtered.any { it.pointerId == key }) continue
                map.remove(key)
            }

            // The handler runs before the lift check below, so it still sees the history of a
            // pointer that is being lifted.
            tracker.handler(pointerId)

            when (filtered.firstOrNull { it.pointerId == pointerId }?.action) {

                // Only the tracked pointer is removed on lift; other lifted pointers stay until a
                // batch omits them.
                MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP -> map.remove(pointerId)

            }

            // compute
            if (map.size > 1) {

                // Every history needs at least two samples because size - 2 is read next;
                // otherwise nothing is computed.
                if (map.values.any { it.size <= 1 }) return

                val previous = map.values.map { it[it.size - 2] }
                val current = map.values.map { it[it.size - 1] }

                if (previous.size > 1 && previous.size == current.size) {

                    // centroid of the previous positions
                    val averagePreviousX = previous.map { it.point.x }.sum() / previous.size
                    val averagePreviousY = previous.map { it.point.y }.sum() / previous.size
                    val previousDistance = previous.map { hypot(it.point.x - averagePreviousX, it.point.y - averagePreviousY) }.sum()
                    val currentDistance = current.map { hypot(it.point.x - averagePreviousX, it.point.y - averagePreviousY) }.sum()

                }

            }

        } catch (t: Throwable) {

            // Any failure is logged and swallowed, so the caller never sees it.
            tracker.app.logger.logError(t)

        }

    }

}
