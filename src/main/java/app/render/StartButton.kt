/*
 * A widget whose tap runs target, a replaceable function that by default makes the scene's layout
 * its default node. The one-argument constructor builds the pause-screen look: a white sprite
 * tinted with the selection color and a start label on top at 0.8 scale. redraw keeps it a square
 * centred on screen.
 */
package app.render

import app.appset.SharedHelper
import asd.kids_games.abstract_game.princess_wings.R

/**
 * The big start button. On the main menu MainScene gives it its sprites and its [target]
 * (MenuAction 6); on the pause screen (PauseScreen) it draws a start label and its tap, which
 * PauseScreen hit-tests itself, goes back to the play screen.
 */
class StartButton(screen: Screen, renderer: GameRenderer) : Widget(screen, renderer) {
    /**
     * The default reads screen.scene only when it runs, so it always acts on the scene of the
     * screen passed in.
     */
    var target: () -> Any = {
        val scene = screen.scene
        scene.defaultNode = scene.layout
    }

    constructor(screen: Screen) : this(screen, screen.scene.host) {
        addTexture(renderer.whiteTexture)
        // A copy, so changing this sprite's color leaves renderer.selectColor as it was.
        children[0].color = renderer.selectColor.copyOf()
        addTexture(SharedHelper.createTextTexture(renderer.textures, renderer.app.getString(R.string.start), renderer.fontSize * 2, 60), true)
        (children.last() as WidgetSprite).scale = 0.8f
    }

    override fun onTap() {
        target()
    }

    /** A square in the middle of the screen, 0.35 of its shorter side. */
    override fun redraw() {
        // Both sizes are fractions of their own axis: 1920 by 1080 gives ratio 1.78, height 0.35
        // and width 0.197, which is 378 pixels each way.
        val ratio = renderer.widthPixels.toFloat() / renderer.heightPixels
        x = 0.5f
        y = 0.5f
        if (ratio > 1f) {
            height = 0.35f
            width = height / ratio
        } else {
            width = 0.35f
            height = width * ratio
        }
        super.redraw()
    }
}
