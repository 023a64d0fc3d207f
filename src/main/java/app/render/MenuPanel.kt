/*
 * The layout follows the button count: the panel's weight grows by 0.15 per line, and lineY splits
 * its height evenly.
 */
package app.render

/**
 * The settings row that chooses the control scheme: one [TextButton] (the name) and one
 * [ControlSlot] (the mark) per entry of the app's settings map, one line each.
 */
class MenuPanel(val scene: SettingsScreen) : Panel(scene, scene.scene.host, scene.scene.host.blankTexture) {
    val textButtons: MutableList<TextButton>? = ArrayList()
    val controlButtons: MutableList<ControlSlot>? = ArrayList()

    override fun redraw() {
        // One line per choice.
        weight = 0.15f * maxOf(1, textButtons?.size ?: 0)
        super.redraw()
        textButtons?.forEach { it.redraw() }
        controlButtons?.forEach { it.redraw() }
    }

    /** The centre y of line [index]. */
    fun lineY(index: Int): Float {
        val lines = maxOf(1, textButtons?.size ?: 0)
        return y - height / 2f + height * (index + 0.5f) / lines
    }
}
