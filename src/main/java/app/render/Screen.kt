/*
 * Screens keep two working widget lists: children get layout in update and sprite registration in
 * tick, and touchTargets are hit-tested on taps and presses. handleDown and handleUp work as a
 * pair around the private pressed list: each widget found on down gets animation(true) and is
 * recorded, and the next up gives every recorded widget animation(false), wherever the finger is
 * lifted. A tap's action comes only through handleTouch.
 */
package app.render

import android.graphics.PointF

/**
 * Base of every screen that MainScene holds. GameRenderer switches screens: the one left gets
 * onPause, the new one update, refresh and onShown (it became current); the current one ticks every
 * frame and gets afterDraw after the draw. onBack is the back press (BackInvokedListener).
 */
open class Screen(@JvmField val scene: MainScene) {
    /** The same MainScene, under the names the screens also use. */
    @JvmField
    val mainScene: MainScene = scene
    @JvmField
    val scene3D: MainScene = scene
    @JvmField
    val children: MutableList<Widget> = ArrayList()
    @JvmField
    val touchTargets: MutableList<Widget> = ArrayList()
    @JvmField
    val observers: MutableList<Widget> = ArrayList()

    open fun onBack() {
    }

    open fun onShown() {
    }

    open fun onPause() {
    }

    open fun afterDraw() {
    }

    open fun refresh() {
    }

    /** Lays the widgets out again (the screen became current or the surface changed). */
    open fun update() {
        // Loops over a copy, so a widget may change children during redraw without breaking the
        // iteration.
        for (widget in children.toList()) {
            widget.redraw()
        }
    }

    /** Puts the widgets' sprites on the renderer's draw list for this frame. */
    open fun tick() {
        for (widget in children.toList()) {
            widget.registerSprites()
        }
    }

    /** A tap at x, y (0..1, top-left origin) runs the action of the touch target under it. */
    open fun handleTouch(x: Float, y: Float) {
        // Every target that contains the point fires, in list order, so overlapping targets all
        // run; the copy lets an action change touchTargets.
        for (widget in touchTargets.toList()) {
            if (widget.contains(x, y)) {
                widget.onTap()
            }
        }
    }

    /** Widgets whose press animation runs until the finger is lifted. */
    private val pressed = ArrayList<Widget>()

    /** A finger went down at x, y: the touch targets under it show they are pressed. */
    open fun handleDown(x: Float, y: Float) {
        for (widget in touchTargets.toList()) {
            if (widget.contains(x, y)) {
                press(widget)
            }
        }
    }

    /**
     * The widget is recorded even when animation is not a one-argument function; then only the
     * call is skipped.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun press(widget: Widget) {
        (widget.animation as? Function1<Boolean, Any?>)?.invoke(true)
        pressed.add(widget)
    }

    /** The finger moved by dx, dy (0..1 units) to point in dt ms. */
    open fun handleDrag(dx: Float, dy: Float, point: PointF, dt: Long) {
    }

    /** The finger was lifted at x, y: the pressed widgets are released (a tap runs handleTouch). */
    @Suppress("UNCHECKED_CAST")
    open fun handleUp(x: Float, y: Float) {
        for (widget in pressed.toList()) {
            (widget.animation as? Function1<Boolean, Any?>)?.invoke(false)
        }
        // A widget pressed by two downs without an up sits in the list twice and is released
        // twice.
        pressed.clear()
    }
}
