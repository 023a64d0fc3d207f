/*
 * Suspends until the app's appHolderLoad completes, then returns its result.
 */
package app.render

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16

suspend fun awaitAppHolderLoad(scope: GameApplicationSDK16) = scope.appHolderLoad.await()
