/*
 * Suspends until the app's levelProgressLoad completes, then returns its result.
 */
package app.render

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16

suspend fun awaitLevelProgressLoad(scope: GameApplicationSDK16) = scope.levelProgressLoad.await()
