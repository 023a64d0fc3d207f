/*
 * Stacks settings panels vertically inside the parent's primary panel. Each panel registers itself
 * with the parent when created, and redraw sizes it from its weight and places it below the panels
 * registered before it.
 */
package app.render

import kotlin.math.min

abstract class Panel(val parent: SettingsScreen, renderer: GameRenderer, tex: GlTexture) : Widget(parent, renderer) {

    init {

        addSprite()
        addTexture(tex, true)

        parent.items.add(this)

    }

    var weight = 0.15f

    override fun redraw() {

        val reference = parent.primaryPanel
        val adjusted = weight * reference.height
        val minimum = reference.height / parent.items.size
        // Height is capped so all panels fit: with reference height 1.0, weight 0.15 and 10
        // panels, min(0.15, 0.1) gives 0.1.
        height = min(adjusted, minimum.toFloat())
        // The stack starts 0.45 reference heights below the reference centre, and the first
        // panel's centre sits half its own height above that.
        y = reference.y - 0.45f * reference.height + height / 2
        for (item in parent.items) {
            if (item === this) {
                break
            } else {
                y += (item as Panel).height
            }
        }
        x = reference.x
        width = reference.width * 0.98f
        super.redraw()

    }

}
