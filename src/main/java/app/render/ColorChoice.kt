/*
 * Holds the colors, preference key and screen for one color choice, and joins the screen's
 * particles when built; loadSelection restores the saved index.
 */
package app.render

import app.game.DressUpScreen
import asd.kids_games.abstract_game.princess_wings.R

open class ColorChoice(
    @JvmField
    val colors: IntArray,
    @JvmField
    val prefKey: String,
    @JvmField
    val paintState: DressUpScreen,
) {
    /** Scroll offset of the collapsed item column (ColorItem.onTouch). */
    var weight = 0f
    var ratio = 0.18f
    @JvmField
    val children = ArrayList<Any?>()
    @JvmField
    var label: String = paintState.scene.app.getString(R.string.color)
    var visible = true

    init {
        paintState.particles.add(this)
    }

    fun loadSelection() {
        val localGet = paintState.scene.app.preferences.getInt(prefKey)
        // A saved index at or past children.size falls back to 0, so saved 5 with 3 children gives
        // 0.
        colors[0] = if (localGet < children.size) localGet else 0
    }
}
