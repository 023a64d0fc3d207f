package app.render

import app.gl.GlContext
import app.layout.LayoutMath
import asd.kids_games.abstract_game.princess_wings.R
import kotlin.math.min

class LabelItem(
    val levelPager: LevelPager,
    context: AppContext,
    val idx: Int,
) : Widget(levelPager.menu.scene, context) {

    var text: String = (levelPager.entries[idx] as PriorityEntry).title

    init {
        addSprite(GlContext.getIndices(context.textureCache, text, 0, 62), true)
        (sprites.last() as TextureSprite2).scale = 0.8f
        (sprites.last() as TextureSprite2).color[3] = 0f
    }

    override fun registerSprites() {
        val label = levelPager.menu
        // While the menu is hidden, the fade does not advance and nothing is drawn.
        if (label.state.hidden) return
        val sprites = this.sprites
        // Each call raises alpha by 0.1 up to 1, so the label is fully opaque after ten calls.
        val sprite = sprites.lastOrNull() as TextureSprite2?
        sprite?.color?.set(3, min(1f, (sprites[0] as TextureSprite2).color[3] + 0.1f))
        if (idx == label.scene.pages.orEmpty().size - 1) {
            val s = label.scene.owner.appContext.activity.hintText()
            // A hint shorter than two characters is replaced with the tap-to-skip string.
            val localS = if (s.length >= 2) s else label.scene.owner.appContext.activity.getString(R.string.taptoskip)
            // The texture is rebuilt only when the text changes, and the old one is released
            // first, so repeated calls allocate nothing.
            if (text != localS) {
                (sprites[0] as TextureSprite2).texture?.release()
                text = localS
                (sprites[0] as TextureSprite2).texture = GlContext.getIndices(appContext.textureCache, text, 0, 62)
                redraw()
            }
        }
        super.registerSprites()
    }

    override fun redraw() {
        val levelPager = this.levelPager
        val header = levelPager.menu.header
        if (header != null) {
            width = header.width * 0.6f
            val itemHeight = levelPager.itemHeight
            height = itemHeight
            centerX = header.centerX
            val headerY = header.centerY
            val headerHeight = header.height
            val idx = this.idx
            // The base position is half an item beyond the header's edge at centerY minus half its
            // height.
            centerY = LayoutMath.itemOffset(idx, levelPager.spacing, itemHeight, itemHeight / 2f + (headerY - headerHeight / 2f))
            if (idx == levelPager.entries.size - 1) {
                (sprites.last() as TextureSprite2).color[2] = 0f
            }
        }
        super.redraw()
    }
}
