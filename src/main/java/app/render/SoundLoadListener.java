/*
 * SoundPool load callback that marks a finished sample as playable and then plays it once at
 * volume 0.001.
 */
package app.render;

import android.media.SoundPool;

import java.util.HashMap;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final SoundManager holder;

    public SoundLoadListener(SoundManager soundManager) {
        this.holder = soundManager;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        HashMap hashMap = this.holder.loadedSounds;
        // Status 0 means the load succeeded. For any other status the effect stays unloaded, so
        // SoundEffect.play keeps skipping it. Ids that are not in loadedSounds are ignored.
        if (status == 0) {
            SoundEffect soundEffect = (SoundEffect) hashMap.get(sampleId);
            if (soundEffect != null) {
                soundEffect.loaded = true;
            }
            SoundEffect soundEffect2 = (SoundEffect) hashMap.get(sampleId);
            if (soundEffect2 != null) {
                // This passes SoundEffect.play's loaded check because the flag was set just above.
                SoundEffect.play(soundEffect2, 0.001f);
            }
            System.out.println("SoundPoolManager sound:" + sampleId + " ready");
        }
    }
}
