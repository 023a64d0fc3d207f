/*
 * Touches every texture's id, then updates the UI pass and then the world pass with the same
 * delay.
 */
package app.render

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16
import java.util.concurrent.Callable

class RefreshTask( val app: GameApplicationSDK16, private val delay: Long): Callable<Unit> {
    override fun call() {
        run {
            for(texture in app.gameManager.textures.textures.values) texture.getTextureId()
            for (pass in listOf(app.gameManager.uiProgram, app.gameManager.worldProgram)) pass.update(delay);
        }
    }
}
