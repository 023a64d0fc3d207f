package app.render

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16

class SdkAwaitLambda(
    private val sdk: GameApplicationSDK16
) {

    suspend fun awaitLevel(): LevelIdHolder {
        // Suspends until the level load completes and returns the LevelIdHolder it holds.
        return sdk.levelIdLoad.await()
    }
}
