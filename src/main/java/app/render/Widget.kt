/*
 * Serves as the base for on-screen elements laid out in 0..1 screen fractions: x and y are the box
 * centre with y pointing down, and width and height are the box size. Construction adds the widget
 * to the screen's children. addSprite() also makes the widget a touch target and an observer, and
 * dispose() removes all three registrations. redraw() turns the box into a GL matrix and derives
 * each owned sprite's matrix from it, and registerSprites() queues the children for drawing.
 */
package app.render

import android.opengl.Matrix
import app.anim.Animation
import kotlin.math.max

abstract class Widget(activity: Screen, myRenderer: GameRenderer) {
    @JvmField
    val engine: Screen = activity
    @JvmField
    val renderer: GameRenderer = myRenderer
    @JvmField
    var x: Float = 0f
    @JvmField
    var y: Float = 0f
    var centerY: Float
        get() = y
        set(value) { y = value }
    @JvmField
    var width: Float = 0f
    @JvmField
    var height: Float = 0f
    @JvmField
    val children: ArrayList<RenderNode> = ArrayList()
    val sprites: ArrayList<RenderNode> get() = children
    open var animation: Function1<*, *>? = Animation(6, this)
    @JvmField
    val matrix: FloatArray = FloatArray(16)

    init {
        activity.children.add(this)
    }

    fun addSprite() {
        setup()
        engine.touchTargets.add(this)
        engine.observers.add(this)
    }

    /** Adds the blank then the white sprite only: the caller registers the widget itself. */
    fun setup() {
        addDefaultSprite()
        addTexture(renderer.whiteTexture)
    }

    fun addTexture(texture: GlTexture) {
        val sprite = WidgetSprite(this, texture, false)
        children.add(sprite)
    }

    fun addSprite(texture: GlTexture, flag: Boolean) = addTexture(texture, flag)

    fun addTexture(texture: GlTexture, flag: Boolean) {
        val sprite = WidgetSprite(this, texture, flag)
        children.add(sprite)
    }

    fun addDefaultSprite() {
        val sprite = WidgetSprite(this, renderer.blankTexture, false)
        children.add(sprite)
        (children[0] as WidgetSprite).setColor(renderer.highlightColor.copyOf())
    }

    open fun onTap() {
    }

    open fun registerSprites() {
        for (j in children.indices) {
            renderer.drawList.add(children[j])
        }
    }

    open fun redraw() {
        if (children.isEmpty()) {
            return
        }
        Matrix.setIdentityM(matrix, 0)
        // Maps the 0..1 box centre to GL coordinates with y flipped, so x = 0.5, y = 0.5 gives the
        // origin. Scaling by 2 * width makes the box span that fraction of the -1..1 range.
        Matrix.translateM(matrix, 0, 2.0f * x - 1.0f, -2.0f * y + 1.0f, 0.0f)
        val scaleX = 2.0f * width
        val scaleY = 2.0f * height
        if (scaleX != 1.0f || scaleY != 1.0f) {
            Matrix.scaleM(matrix, 0, scaleX, scaleY, 1.0f)
        }
        for (item in children) {
            // Every child must be a WidgetSprite, otherwise the cast throws.
            val sprite = item as WidgetSprite
            // Only sprites marked isOwn get a matrix here, and each starts from a copy of the
            // widget matrix.
            if (sprite.isOwn) {
                val matrix = sprite.matrix
                val owner = sprite.owner
                val texture = sprite.texture ?: continue
                if (texture is TextTextureKey) {
                    // Text sprites are scaled by their own fit size.
                    val fit = sprite.computeFitSize()
                    System.arraycopy(owner.matrix, 0, matrix, 0, 16)
                    if (fit.first != 1.0f || fit.second != 1.0f) {
                        Matrix.scaleM(matrix, 0, fit.first, fit.second, 1.0f)
                    }
                } else {
                    // Other sprites come out square on screen inside the box. On 1000x500 pixels,
                    // a 0.4 by 0.2 box gives pixelRatio 0.5 and boxRatio 2, so divisor = 2 and the
                    // factors 0.25 and 1 give 100 by 100 pixels. sprite.scale then shrinks both
                    // sides.
                    val pixelRatio = owner.renderer.heightPixels.toFloat() / owner.renderer.widthPixels.toFloat()
                    val boxRatio = owner.width / owner.height
                    val divisor = max(kotlin.math.abs(pixelRatio), kotlin.math.abs(boxRatio)) / sprite.scale
                    val factorX = kotlin.math.abs(pixelRatio / divisor)
                    val factorY = kotlin.math.abs(boxRatio / divisor)
                    System.arraycopy(owner.matrix, 0, matrix, 0, 16)
                    if (factorX != 1.0f || factorY != 1.0f) {
                        Matrix.scaleM(matrix, 0, factorX, factorY, 1.0f)
                    }
                }
            }
        }
    }

    fun dispose() {
        // Only the last child's texture is released.
        val last = children.lastOrNull() as WidgetSprite?
        last?.texture?.release()
        engine.children.remove(this)
        engine.touchTargets.remove(this)
        engine.observers.remove(this)
    }

    open fun contains(x: Float, y: Float): Boolean {
        // The comparison is strict, so a point exactly on the edge counts as outside.
        return kotlin.math.abs(x - this.x) < this.width / 2.0f && kotlin.math.abs(y - this.y) < this.height / 2.0f
    }
}
