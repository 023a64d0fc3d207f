package app.render

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16

/**
 * Suspend extension whose result is whatever rendererLoad.await() returns.
 */
internal suspend fun GameApplicationSDK16.awaitRenderer() = rendererLoad.await()
