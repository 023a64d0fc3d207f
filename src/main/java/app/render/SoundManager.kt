/*
 * Owns the game's SoundPool, set up for game sound effects with at most five streams playing at
 * once, plus a map of loaded sounds.
 */
package app.render

import android.media.AudioAttributes
import android.media.SoundPool
import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16

class SoundManager(@JvmField val app: GameApplicationSDK16) {
    @JvmField
    var soundPool: SoundPool
    @JvmField
    var loadedSounds= HashMap<Any,Any>()
    init {
        soundPool = SoundPool.Builder()
            .setAudioAttributes(
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            .setMaxStreams(5)
            .build();
        // Registered at construction, so the listener is in place before any sound is loaded.
        soundPool.setOnLoadCompleteListener(SoundLoadListener(this))
    }
}
