/*
 * Draws the loading banner: a half-transparent black background and a text sprite showing the
 * localized loading word and a percentage. setProgress only changes text. registerSprites later
 * builds a texture for the new text and, once it has a GL id, swaps it into the last child and
 * releases the old one.
 */
package app.render

import app.appset.SharedHelper
import asd.kids_games.abstract_game.princess_wings.R

class ProgressLabel(val owner: LoadingScene) : Widget(owner, owner.scene3D.host) {
    var text: String = ""
    var label: GlTexture? = null
    var lastText: String = ""

    init {
        addTexture(
            SharedHelper.cacheTexture(renderer.textures, R.drawable.bg_progress, 0, 0, 0, 0, 62)
        )
        children[0].color = floatArrayOf(0f, 0f, 0f, 0.5f)
        setProgress(0f)
        lastText = text
        addTexture(SharedHelper.createTextTexture(renderer.textures, text, 0, 62), true)
        (children.last() as WidgetSprite).scale = 0.5f
    }

    override fun redraw() {
        x = 0.5f
        y = 0.5f
        width = 1f
        height = 1f
        super.redraw()
    }

    override fun registerSprites() {
        // Only one pending label is built at a time. Text changes made meanwhile wait until that
        // label has been swapped in.
        if (text != lastText && label == null) {
            label = SharedHelper.createTextTexture(renderer.textures, text, 0, 62)
            lastText = text
        }
        if (label?.getTextureId() != null) {
            (children.last() as WidgetSprite).apply {
                texture?.release()
                texture = label
            }
            label = null
        }
        super.registerSprites()
    }

    fun setProgress(progress: Float) {
        // The percentage is truncated, so 0.456 shows 45%. Any failure to read the string shows
        // "-".
        text = try {
            "${owner.scene3D.app.getString(R.string.loading)} ${(progress * 100).toInt()}%"
        } catch (t: Throwable) {
            "-"
        }
    }
}
