/*
 * Text widget for entry idx of a LevelPager's loadedLevelRates, stacked below the board's
 * previousPanel by idx, scrollSpeed and scrollOffset. Each registerSprites call sets the last
 * sprite's alpha to the first sprite's alpha plus 0.1, capped at 1, so the text fades in from the
 * 0 set in init. The item at the last fragment index shows the login name instead, or the
 * taptoskip string when the name is shorter than 2 characters.
 */
package app.render

import app.appset.SharedHelper
import layout.LayoutMath
import asd.kids_games.abstract_game.princess_wings.R
import kotlin.math.min

class LabelItem(
    val levelPager: LevelPager,
    context: AppContext,
    val idx: Int,
) : Widget(levelPager.board.scene, context) {

    var text: String = (levelPager.loadedLevelRates[idx] as PriorityEntry).name

    init {
        addTexture(SharedHelper.createTextTexture(context.textures, text, 0, 62), true)
        (children.last() as WidgetSprite).scale = 0.8f
        children.last().color[3] = 0f
    }

    override fun registerSprites() {
        val board = levelPager.board
        // While the board's layout is active nothing is registered and the fade pauses.
        if (board.layout.active) return
        val sprites = this.sprites
        val sprite = sprites.lastOrNull() as WidgetSprite?
        sprite?.color?.set(3, min(1f, sprites[0].color[3] + 0.1f))
        if (idx == board.scene.fragments.orEmpty().size - 1) {
            val s = board.scene.scene.app.loginName
            val localS = if (s.length >= 2) s else renderer.app.getString(R.string.taptoskip)
            // The texture is rebuilt only when the text changes, and the old one is released
            // first.
            if (text != localS) {
                sprites[0].texture?.release()
                text = localS
                sprites[0].texture = SharedHelper.createTextTexture(renderer.textures, text, 0, 62)
                redraw()
            }
        }
        super.registerSprites()
    }

    override fun redraw() {
        val levelPager = this.levelPager
        val header = levelPager.board.previousPanel
        if (header != null) {
            width = header.width * 0.6f
            val itemHeight = levelPager.scrollSpeed
            height = itemHeight
            x = header.x
            val headerY = header.centerY
            val headerHeight = header.height
            val idx = this.idx
            y = LayoutMath.layoutOffset(idx, levelPager.scrollOffset, itemHeight, itemHeight / 2f + (headerY - headerHeight / 2f))
            if (idx == levelPager.loadedLevelRates.size - 1) {
                children.last().color[2] = 0f
            }
        }
        super.redraw()
    }
}
