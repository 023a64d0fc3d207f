package app.render

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine block taking the scope as its argument; it holds the SDK it was built with.
 */
class SdkInitCoroutine(val sdk: GameApplicationSDK16) : suspend (CoroutineScope) -> Unit {

    // Completes at once; nothing is left to wait for.
    override suspend fun invoke(scope: CoroutineScope) {
    }
}
