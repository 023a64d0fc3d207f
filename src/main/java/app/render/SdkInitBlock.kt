package app.render

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16
import kotlinx.coroutines.CoroutineScope

/** Coroutine body that waits for the application's pending SDK result and returns it. */
fun sdkInitCoroutine(sdk: GameApplicationSDK16): suspend CoroutineScope.() -> Any? = {
    sdk.sdkInit.await()
}
