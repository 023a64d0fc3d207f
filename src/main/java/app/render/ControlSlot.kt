/*
 * Each slot compares its value with the app's controlScheme on every registerSprites pass, so
 * after choose changes the scheme the colours follow on the next pass. Its size and place come
 * from MenuPanel: the height shares the panel among the slots, and y is the line at the slot's
 * index.
 */
package app.render

/**
 * The mark of one control scheme in the settings' MenuPanel: green while the scheme is the
 * app's, grey otherwise. A tap chooses the scheme and saves it as the "controlType" setting.
 */
class ControlSlot(val panel: MenuPanel, val value: Any) : Widget(panel.scene, panel.scene.scene.host) {
    /**
     * The number of slots already in the list when this one is built, so the first slot gets 0; it
     * matches its line only if each slot is appended after it is constructed.
     */
    val index = panel.controlButtons?.size ?: 0

    init {
        addSprite()
    }

    override fun onTap() {
        choose(panel, value)
    }

    override fun registerSprites() {
        val chosen = renderer.app.controlScheme == value
        children.last().color =
            if (chosen) floatArrayOf(0f, 1f, 0f, 1f) else floatArrayOf(0.5f, 0.5f, 0.5f, 0.5f)
        super.registerSprites()
    }

    override fun redraw() {
        height = panel.height / maxOf(1, panel.controlButtons?.size ?: 0) * 0.6f
        width = height * renderer.heightPixels / renderer.widthPixels
        x = panel.x + panel.width * 0.35f
        y = panel.lineY(index)
        super.redraw()
    }

    companion object {
        fun choose(panel: MenuPanel, value: Any) {
            val app = panel.scene.scene.app
            // A value that is not a ControlType does nothing.
            val scheme = value as? ControlType ?: return
            app.controlScheme = scheme
            app.preferences.saveValue(scheme.name, "controlType")
        }
    }
}
