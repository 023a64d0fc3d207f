package app.render

import app.game.GameScene

/**
 * Hands ColorChoice a one-element color array and an empty label.
 */
class PaintedTextLabel(val scene: GameScene, paint: GameScene) :
    ColorChoice(IntArray(1), "", paint) {
    var picker: ColorPicker? = null
    val items = ArrayList<Any>()
    init {
        ratio = 0.35f
    }
    private val drawer =ColorPickerItem(scene, this)
    private val touchHandler = ButtonWidget(this)
}
