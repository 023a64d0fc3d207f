/*
 * Wraps one SoundPool sample and plays it only after SoundLoadListener has marked it loaded.
 */
package app.render;

public final class SoundEffect {
    public final SoundManager pool;
    public boolean loaded;
    public final int soundId;

    public SoundEffect(SoundManager soundManager, int resId) {
        this.pool = soundManager;
        // Loading locks the shared SoundPool. The returned id then keys this effect in
        // loadedSounds, so SoundLoadListener can find it when the sample is ready.
        synchronized (soundManager.soundPool) {
            this.soundId = soundManager.soundPool.load(soundManager.app, resId, 1);
        }
        soundManager.loadedSounds.put(this.soundId, this);
    }

    public static void play(SoundEffect soundEffect, float volume) {
        // Until loaded is set, a call does nothing. Once set, the sample plays a single time (loop
        // 0) at rate 1.0 and priority 1, with the same volume on both channels.
        if (soundEffect.loaded) {
            soundEffect.pool.soundPool.play(soundEffect.soundId, volume, volume, 1, 0, 1.0f);
        }
    }
}
