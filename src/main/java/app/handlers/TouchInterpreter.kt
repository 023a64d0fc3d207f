/*
 * Reads the newest entry of a pointer's history and acts on its action. Down and move go straight
 * to the current root node. Up decides between a tap and a swipe by comparing the first and last
 * positions against the dispatcher's threshold. Positions are divided by the host's pixel size, so
 * the screen, tap and swipe logic all work in 0..1 units. Both swipe and tap end in steer, where
 * the girl's targets change.
 */
package app.handlers

import android.graphics.PointF
import android.view.MotionEvent
import app.game.LevelMap
import app.game.TouchDispatcher
import app.render.ControlType
import app.render.MainMenuScreen
import app.render.StoredTouch
import app.render.TouchCallback
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Turns the pointer histories that TouchDispatcher keeps into input: presses, drags, releases and
 * taps go to the current screen, flings to the menu's touch callbacks, and while a level plays
 * swipes or taps on the play screen (per the app's control type) move the girl's lane and height
 * targets. Called on the touch worker thread with the id of the pointer that changed; kind is the
 * dispatcher's handler kind.
 */
class TouchInterpreter(val kind: Int, val dispatcher: TouchDispatcher) : (Int) -> Unit {

    override fun invoke(pointerId: Int) {
        // A pointer with no history, or an empty one, is ignored.
        val history: List<StoredTouch> = dispatcher.activePointers[pointerId] ?: return
        if (history.isEmpty()) return
        val app = dispatcher.app
        val host = app.gameManager
        // At least 1, so a size of zero can't divide by zero; on a 1080-pixel-wide screen, x 540
        // becomes 0.5.
        val w = max(1, host.widthPixels).toFloat()
        val h = max(1, host.heightPixels).toFloat()
        val last = history[history.size - 1]
        val first = history[0]
        val point = PointF(last.point.x / w, last.point.y / h)
        val screen = host.root.currentNode
        val menu = screen as? MainMenuScreen
        when (last.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> screen.handleDown(point.x, point.y)
            MotionEvent.ACTION_MOVE -> {
                // A move needs the previous entry for its delta, so a move that is the only entry
                // is dropped.
                if (history.size < 2) return
                val previous = history[history.size - 2]
                val dx = (last.point.x - previous.point.x) / w
                val dy = (last.point.y - previous.point.y) / h
                // At least 1 ms, so two entries with the same timestamp still give a positive
                // time.
                val dt = max(1L, last.time - previous.time)
                screen.handleDrag(dx, dy, point, dt)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                // Measured from the first entry, so the whole gesture counts, not just its last
                // step.
                val dx = (last.point.x - first.point.x) / w
                val dy = (last.point.y - first.point.y) / h
                val duration = last.time - first.time
                screen.handleUp(point.x, point.y)
                // Both axes must stay under the threshold for a tap; a tap held longer than
                // timeoutMs gets nothing beyond handleUp.
                if (abs(dx) < dispatcher.threshold && abs(dy) < dispatcher.threshold) {
                    if (duration <= dispatcher.timeoutMs) {
                        screen.handleTouch(point.x, point.y)
                        // Elvis binds tighter than ==, so controlScheme is compared when it is set
                        // and controlMode only when it is null; taps steer only on the play
                        // layout.
                        if (screen === host.root.layout && app.controlScheme ?: app.controlMode == ControlType.taptap) tap(app.getGame(), point.x, point.y)
                    }
                } else {
                    if (history.size >= 2) {
                        val previous = history[history.size - 2]
                        val dt = max(1L, last.time - previous.time)
                        // Flings use only the last step's delta and time, while the swipe uses the
                        // whole gesture; off the menu, menu is null and no fling is sent.
                        menu?.flingTargets?.forEach {
                            (it as TouchCallback).onTouch((last.point.x - previous.point.x) / w, (last.point.y - previous.point.y) / h, point, dt)
                        }
                    }
                    // Every control type but gravity swipes, on whatever screen is showing; steer
                    // still ignores the swipe unless the level is alive and not busy.
                    if (app.controlScheme ?: app.controlMode != ControlType.gravity) swipe(app.getGame(), dx, dy)
                }
            }
        }
    }

    companion object {
        /**
         * A swipe moves one lane sideways or one level up or down, along its longer axis. Screen y
         * grows downward, so an upward swipe (dy < 0) raises her.
         */
        @JvmStatic
        fun swipe(level: LevelMap, dx: Float, dy: Float) {
            // Ties go sideways: dx 0.2 and dy -0.2 move one lane right.
            if (abs(dx) >= abs(dy)) steer(level, if (dx > 0) 1 else -1, 0)
            else steer(level, 0, if (dy < 0) 1 else -1)
        }

        /**
         * A tap in the left or right third moves a lane that way; in the middle third, the upper
         * half raises her a level and the lower half lowers her.
         */
        @JvmStatic
        fun tap(level: LevelMap, x: Float, y: Float) {
            when {
                x < 1f / 3 -> steer(level, -1, 0)
                // Example: x 0.5 and y 0.3 fall in the middle third's upper half, so she rises one
                // level.
                x > 2f / 3 -> steer(level, 1, 0)
                else -> steer(level, 0, if (y < 0.5f) 1 else -1)
            }
        }

        /**
         * Moves the girl's targets only while the level is being played: the lane stays within
         * -(maxHorizontalStep - 1)..maxHorizontalStep - 1 and the height within 0..heightCount - 1,
         * the same ranges the pickups are placed in.
         */
        @JvmStatic
        fun steer(level: LevelMap, dLane: Int, dHeight: Int) {
            if (!level.isAlive || level.isBusy) return
            val girl = level.helper
            // Example: maxHorizontalStep 3 gives side 2, so lanes run -2..2, and a right step from
            // lane 2 stays at 2.
            val side = level.maxHorizontalStep - 1
            girl.targetLane = min(side, max(-side, girl.targetLane + dLane))
            // With heightCount 1 both bounds are 0, so her height never changes.
            girl.targetHeight = min(level.heightCount - 1, max(0, girl.targetHeight + dHeight))
        }
    }
}
