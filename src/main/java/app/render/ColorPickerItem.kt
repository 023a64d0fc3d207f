/*
 * Widget with two roles set by its constructor. Mode 0 is a palette: it renders a hue-and-shade
 * spectrum into a square bitmap and uploads it as a texture. While its PaintedTextLabel is the
 * screen's selected fragment, each hit test samples a pixel into the label's swatch. Mode 1 is a
 * tab for one ColorChoice: a tap makes that choice the selected fragment, and the tab lays itself
 * out in a row with the screen's other particles. bitmapCache holds the Bitmap in mode 0 and the
 * Animation in mode 1, so each method casts it by mode.
 */
package app.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import app.anim.Animation
import app.game.DressUpScreen
import java.util.concurrent.ExecutionException
import kotlin.math.max
import kotlin.math.min

class ColorPickerItem : Widget {

    val mode: Int
    val paintState: DressUpScreen
    val choice: ColorChoice
    var bitmapCache: Any? = null

    companion object {
        /**
         * Fills a bar with a two-color LinearGradient; horizontal bars cover x start..end and y
         * 0..length, vertical ones swap the axes. The gradient starts at canvas 0,0, runs the
         * bar's own length and tiles with MIRROR, so it is not anchored at the bar's start.
         */
        @JvmStatic
        fun drawGradientBar(
            start: Int,
            end: Int,
            horizontal: Boolean,
            startColor: Int,
            endColor: Int,
            canvas: Canvas,
            length: Int
        ) {
            val shapeDrawable = ShapeDrawable(RectShape())
            val left = if (horizontal) start else 0
            val top = if (horizontal) 0 else start
            val right = if (horizontal) end else length
            val bottom = if (horizontal) length else end
            val linearGradient = LinearGradient(
                0f, 0f,
                if (horizontal) (right - left).toFloat() else 0f,
                if (!horizontal) (bottom - top).toFloat() else 0f,
                intArrayOf(startColor, endColor), null, Shader.TileMode.MIRROR
            )
            shapeDrawable.paint.shader = linearGradient
            shapeDrawable.paint.style = Paint.Style.FILL
            val paint = Paint()
            paint.style = Paint.Style.FILL
            paint.isAntiAlias = true
            paint.shader = linearGradient
            canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
        }
    }

    constructor(scene: DressUpScreen, choice: PaintedTextLabel) : super(scene, scene.scene.host) {
        mode = 0
        paintState = scene
        this.choice = choice
        val context = scene.scene.host
        // With a 1080 by 1920 screen maxSize is 540, so 1024 is skipped and 512 is the first size
        // allocated.
        val maxSize = min(context.widthPixels, context.heightPixels) * 0.5f
        var size = 2048
        // Halve the size until it fits half the smaller screen side and the allocation succeeds
        while (size > 1 && bitmapCache as Bitmap? == null) {
            size /= 2
            if (!(size > maxSize)) {
                var bitmap: Bitmap? = null
                if (size != 0 && size != 0) {
                    try {
                        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                // A failed allocation leaves null here, so the loop goes on to the next halving.
                bitmapCache = bitmap
            }
        }
        val bitmap2 = bitmapCache as Bitmap?
        if (bitmap2 != null) {
            val canvas = Canvas(bitmap2)
            // Hue bands along x, then fades to white and black along y
            val band1 = size / 6
            // Because of the mirroring, the second, fourth and sixth bands show their colors
            // reversed, so the hues run about red, magenta, blue, cyan, green, yellow and back to
            // red; integer division can make bands differ by a pixel.
            drawGradientBar(0, band1, true, Color.RED, Color.MAGENTA, canvas, size)
            val band2 = (size * 2) / 6
            drawGradientBar(band1, band2, true, Color.BLUE, Color.MAGENTA, canvas, size)
            val band3 = (size * 3) / 6
            drawGradientBar(band2, band3, true, Color.BLUE, Color.CYAN, canvas, size)
            val band4 = (size * 4) / 6
            drawGradientBar(band3, band4, true, Color.GREEN, Color.CYAN, canvas, size)
            val band5 = (size * 5) / 6
            drawGradientBar(band4, band5, true, Color.GREEN, Color.YELLOW, canvas, size)
            drawGradientBar(band5, (size * 6) / 6, true, Color.RED, Color.YELLOW, canvas, size)
            val half = size / 2
            // The lower bar is mirrored too, so the image goes from white at the top, through
            // clear at half height, to black at the bottom.
            drawGradientBar(0, half, false, Color.WHITE, Color.TRANSPARENT, canvas, size)
            drawGradientBar(half, size, false, Color.BLACK, Color.TRANSPARENT, canvas, size)
            // The bitmap stays in bitmapCache after upload because contains samples pixels from
            // it.
            addTexture(BitmapTexture(renderer.textures, bitmap2))
        }
        paintState.widgets.add(this)
        animation = Animation(7, this)
    }

    constructor(scene: DressUpScreen, texture: GlTexture, paint: DressUpScreen, choice: ColorChoice) : super(scene, paint.scene.host) {
        mode = 1
        paintState = paint
        this.choice = choice
        bitmapCache = Animation(2, this)
        animation = bitmapCache as Animation
        addSprite()
        addSprite(texture, true)
        (children.last() as WidgetSprite).scale = 0.95f
    }

    private fun reset() {}

    /**
     * Mode 0 ignores taps because color picking happens in contains; mode 1 makes its choice the
     * selected fragment, which decides which palette registerSprites shows.
     */
    override fun onTap() {
        when (mode) {
            0 -> {}
            else -> {
                paintState.fragment = choice
                redraw()
            }
        }
    }

    /**
     * The palette is drawn only while its label is the selected fragment; tabs are drawn only when
     * the screen has at least two choices.
     */
    override fun registerSprites() {
        when (mode) {
            0 -> if (paintState.fragment == choice as PaintedTextLabel) super.registerSprites()
            else -> if (paintState.particles.size >= 2) super.registerSprites()
        }
    }

    override fun redraw() {
        when (mode) {
            0 -> {
                // With ratio 0.18, x is 0.91, so the right edge sits at 1; height is 0.45 when
                // aspect exceeds 1, else 0.3.
                width = choice.ratio
                height = if (paintState.scene.host.aspect > 1.0f) 0.45f else 0.3f
                x = 1f - width / 2f
                centerY = 1f - height / 2f
                super.redraw()
            }
            else -> {
                val scene = paintState
                if (scene.particles.size >= 2) {
                    val selected = scene.fragment
                    // Tabs share the width left beside the selected palette: with ratio 0.18 and 3
                    // particles each is about 0.273 wide, and the tab at index 1 is centered near
                    // 0.41.
                    width = (1.0f - (selected?.ratio ?: 0f)) / scene.particles.size
                    height = min(scene.threshold, width / scene.scene.host.scale)
                    centerY = 1 - height / 2f
                    x = width * scene.particles.indexOf(choice) + width / 2f
                    (bitmapCache as Animation).invoke(false)
                    super.redraw()
                }
            }
        }
    }

    /**
     * In mode 0 the hit test is also the color picker: it answers true only while the palette's
     * label is selected, and a hit samples the pixel under the touch.
     */
    override fun contains(x: Float, y: Float): Boolean {
        return when (mode) {
            0 -> {
                val selected = paintState.fragment
                val palette = choice as PaintedTextLabel
                if (selected != palette) {
                    false
                } else {
                    val hit = super.contains(x, y)
                    if (hit) {
                        // u and v are fractions across the widget: a touch at x gives u 0.5, and
                        // one half a width to the left gives 0.
                        val u = (x - this.x) / width + 0.5f
                        val v = (y - this.y) / height + 0.5f
                        val swatch = palette.icon
                        try {
                            val bitmap = bitmapCache as Bitmap?
                            if (bitmap != null) {
                                sampleColor(u, v, swatch, bitmap)
                            }
                        } catch (e: ExecutionException) {
                            e.printStackTrace()
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }
                    hit
                }
            }
            else -> super.contains(x, y)
        }
    }

    /**
     * Scales the fractions to pixels, truncates and clamps them to the bitmap: with width 512, u
     * 1.0 gives column 511 and u -0.1 gives column 0.
     */
    fun sampleColor(x: Float, y: Float, swatch: ColorSwatch?, bitmap: Bitmap) {
        try {
            val max = max(0, (bitmap.width * x).toInt())
            val min = min(bitmap.width - 1, max)
            val max1 = max(0, (bitmap.height * y).toInt())
            val pixel = bitmap.getPixel(min, min(bitmap.height - 1, max1))
            swatch?.setColor(pixel)
            swatch?.saveColor(pixel, x, y)
            // The unclamped normalized coordinates are stored, not the pixel indices, as the
            // swatch's sample point (the marker's anchor).
            swatch?.position?.set(0, x)
            swatch?.position?.set(1, y)
            (choice as PaintedTextLabel).button.redraw()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }
}
