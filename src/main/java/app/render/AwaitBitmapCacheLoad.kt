/*
 * Suspends until the app's bitmapCacheLoad completes, then returns its result.
 */
package app.render

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16

suspend fun awaitBitmapCacheLoad(scope: GameApplicationSDK16) = scope.bitmapCacheLoad.await()
