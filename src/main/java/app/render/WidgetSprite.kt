/*
 * A RenderNode for one widget sprite, drawn with the renderer's model and either its own matrix or
 * the owner's. computeFitSize turns scale into X and Y factors for a text texture from the owner's
 * on-screen aspect.
 */
package app.render

/**
 * An own matrix is a fresh 16-float array. Otherwise the sprite shares, and follows, the owner's
 * matrix.
 */
class WidgetSprite(
    val owner: Widget,
    texture: GlTexture,
    val isOwn: Boolean,
) : RenderNode(
    owner.renderer.model,
    0,
    texture,
    if (isOwn) FloatArray(16) else owner.matrix
) {
    /**
     * Base factor for both fit results; StartButton sets 0.8 on its label.
     */
    @JvmField
    var scale = 1f

    /**
     * aspect is the widget's pixel width over its height. Above padding only X shrinks; for
     * example, padding 4 and aspect 8 halve X. Otherwise both axes scale, capped by padding /
     * textScale.
     */
    fun computeFitSize(): Pair<Float, Float> {
        // The cast throws unless the texture is a TextTextureKey, so only text sprites may call
        // this.
        val textTexture = texture as TextTextureKey
        val ownerWidth = owner.width
        val ownerHeight = owner.height
        var scaleY = scale
        val padding = textTexture.padding
        val textScale = textTexture.scale
        val aspect = owner.renderer.widthPixels * ownerWidth /
            (owner.renderer.heightPixels * ownerHeight)
        val paddingF = padding.toFloat()
        val maxRatio = paddingF / textScale
        val scaleX: Float
        if (aspect > paddingF) {
            scaleX = paddingF / aspect * scaleY
        } else {
            // Padding 4, textScale 2, aspect 2 and scale 1 give relative 0.5 and min 2, so X is 2
            // and Y is 1.
            val relative = aspect / paddingF
            val min = Math.min(1.0f / relative, maxRatio)
            scaleX = scaleY * min
            scaleY = scaleY * relative * min
        }
        return Pair(scaleX, scaleY)
    }
}
