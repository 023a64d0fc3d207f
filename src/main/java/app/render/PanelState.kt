/*
 * Lays out and draws one fixed element of the settings screen, picked by kind. The constructor
 * attaches a texture; kind 0 also tints itself black at 0.6 alpha and moves to the front of the
 * screen's child list. redraw sets position and size on every pass. Kinds 0 and 1 use fixed screen
 * fractions, while other kinds derive theirs from screen.primaryPanel's current values, so that
 * panel must be laid out first. Only kind 2 reacts to a tap.
 */
package app.render

import app.appset.SharedHelper
import asd.kids_games.abstract_game.princess_wings.R

/**
 * The fixed parts of the settings screen, by kind: 0 the dimmed backdrop (kept behind every other
 * widget), 1 the frame the rows stack in (SettingsScreen.primaryPanel), 2 the back arrow above the
 * frame's top-left corner (a tap goes back to the main menu), 3 the title picture above the
 * frame. Both stand above the frame, clear of its first row.
 */
class PanelState(val screen: SettingsScreen, val kind: Int) : Widget(screen, screen.scene.host) {
    init {
        when (kind) {
            0 -> {
                addTexture(SharedHelper.createTextureFromArgs(renderer.textures, R.drawable.bg_progress, 0, 0, 0, 0, 62))
                children[0].color = floatArrayOf(0f, 0f, 0f, 0.6f)
                // Removing it first means the backdrop is listed only once after being reinserted
                // at index 0.
                screen.children.remove(this)
                screen.children.add(0, this)
            }
            1 -> addTexture(renderer.ramka0)
            2 -> {
                addSprite()
                addTexture(SharedHelper.createTextureFromArgs(renderer.textures, R.drawable.back, 0, 0, 0, 0, 62), true)
            }
            else -> addTexture(screen.titleTexture, true)
        }
    }

    override fun onTap() {
        if (kind == 2) {
            screen.scene.defaultNode = screen.scene.getMenu()
        }
    }

    override fun redraw() {
        val frame = screen.primaryPanel
        when (kind) {
            0 -> {
                x = 0.5f
                y = 0.5f
                width = 1f
                height = 1f
            }
            1 -> {
                x = 0.5f
                y = 0.5f
                // The frame is 60% of the screen width when the aspect is above 1 and 90%
                // otherwise; its height is always 80%.
                width = if (renderer.aspect > 1f) 0.6f else 0.9f
                height = 0.8f
            }
            2 -> {
                width = frame.width * 0.15f
                height = frame.height * 0.08f
                // A frame at x 0.5 with width 0.6 gives an arrow 0.09 wide at x 0.29, one arrow
                // width past frame.x minus half the frame width.
                x = frame.x - frame.width / 2f + width
                y = frame.y - frame.height / 2f - height / 2f
            }
            else -> {
                // The title is 60% of the frame's width and 10% of its height, centred on the
                // frame's x.
                width = frame.width * 0.6f
                height = frame.height * 0.1f
                x = frame.x
                y = frame.y - frame.height / 2f - height / 2f
            }
        }
        super.redraw()
    }
}
