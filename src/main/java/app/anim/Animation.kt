/*
 * Handles a widget's press state. Kind 3 only forwards the flag to the strip's dragging. Other
 * kinds replace the first sprite's colour with a copy of the select colour and keep the pre-press
 * colour in saved until release.
 */
package app.anim

import app.render.FlingInput
import app.render.RenderNode
import app.render.Widget

/**
 * A widget's press animation, invoked with true when a finger goes down on it and false when it
 * leaves. Kind 3 (the level wheel's strip) marks the strip as dragged while pressed. Other kinds
 * tint the widget's first sprite with the renderer's selectColor while pressed and give it back
 * its colour on release: the given [color], or else the colour it had when pressed.
 */
class Animation @JvmOverloads constructor(val kind: Int, val widget: Widget, val color: FloatArray? = null) : (Boolean) -> Unit {
    private var saved: FloatArray? = null

    override fun invoke(pressed: Boolean) {
        if (kind == 3) {
            (widget as FlingInput).dragging = pressed
            return
        }
        val sprite: RenderNode = widget.children.firstOrNull() ?: return
        if (pressed) {
            // Only the first press after a release records the colour, so a repeated press never
            // saves the select colour as the one to restore.
            if (saved == null) {
                saved = sprite.color.copyOf()
            }
            // The copy keeps later changes to the sprite's colour from altering the renderer's
            // shared selectColor.
            sprite.color = widget.renderer.selectColor.copyOf()
        } else {
            // With no given colour and nothing saved, a release leaves the sprite as it is.
            val restore = color ?: saved ?: return
            sprite.color = restore.copyOf()
            saved = null
        }
    }
}
