/*
 * An open class that wraps one await on the app's settingsStoreLoad, so Java code can obtain the
 * SettingsStore through an object's suspend call.
 */
package app.render

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16

public open class AwaitSettingsStoreLoadTask public constructor(
    public val context: GameApplicationSDK16,
) {
    /**
     * Suspends the caller until settingsStoreLoad completes, then returns its result.
     */
    public open suspend fun run(): SettingsStore {
        return context.settingsStoreLoad.await()
    }
}
