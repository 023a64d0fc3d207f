/*
 * Suspends on the SDK's pending music load, stores the resulting MusicPlayer on the SDK and
 * returns it.
 */
package app.render

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16

class GameStateLoader(
    private val sdk: GameApplicationSDK16
) {

    suspend fun loadMusic(): MusicPlayer {
        val result = sdk.musicPlayerLoad.await()
        sdk.musicPlayer = result

        return sdk.musicPlayer!!
    }
}
