package app.render

import app.game.GameScene
import asd.kids_games.abstract_game.princess_wings.R

/** Button on a [GameScene]; [kind] picks its look, placement and action. */
class HudButton : Widget {
    val kind: Int
    val owner: GameScene
    public override fun onClick() {
        when (kind) {
            0 -> {
                owner.goBack()
            }
            else -> {
                val a = owner.game
                val h = a.sdk
                h.extras()
                h.showMenu()
            }
        }
    }

    public override fun layout() {
        when (kind) {
            0 -> {
                val a = owner.game
                val landscape = a.appContext.aspectRatio() > 1f
                // Landscape means aspect ratio above 1: 0.2 by 0.2 there, 0.3 by 0.1 in portrait.
                width = if (landscape) 0.2f else 0.3f
                height = if (landscape) 0.2f else 0.1f

                TY = width / 2f
                TX = height / 2f
            }
            else -> {
                val a = owner.game
                val landscape = a.appContext.aspectRatio() > 1f
                width = if (landscape) 0.2f else 0.3f
                height = if (landscape) 0.2f else 0.1f
                // With the same width as kind 0, TY of 1.5 widths places this button right after
                // it; e.g. landscape width 0.2 gives 0.1 and 0.3.
                TY = width * 3 / 2f
                TX = height / 2f
            }
        }
        super.layout()
    }
    constructor(a: GameScene, layer: Int): super(a, a.game.appContext)
    {
        kind = layer
        owner = a
        prepare()
        val context = a.game.appContext
        when (layer) {
            // Layer 1 gets an image button with a selected state; other layers get a text label at
            // double text size.
            1 -> addTexture(context.textures.button(R.drawable.left, R.drawable.left_selected), true)
            else -> addTexture(context.textures.text(context.context.getString(2131427328), context.textSize * 2), true)
        }
    }
}
