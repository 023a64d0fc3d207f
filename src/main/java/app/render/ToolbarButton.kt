package app.render

public open class ToolbarButton public constructor(
    public val scene: MainMenuScreen,
    context: AppContext,
    public val type: Int,
) : Widget(scene, context) {
    init {
        addSprite()
        // Type 1 shows the level drawable. Every other type shows fon.
        val tex: GlTexture = context.textures.cacheTexture(
            if (type == 1) R.drawable.level else R.drawable.fon,
        )
        addTexture(tex, true)
        (children.first() as TextureSprite2).scale = 0.7f
    }

    override fun onInit() {
        val g: GameRenderer = scene.renderer
        // Type 0 sets the default node to the main node. Any other type sets it to settings.
        if (type == 0) {
            g.defaultNode = g.mainNode
        } else {
            g.defaultNode = g.settings
        }
    }

    /**
     * Both types share one size. Type 0 sits at 1.5 widths and the other at 0.5 widths, so they
     * sit side by side. With marginLarge 0.2 that puts x at 0.3 and 0.1. Landscape uses the
     * Large/Small margins, portrait XLarge/Medium.
     */
    override fun redraw() {
        val aspect: Float = renderer.aspect
        if (type == 0) {
            val g: GameRenderer = scene.renderer
            if (aspect > 1.0) {
                x = 3 * g.marginLarge / 2.0f
                y = g.marginSmall / 2.0f
                width = g.marginLarge
                height = g.marginSmall
            } else {
                x = 3 * g.marginXLarge / 2.0f
                y = g.marginMedium / 2.0f
                width = g.marginXLarge
                height = g.marginMedium
            }
        } else {
            val g: GameRenderer = scene.renderer
            if (aspect > 1.0) {
                x = g.marginLarge / 2.0f
                y = g.marginSmall / 2.0f
                width = g.marginLarge
                height = g.marginSmall
            } else {
                x = g.marginXLarge / 2.0f
                y = g.marginMedium / 2.0f
                width = g.marginXLarge
                height = g.marginMedium
            }
        }
        super.redraw()
    }
}
