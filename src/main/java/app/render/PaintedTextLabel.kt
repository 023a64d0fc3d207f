package app.render

import app.game.DressUpScreen

/**
 * Hands ColorChoice a one-element color array and an empty label.
 */
class PaintedTextLabel(val scene: DressUpScreen, paint: DressUpScreen) :
    ColorChoice(IntArray(1), "", paint) {
    var picker: ColorPickerItem? = null
    val items = ArrayList<Any>()
    /** The selected swatch: the palette's samples go to it. */
    var icon: ColorSwatch? = null
    init {
        ratio = 0.35f
    }
    val drawer =ColorPickerItem(scene, this)
    val button = ButtonWidget(this)
}
