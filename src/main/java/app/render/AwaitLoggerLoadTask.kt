/*
 * An open class that wraps one await on the app's loggerLoad, so Java code can obtain the Logger
 * through an object's suspend call.
 */
package app.render

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16

public open class AwaitLoggerLoadTask public constructor(
    public val context: GameApplicationSDK16,
) {
    /**
     * Suspends the caller until loggerLoad completes, then returns its result.
     */
    public open suspend fun run(): Logger {
        return context.loggerLoad.await()
    }
}
