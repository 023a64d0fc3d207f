/*
 * Runs GameApplicationSDK16.loadAll for sdk when launched, without using the scope it receives.
 */
package app.render

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16
import kotlinx.coroutines.CoroutineScope

class SdkResumeCoroutine(val sdk: GameApplicationSDK16) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        GameApplicationSDK16.loadAll(sdk)
    }
}
