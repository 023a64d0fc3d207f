package app.render;

import android.media.MediaPlayer;
import app.work.tasks.BackgroundTask;

/**
 * When a track finishes, launches a detached BackgroundTask of kind 3 for the owning MusicPlayer,
 * which is the same path MediaErrorListener takes on an error.
 */
public final class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MusicPlayer owner;

    public MusicCompletionListener(MusicPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        AsyncRunner.launchDetached(new BackgroundTask(3, this.owner));
    }
}
