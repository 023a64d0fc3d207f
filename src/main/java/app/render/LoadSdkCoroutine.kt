package app.render

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16

/**
 * Suspend extension whose result is the SoundManager resourceLoad holds.
 */
internal suspend fun GameApplicationSDK16.loadSdk() = resourceLoad.await()
