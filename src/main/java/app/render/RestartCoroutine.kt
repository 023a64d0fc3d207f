package app.render

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine block taking the scope; it holds the SDK whose texture load it waits on.
 */
class RestartCoroutine(val sdk: GameApplicationSDK16) : suspend (CoroutineScope) -> Any? {

    // Waits for the texture loading started by the application and hands back its result.
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return sdk.bitmapCacheLoad.await()
    }
}
