/*
 * Displays the login name in a box placed relative to the leaderboard's start panel, and opens the
 * shared KeyboardLayout when tapped. While the keyboard is active, a "|" is drawn at the cursor.
 * While it is inactive and the name is empty, the alias string is shown instead. Keys and hit
 * tests only set the dirty flag, and the actual redraw runs during the next sprite registration. A
 * hit test while the keyboard is active also moves the cursor to the tapped character.
 */
package app.render

import functions.ProcessorFunction
import app.appset.SharedHelper
import asd.kids_games.abstract_game.princess_wings.R
import kotlin.math.max
import kotlin.math.min

class TextInputField(private val scene: LeaderboardPanel) :
    Widget(scene.scene, scene.scene.scene.host) {

    private val renderState = ProcessorFunction(1)
    override var animation: Function1<*, *>? = renderState
    /**
     * Last string rendered into the label texture, used to skip rebuilding an unchanged texture.
     */
    private var text: String
    var dirty = false
    override fun registerSprites() {
        // Redraws lazily, once per change, before the sprites are handed on.
        if (dirty) {
            redraw()
            dirty = false
        }
        super.registerSprites()
    }

    override fun onTap() {
        scene.keyboard.active = true
    }


    override fun redraw() {
        val keyboard = scene.keyboard
        val screen = scene.scene
        var text = screen.scene.app.loginName

        if (keyboard.active) {
            keyboard.cursor = max(-1, keyboard.cursor)
            keyboard.cursor = min(text.length - 1, keyboard.cursor)
            text = text.substring(
                0,
                keyboard.cursor + 1
            ) + "|" + text.substring(keyboard.cursor + 1, text.length)
        } else if (text.length < 1) {
            text = screen.scene.app.getString(R.string.alias)
        }
        // The old text texture is released before it is replaced, so only one label texture is
        // held at a time.
        if (text != this.text) {
            val icon = ((children[1]) as ColorSprite)
            icon.texture?.release()
            icon.texture = SharedHelper.createTextTexture(renderer.textures, text, 0, 62)
            this.text = text
        }
        val pelena = scene.startPanel
        // Box is 40% of the panel wide and 10% high, shifted right by 20% of the panel width and
        // down by 30% of its height.
        width = pelena.width * 0.4f
        height = pelena.height * 0.1f
        x = pelena.width * 0.2f + pelena.x
        y = pelena.y - pelena.height * 0.3f
        super.redraw()
    }
    init {
        val gameRenderer = scene.scene.scene.host
        addTexture(
            SharedHelper.cacheTexture(
                gameRenderer.textures,
                R.drawable.out
            )
        )
        text = scene.scene.scene.app.loginName
        addTexture(SharedHelper.createTextTexture(gameRenderer.textures, text, 0, 62), true)
        (children.last() as ColorSprite).scale =
            0.8f
        scene.scene.observers.add(this)
    }

    override fun contains(x: Float, y: Float): Boolean {
        val res = super.contains(x, y)
        if (res) {
            val keyboard = scene.keyboard
            val scene3D = scene.scene.scene
            if (keyboard.active) {
                val text = children.last() as ColorSprite
                val t = text.texture as TextTextureKey
                val f = text.computeFitSize()
                // Approximate on-screen width of the rendered text, taken from the sprite's fit
                // size, the texture scale and the padding.
                val value = width * (f.first as Number).toFloat() * t.scale / t.padding
                // Maps the tap's offset from the box centre to a character index, for example a
                // tap at the centre of a 6-character name gives (0 + 0.5) * 6 = 3. The result is
                // clamped to -1 to 5.
                keyboard.cursor = max(
                    -1,
                    (((x - this.x) / value + 0.5f) * scene3D.app.loginName.length).toInt()
                )
                keyboard.cursor = min(scene3D.app.loginName.length - 1, keyboard.cursor)
                dirty = true
            }
        }
        return res
    }

}
