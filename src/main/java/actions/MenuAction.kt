/*
 * Dispatches a menu button by kind: only kind 6 acts, and every call returns Unit whatever the
 * kind or the outcome.
 */
package actions

import app.render.GamePhase
import app.render.MainMenuScreen

/**
 * The main menu's button actions. Kind 6 (the start button) starts the level chosen on the wheel
 * when it is unlocked (not above the highest unlocked level): the level runs on the play screen.
 */
class MenuAction(val kind: Int, val target: Any) : () -> Any {
    override fun invoke(): Any {
        when (kind) {
            6 -> {
                val menu = target as MainMenuScreen
                val scene = menu.scene
                val app = scene.app
                val config = app.config
                // Both bounds are inclusive: with levelId 4, levels 0 to 4 start, while 5 or -1
                // does nothing.
                if (config.currentLevel in 0..config.levelId) {
                    app.createGame(config.currentLevel)
                    // This runs after createGame, so getGame returns the new game to mark in
                    // progress and hand to the layout.
                    app.getGame().phase = GamePhase.Progress
                    scene.layout.currentLevel = app.getGame()
                    scene.defaultNode = scene.layout
                }
            }
        }
        return Unit
    }
}
