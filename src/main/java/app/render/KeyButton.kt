/*
 * A tappable on-screen keyboard key that edits the login name stored in preferences under "login".
 * The constructor builds a frame sprite and a label sprite, and the redraw method lays the key out
 * from its row and column in the owning KeyboardLayout. The tap handler clamps the layout's shared
 * cursor, then confirms, deletes, toggles shift or inserts a character, and marks the input field
 * dirty so it redraws. While the layout is inactive, the key neither draws nor accepts hits.
 */
package app.render

import app.appset.SharedHelper
import asd.kids_games.abstract_game.princess_wings.R
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * One key at [row], [column] of keyboard.rows. The back and up keys show icons, and every other
 * key shows its label as text.
 */
class KeyButton(
    private val keyboard: KeyboardLayout, private val label: String,
    private val row: Int, private val column: Int
) : Widget(keyboard.owner.scene, keyboard.owner.scene.scene.host) {
    /**
     * Label texture shown while shift is on: the uppercased label for letter keys, or the icon for
     * back and up.
     */
    private val textTextureDown: GlTexture
    private val textTextureUp: GlTexture

    /**
     * Child order matters: the frame sprite is added first and the label sprite second, and redraw
     * reads the label back as children[1].
     */
    init {
        val host = keyboard.owner.scene.scene.host
        val backTex: GlTexture
        if (label == keyboard.backLabel) {
            backTex = SharedHelper.cacheTexture(
                host.textures,
                R.drawable.suit_forpinchin
            )
            textTextureDown = backTex
            textTextureUp = backTex
        } else if (label == keyboard.upLabel) {
            backTex = SharedHelper.cacheTexture(
                host.textures,
                R.drawable.hourglass
            )
            textTextureDown = backTex
            textTextureUp = backTex
        } else {
            textTextureUp = SharedHelper.createTextTexture(
                host.textures, label.uppercase(
                    Locale.ROOT
                ), host.fontSize * 4, 60
            )
            // Label texture shown while shift is off, with the label exactly as given.
            textTextureDown =
                SharedHelper.createTextTexture(
                    host.textures,
                    label,
                    host.fontSize * 4, 60
                )
        }
        addTexture(
            SharedHelper.cacheTexture(
                host.textures,
                R.drawable.out
            )
        )
        addTexture(textTextureDown, true)
    }

    override fun onTap() {
        val text = keyboard.owner.scene.scene.app.loginName
        // Clamps the cursor to the range -1 to length-1, where -1 means "before the first
        // character". On empty text the min wins, so the cursor becomes -1.
        keyboard.cursor = max(-1, keyboard.cursor)
        keyboard.cursor = min(text.length - 1, keyboard.cursor)
        if (label == keyboard.okLabel) {
            keyboard.active = false
            keyboard.owner.inputField.dirty = true
        } else   if (label == keyboard.backLabel) {
            if (keyboard.cursor > -1) {
                // Deletes the character at the cursor, for example "anna" with cursor 1 gives
                // "ana", and the cursor then moves to 0.
                val txt = text.substring(0, keyboard.cursor) +
                        text.substring(keyboard.cursor + 1, text.length)
                keyboard.owner.scene.scene.app.preferences
                    .saveValue(txt, "login")
                keyboard.cursor--
            }
        } else if (label == keyboard.upLabel) {
            keyboard.shifted = !keyboard.shifted
            keyboard.owner.keyboard.relayout()
        } else {
            // Typing is refused once the name is over 15 characters, so an insert can bring it to
            // at most 16.
            if (text.length > 15) {
                return
            }
            // Inserts after the cursor, for example "an" with cursor 0 and key "x" gives "axn".
            val txt = text.substring(0, keyboard.cursor + 1) +
                    (if (keyboard.shifted) label.uppercase(Locale.ROOT) else label) +
                    text.substring(keyboard.cursor + 1, text.length)
            keyboard.owner.scene.scene.app.preferences
                .saveValue(txt, "login")
            val ownerKeyboard = keyboard.owner.keyboard
            ownerKeyboard.cursor++
            if (keyboard.shifted) {
                keyboard.shifted = false
                ownerKeyboard.relayout()
            }
        }
        keyboard.owner.inputField.dirty = true
    }

    override fun registerSprites() {
        if (!keyboard.active) {
            return
        }
        super.registerSprites()
    }

    override fun redraw() {
        // Keys split the row's width equally, for example ten keys give width 0.1, and column 3
        // gets x = 0.05 + 0.3 = 0.35. Rows are stacked downward from the top edge, so row 2 gets y
        // = 1 - 0.035 - 0.14 = 0.825.
        width = 1f / keyboard.rows[row].size
        height = 0.07f
        x = width / 2f + width * column
        y = 1 - 0.07f / 2f - 0.07f * row
        val text = (children[1]) as ColorSprite
        text.texture = if (keyboard.shifted) textTextureUp else textTextureDown
        super.redraw()
    }

    /**
     * Returning false while the layout is inactive lets taps pass through hidden keys.
     */
    override fun contains(x: Float, y: Float): Boolean {
        return (keyboard.active && super.contains(x, y))
    }
}
