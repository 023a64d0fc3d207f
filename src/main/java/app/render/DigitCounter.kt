/*
 * Draws value, when it is positive, as a centred row of digit sprites inside a widget box,
 * optionally over a background texture. The constructor prebuilds one text texture per digit plus
 * a slash, and a digit's value is its texture index. registerSprites() rebuilds the digit nodes
 * through redraw() only when value differs from the last drawn value. redraw() sets the box
 * through updateMetrics(), fires onChanged, and then sizes each digit with computeScale() so that
 * all digits share one height. The first redraw() also runs reset(), which adds the base sprites.
 */
package app.render

import app.appset.SharedHelper

open class DigitCounter(screen: Screen, renderer: GameRenderer, background: GlTexture?, pos: Int, onChanged: () -> Any?) :
    Widget(screen, renderer) {

    var value: Int = 0
    var lastValue: Int = 0
    var initialized = false
    val background = background
    val index: Int = pos
    val onChanged = onChanged
    val digitTextures = ArrayList<GlTexture>()
    /**
     * Holds the aspect ratio of each texture in digitTextures as a one-element array. All ratios
     * are 1 here, and each is passed to computeScale as imageRatio.
     */
    val digitScales = ArrayList<FloatArray>(10)
    /**
     * Holds the digit nodes built by the last redraw(); they are queued after the base sprites.
     */
    val digitSprites = ArrayList<RenderNode>()
    val tint = floatArrayOf(1.0f, 1.0f, 1.0f, 1.0f)

    init {
        if (digitTextures.isEmpty()) {
            // Indices 0 to 9 hold the digits and index 10 holds the slash; redraw() looks textures
            // up by digit value.
            for (k in 0 until 10) {
                val scaleRef = floatArrayOf(1f)
                val tex = SharedHelper.createTextTexture(
                    renderer.textures,
                    Integer.toString(k),
                    renderer.fontSize * 2,
                    60
                )
                digitTextures.add(tex)
                digitScales.add(scaleRef)
            }
            val scaleRef = floatArrayOf(1f)
            val tex = SharedHelper.createTextTexture(renderer.textures, "/", renderer.fontSize * 2, 60)
            digitTextures.add(tex)
            digitScales.add(scaleRef)
        }
    }

    final override fun onTap() {
    }

    override fun registerSprites() {
        // A zero or negative value draws nothing at all, not even the background.
        if (value <= 0) return
        super.registerSprites()
        // Digit nodes are rebuilt only when value changed since the last redraw. Because lastValue
        // starts at 0, the first positive value forces a rebuild.
        if (lastValue != value) {
            redraw()
        }
        for (j in digitSprites) {
            renderer.drawList.add(j)
        }
    }

    final override fun redraw() {
        // reset() adds the base sprites only once; without this flag every redraw would append
        // another set to children.
        if (!initialized) {
            initialized = true
            reset()
        }
        updateMetrics()
        // onChanged runs after the box is updated but before lastValue takes the new value.
        onChanged.invoke()
        super.redraw()
        lastValue = value
        val digits = ArrayList<Int>()
        // Splits the decimal text into digit values; for example, 305 becomes [3, 0, 5].
        for (ch in lastValue.toString().toCharArray()) {
            val parsed = Integer.valueOf(ch.toString()).toInt()
            digits.add(parsed)
        }
        digitSprites.clear()
        // This first pass finds the smallest fitted height among the digits, so every digit is
        // then drawn at that one height.
        var minHeight = height
        val count = digits.size
        var i = 0
        while (i < count) {
            val idx = digits[i]
            // Each digit gets an equal cell of width / count. Both sides are scaled by the last
            // child's sprite scale, which is 0.8 when reset() added a background, or by 1 when
            // there are no children.
            val scale = computeScale(
                (width / digits.size) * ((children.lastOrNull() as WidgetSprite?)?.scale ?: 1.0f),
                height * ((children.lastOrNull() as WidgetSprite?)?.scale ?: 1.0f),
                digitScales[idx][0]
            )
            if (scale[1] < minHeight) {
                minHeight = scale[1]
            }
            i++
        }
        for (k in digits.indices) {
            val digit = digits[k]
            // Gives the cell's offset from the centre: for three digits, k = 0, 1, 2 gives -1, 0,
            // 1; for two digits it gives -0.5 and 0.5.
            val dxNorm = 0.5f + (-(digits.size) / 2.0f + k.toFloat()).toFloat()
            // Converts the 0..1 layout coordinate to the GL range -1..1; the y argument below does
            // the same with y flipped.
            val posX = (x + (width / digits.size) * dxNorm) * 2.0f - 1.0f
            val scale = computeScale(
                (width / digits.size) * ((children.lastOrNull() as WidgetSprite?)?.scale ?: 1.0f),
                ((children.lastOrNull() as WidgetSprite?)?.scale ?: 1.0f) * minHeight,
                digitScales[digit][0]
            )
            val node = RenderNode(
                renderer.model,
                0,
                digitTextures[digit],
                posX,
                -(2.0f * y) + 1.0f,
                0f,
                scale[0] * 2.0f,
                scale[1] * 2.0f,
                1.0f,
                0.0f
            )
            node.color = tint
            digitSprites.add(node)
        }
    }

    open fun reset() {
        addDefaultSprite()
        val bg = background
        if (bg != null) {
            // The background sprite is shrunk to 0.8, and redraw() applies the same factor to the
            // digit cells.
            addTexture(bg, true)
            (children.last() as WidgetSprite).scale = 0.8f
        }
    }

    /**
     * Fits an image of width-to-height ratio imageRatio into a box of widthBase by heightBase
     * screen fractions, correcting for the screen's pixel aspect, and returns the fitted width and
     * height. Example: on 1000x500 pixels with a box of 0.2 by 0.4 and ratio 1, screenAspect =
     * 200/200 = 1 and resultWidth = 0.2, which fits, so the result is [0.2, 0.4].
     */
    fun computeScale(
        widthBase: Float,
        heightBase: Float,
        imageRatio: Float
    ): FloatArray {
        val screenAspect = renderer.widthPixels.toFloat() * widthBase / (renderer.heightPixels.toFloat() * heightBase)
        val imageAspect = 1.0f / imageRatio
        var resultWidth = imageRatio / screenAspect * widthBase
        var resultHeight: Float
        // Clamps first to the width and then to the height; each clamp shrinks both sides by the
        // same factor.
        if (resultWidth > widthBase) {
            val scale = widthBase / resultWidth
            resultHeight = heightBase * scale
            resultWidth *= scale
        } else {
            resultHeight = heightBase
        }
        if (resultHeight > heightBase) {
            val scale = heightBase / resultHeight
            resultWidth *= scale
            resultHeight *= scale
        }
        return floatArrayOf(resultWidth * imageAspect, resultHeight)
    }

    open fun updateMetrics() {
        val root = renderer.root
        // Landscape screens use the large and small margins for the box; other screens use the
        // extra-large and medium margins.
        if (renderer.aspect > 1.0f) {
            width = root.marginLarge
            height = root.marginSmall
        } else {
            width = root.marginXLarge
            height = root.marginMedium
        }
        // Places counters side by side from the left edge by index and centres them vertically in
        // a band of that height. For example, index 2 with width 0.1 gives x = 0.25.
        x = index * width + width / 2.0f
        y = height / 2.0f
    }
}
