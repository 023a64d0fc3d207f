package app.render

import app.game.GameScene
import asd.kids_games.abstract_game.princess_wings.R

open class ColorChoice(
    val colors: IntArray,
    val prefKey: String,
    val paintState: GameScene,
) {
    var selected = 0f
    var size = 0.18f
    val children = ArrayList<Any?>()
    var label: String = paintState.owner.appContext.activity.getString(R.string.color)
    var visible = true

    init {
        // Registration order is the index each item uses for its horizontal position.
        paintState.choices.add(this)
    }

    fun loadSelection() {
        val localGet = paintState.owner.appContext.activity.settings().getInt(prefKey) ?: 0
        // A stored index that is not below the child count falls back to 0.
        colors[0] = if (localGet < children.size) localGet else 0
    }
}
