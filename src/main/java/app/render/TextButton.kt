/*
 * Row label in the settings MenuPanel: its row number is fixed at construction, redraw sizes it
 * from the panel, and a tap passes its value to ControlSlot.choose.
 */
package app.render

import app.appset.SharedHelper

/** The name of one control scheme in the settings' MenuPanel; a tap chooses it. */
class TextButton(val panel: MenuPanel, val key: String, val value: Any) : Widget(panel.scene, panel.scene.scene.host) {
    val index = panel.textButtons?.size ?: 0

    init {
        addSprite()
        addTexture(SharedHelper.createTextTexture(renderer.textures, key, 0, 62), true)
    }

    override fun onTap() {
        ControlSlot.choose(panel, value)
    }

    override fun redraw() {
        width = panel.width * 0.4f
        // All rows share one height: panel height 0.5 with 4 buttons gives 0.5 / 4 × 0.8 = 0.1;
        // maxOf keeps the divisor at least 1.
        height = panel.height / maxOf(1, panel.textButtons?.size ?: 0) * 0.8f
        x = panel.x + panel.width * 0.05f
        y = panel.lineY(index)
        super.redraw()
    }
}
