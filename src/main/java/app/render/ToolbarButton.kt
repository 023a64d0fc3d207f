/*
 * Shows one of two main-menu buttons, with type 1 using the level drawable and any other type the
 * fon drawable. A tap sets the main scene's defaultNode to open another screen. Redraw sizes each
 * button from the main scene's margins, which differ between landscape and portrait. It places the
 * buttons side by side against the y = 0 edge, with type 0 in the second slot.
 */
package app.render

import app.appset.SharedHelper
import asd.kids_games.abstract_game.princess_wings.R

public open class ToolbarButton public constructor(
    public val scene: MainMenuScreen,
    context: AppContext,
    public val type: Int,
) : Widget(scene, context) {
    init {
        addSprite()
        val tex: GlTexture = SharedHelper.createTextureFromArgs(context.textures,
            if (type == 1) R.drawable.level else R.drawable.fon, 0, 0, 0, 0, 62
        )
        // The content sprite is drawn at 70% scale inside the button.
        addTexture(tex, true)
        (children.first() as WidgetSprite).scale = 0.7f
    }

    override fun onTap() {
        val mainScene: MainScene = scene.scene
        // Type 0 opens the dress-up screen (the result screen flies unlocked items into this
        // button). Any other type opens settings.
        if (type == 0) {
            mainScene.defaultNode = mainScene.dressUpScreen
        } else {
            mainScene.defaultNode = mainScene.settingsScreen
        }
    }

    override fun redraw() {
        val aspect: Float = renderer.aspect
        if (type == 0) {
            val mainScene: MainScene = scene.scene
            // Landscape uses marginLarge and marginSmall. With marginLarge 0.2, type 0 is centred
            // at x = 0.3, directly beside the other type at 0.1.
            if (aspect > 1.0) {
                x = 3 * mainScene.marginLarge / 2.0f
                y = mainScene.marginSmall / 2.0f
                width = mainScene.marginLarge
                height = mainScene.marginSmall
            } else {
                // Portrait uses marginXLarge and marginMedium for the same side-by-side layout.
                x = 3 * mainScene.marginXLarge / 2.0f
                y = mainScene.marginMedium / 2.0f
                width = mainScene.marginXLarge
                height = mainScene.marginMedium
            }
        } else {
            val mainScene: MainScene = scene.scene
            if (aspect > 1.0) {
                x = mainScene.marginLarge / 2.0f
                y = mainScene.marginSmall / 2.0f
                width = mainScene.marginLarge
                height = mainScene.marginSmall
            } else {
                x = mainScene.marginXLarge / 2.0f
                y = mainScene.marginMedium / 2.0f
                width = mainScene.marginXLarge
                height = mainScene.marginMedium
            }
        }
        super.redraw()
    }
}
