/*
 * Represents one colour swatch of a PaintedTextLabel, writing its RGB into the shared colors
 * array. On creation the swatch joins the label's items and becomes its selected icon. If
 * preferences hold a colour under key, it restores that colour and the stored sample position;
 * otherwise it samples the drawer's cached bitmap at the given position. saveColor writes the
 * colour to key and the position to key_x and key_y, which init reads on the next run. Swatches
 * are laid out in a row next to the drawer, filling it from the right edge.
 */
package app.render

import android.graphics.Bitmap
import android.graphics.Color
import java.util.concurrent.ExecutionException

public open class ColorSwatch public constructor(
    public val item: PaintedTextLabel,
    texture: GlTexture,
    public val colors: FloatArray,
    position: FloatArray,
    public val key: String,
) : Widget(item.paintState, item.paintState.scene.host) {
    /**
     * When its only entry is false, the swatch is neither drawn nor selected on a tap.
     */
    public val opaque: BooleanArray

    public val position: FloatArray

    init {
        opaque = booleanArrayOf(true)
        addSprite()
        addTexture(texture, true)
        item.items.add(this)
        // Each new swatch takes the selection, so the last one created starts selected.
        item.icon = this
        val game: GameRenderer = item.paintState.scene.host
        // A stored colour wins over sampling; a missing _x or _y string falls back to 0.
        val storedColor = game.app.preferences.getInteger(key)
        if (storedColor != null) {
            setColor(storedColor)
            this.position = floatArrayOf(
                game.app.preferences.getString(key + "_x")?.toFloat() ?: 0f,
                game.app.preferences.getString(key + "_y")?.toFloat() ?: 0f,
            )
        } else {
            this.position = position
            val sampler: ColorPickerItem = item.drawer
            try {
                // Without a cached bitmap, colors is left as the caller passed it.
                val bitmap = sampler.bitmapCache as Bitmap?
                if (bitmap != null) {
                    sampler.sampleColor(position[0], position[1], this, bitmap)
                }
            } catch (ex: ExecutionException) {
                // A failed sample is only printed, which leaves colors unchanged.
                ex.printStackTrace()
            } catch (ex: InterruptedException) {
                ex.printStackTrace()
            }
        }
    }

    override fun registerSprites() {
        if (item.paintState.fragment == item) {
            // A label with one swatch or none draws no swatches, since there is nothing to choose
            // between.
            if (item.items.size <= 1) {
                return
            }
            if (!opaque[0]) {
                return
            }
            super.registerSprites()
        }
    }

    override fun contains(x: Float, y: Float): Boolean {
        return if (item.paintState.fragment != item) false else super.contains(x, y)
    }

    override fun onTap() {
        if (opaque[0]) {
            item.icon = this
            item.button.redraw()
        }
    }

    override fun redraw() {
        val parent: PaintedTextLabel = item
        // Splits the drawer's width evenly; with a drawer 0.6 wide and 3 swatches each is 0.2
        // wide, and index 1 sits at x = 1 - 0.1 - 0.2 = 0.7.
        width = parent.drawer.width / parent.items.size
        height = parent.paintState.scene.host.aspect * width
        x = 1 - width / 2.0f - width * parent.items.indexOf(this)
        val sampler: ColorPickerItem = parent.drawer
        // Places the swatch's edge against the drawer's lower-y edge.
        y = sampler.y - sampler.height / 2.0f - height / 2.0f
        // The selected swatch's back takes the select colour, the others the highlight colour.
        children[0].color =
            (if (parent.icon === this) renderer.selectColor else renderer.highlightColor).copyOf()
        super.redraw()
    }

    public fun setColor(rgb: Int) {
        // Converts each 0–255 channel to 0–1; for example a red value of 255 becomes 1.0.
        colors[0] = Color.red(rgb) / 255.0f
        colors[1] = Color.green(rgb) / 255.0f
        colors[2] = Color.blue(rgb) / 255.0f
    }

    public fun saveColor(color: Int, x: Float, y: Float) {
        val game: GameRenderer = item.paintState.scene.host
        game.app.preferences.saveValue(color, key)
        game.app.preferences.saveValue(x, key + "_x")
        game.app.preferences.saveValue(y, key + "_y")
        game.app.logger.logWithTag("Paint", "$key color=$color x=$x  y=$y")
    }
}
