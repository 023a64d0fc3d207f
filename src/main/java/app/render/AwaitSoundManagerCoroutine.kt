/*
 * Exposes the wait for the sound manager both as an extension function and as a suspend function
 * object. The class ignores its scope and completion arguments and only awaits soundManagerLoad on
 * the stored app.
 */
package app.render

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend extension whose result is the SoundManager soundManagerLoad holds.
 */
internal suspend fun GameApplicationSDK16.awaitSoundManager() = soundManagerLoad.await()

/** awaitSoundManager as the block Java hands to runBlocking (SoundSetupCoroutine). */
class AwaitSoundManagerCoroutine(private val app: GameApplicationSDK16, @Suppress("UNUSED_PARAMETER") completion: Any?) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = app.awaitSoundManager()
}
