/*
 * Lays out and handles the two buttons of a dress-up screen. Kind 0 calls goBack on tap; any other
 * kind calls showInterstitialIfDue and then showMenu. Both kinds take the same size from the
 * host's aspect and sit against the 0 edges, with kind 0 first and the other kind beside it. The
 * constructor gives kind 1 a left-arrow pair of drawables and every other kind a text texture.
 */
package app.render

import app.appset.SharedHelper
import app.game.DressUpScreen
import asd.kids_games.abstract_game.princess_wings.R

/** Button on a [DressUpScreen]; [kind] picks its look, placement and action. */
class HudButton : Widget {
    val kind: Int
    val owner: DressUpScreen
    public override fun onTap() {
        when (kind) {
            0 -> {
                owner.goBack()
            }
            else -> {
                val mainScene = owner.scene
                val app = mainScene.app
                app.showInterstitialIfDue()
                app.showMenu()
            }
        }
    }

    public override fun redraw() {
        when (kind) {
            0 -> {
                val mainScene = owner.scene
                // Landscape, an aspect above 1, gives a 0.2 by 0.2 button; portrait gives 0.3 by
                // 0.1. Half the size as x and y makes the button span 0 to width and 0 to height.
                val landscape = mainScene.host.aspect > 1f
                width = if (landscape) 0.2f else 0.3f
                height = if (landscape) 0.2f else 0.1f

                x = width / 2f
                y = height / 2f
            }
            else -> {
                val mainScene = owner.scene
                val landscape = mainScene.host.aspect > 1f
                width = if (landscape) 0.2f else 0.3f
                height = if (landscape) 0.2f else 0.1f
                // With the same width as kind 0, x of 1.5 widths places this button right after
                // it; e.g. landscape width 0.2 gives 0.1 and 0.3.
                x = width * 3 / 2f
                y = height / 2f
            }
        }
        super.redraw()
    }
    constructor(dressUpScreen: DressUpScreen, layer: Int): super(dressUpScreen, dressUpScreen.scene.host)
    {
        // layer becomes kind, so the same number picks the texture here and the tap and layout
        // branches.
        kind = layer
        owner = dressUpScreen
        addSprite()
        val context = dressUpScreen.scene.host
        when (layer) {
            1 -> addTexture(SharedHelper.createPairTexture(context.textures, R.drawable.left, R.drawable.left_selected), true)
            else -> addTexture(SharedHelper.createTextTexture(context.textures, context.app.getString(2131427328), context.fontSize * 2, 60), true)
        }
    }
}
