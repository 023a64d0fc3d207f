/*
 * Turns each Android touch event into one StoredTouch per pointer. It hands that list, the view
 * and the acting pointer's id to a PointerTracker. The tracker runs on a single-thread executor,
 * so trackers run one at a time, in arrival order and off the calling thread. The acting pointer
 * keeps its masked action, and every other pointer is recorded as ACTION_MOVE. The listener always
 * returns true, which consumes the event.
 */
package app.game

import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import app.handlers.TouchInterpreter
import app.render.NamedThreadFactory
import app.render.PointerTracker
import app.render.StoredTouch
import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class TouchDispatcher (val app: GameApplicationSDK16) : View.OnTouchListener
{
    // One thread with an unbounded queue, so trackers are queued rather than rejected and run in
    // submission order.
    val executor = ThreadPoolExecutor(1, // core thread number
        1, // max thread number
        0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>(), // unbounded
        NamedThreadFactory (0)
    )
    var lastEventTime: Long = 0
    val timeoutMs : Long = 500
    val handler = TouchInterpreter (5, this)
    val activePointers = ConcurrentHashMap<Int, MutableList<StoredTouch>> ()
    val threshold = 0.1f
    override fun onTouch(v: View, event: MotionEvent): Boolean
    {
        try
        {
                // The id of the pointer that caused this event.
                val newId = event.getPointerId(event.actionIndex)

                val touches = (0 until event.pointerCount)
                    .map { index ->

                        try
                        {
                             // Every record shares the event's time.
                             StoredTouch(

                                pointerId = event.getPointerId(index),
                                point = PointF(event.getX(index), event.getY(index)),
                                time = event.eventTime,
                                action = if (index == event.actionIndex)
                                    event.action and MotionEvent.ACTION_MASK
                                else MotionEvent.ACTION_MOVE
                            )

                                }
                                catch(ex: Throwable)
                                {
                                    // A pointer whose read throws is printed and stored as null in
                                    // the list.
                                    ex.printStackTrace()
                                    null
                                }

                            }

            // Copies the pointer records into a new ArrayList for the tracker.
            val tracker = PointerTracker (this, v, ArrayList(touches), newId)

            executor.execute(tracker)

        } catch (t: Throwable)
        {

            app.logger.log("")

            t.printStackTrace ()

            // Logs the event and its pointer count after any failure while building or submitting
            // the tracker.
            app.logger.logError(Exception ("" + event + "  event.pointerCount=" + event.pointerCount))
        }

        // Returns true even after a failure, so the event is still consumed.
        return true
    }


}
