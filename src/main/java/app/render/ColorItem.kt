/*
 * Shows one entry of a ColorChoice list on the dress-up screen. The constructor adds the item to
 * its group's children and to the screen's children, and builds its tap handlers. A tap runs
 * invoker, which goes through wheel to either countdown or dragger. While the group is not
 * visible, vertical drags scroll the whole list by changing group.weight and redrawing every item.
 * The item only reacts to touch and only draws while the screen's fragment is its group.
 */
package app.render

import android.graphics.PointF
import app.anim.Animation
import app.game.DressUpScreen

public open class ColorItem public constructor(
    @JvmField
    public val canvas: DressUpScreen,
    texture: GlTexture,
    mode: Int,
    paint: DressUpScreen,
    @JvmField
    public val group: ColorChoice,
) : Widget(canvas, paint.scene.host), TouchCallback {
    public val countdown: ActionInvoker

    public val dragger: CountdownAction

    public val invoker: ActionInvoker

    public val hitTest: Animation

    public val wheel: AffordableCheck

    init {
        countdown = ActionInvoker(this, mode)
        dragger = CountdownAction(paint, canvas, this, mode)
        invoker = ActionInvoker(this)
        hitTest = Animation(2, this)
        animation = hitTest
        addSprite()
        addTexture(texture, true)
        group.children.add(this)
        paint.scene.app.preferences.getInt(group.prefKey + " spended " + group.children.indexOf(this))
        canvas.children.add(this)
        wheel = AffordableCheck(this, mode)
    }

    override fun onTouch(startX: Float, startY: Float, point: PointF, duration: Long) {
        val g = group
        // Scrolling only happens while the group is collapsed (not visible), the group is the
        // current fragment, and the touch lands on this item.
        if (!g.visible && canvas.fragment === g && contains(point.x, point.y)) {
            g.weight = g.weight + startY
            // Clamps weight to the range from minY to 0, using the first item's height for all
            // items; for example 5 items 0.3 high give minY = -1.5 + 1 = -0.5.
            val minY = -g.children.size * (g.children[0] as ColorItem).height + 1
            if (g.weight < minY) {
                g.weight = minY
            }
            if (g.weight > 0) {
                g.weight = 0f
            }
            for (w in g.children) {
                (w as ColorItem).redraw()
            }
        }
    }

    override fun contains(x: Float, y: Float): Boolean {
        return if (canvas.fragment != group) false else super.contains(x, y)
    }

    override fun onTap() {
        invoker.invoke()
    }

    override fun registerSprites() {
        if (canvas.fragment == group) {
            val halfHeight = height / 2.0f
            // Skips items whose centre lies outside -h/2 to h/2 + 1, which is the band where some
            // part of the item can still show.
            if (y < -halfHeight || y > halfHeight + 1) {
                return
            }
            super.registerSprites()
        }
    }

    override fun redraw() {
        val canvasPaint: ColorChoice = group
        width = canvasPaint.ratio
        if (canvasPaint.visible) {
            // The expanded list splits the full height evenly; with 4 items each is 0.25 high, and
            // index 2 is centred at 0.625.
            val itemHeight = 1 / canvasPaint.children.size.toFloat()
            height = itemHeight
            y = itemHeight * canvasPaint.children.indexOf(this) + itemHeight / 2
        } else {
            // The collapsed list uses a fixed height of width divided by the host scale, and the
            // non-positive weight shifts every item to scroll the list.
            val itemHeight = width / canvasPaint.paintState.scene.host.scale
            height = itemHeight
            y = itemHeight * canvasPaint.children.indexOf(this) + (itemHeight / 2) + canvasPaint.weight
        }
        // Right-aligns the item so that its right edge sits at x = 1.
        x = 1 - width / 2
        hitTest.invoke(false)
        super.redraw()
    }
}
