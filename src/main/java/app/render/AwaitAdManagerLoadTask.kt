/*
 * An open class that wraps one await on the app's adManagerLoad, so Java code can obtain the
 * AdManager through an object's suspend call.
 */
package app.render

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16

public open class AwaitAdManagerLoadTask public constructor(
    public val context: GameApplicationSDK16,
) {
    /**
     * Suspends the caller until adManagerLoad completes, then returns its result.
     */
    public open suspend fun run(): AdManager {
        return context.adManagerLoad.await()
    }
}
