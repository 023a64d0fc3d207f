package app.render;

import android.media.MediaPlayer;
import app.work.tasks.BackgroundTask;

/**
 * Handles MediaPlayer errors for a MusicPlayer by logging the codes and starting the same
 * BackgroundTask of kind 3 that is used when a track completes.
 */
public final class MediaErrorListener implements MediaPlayer.OnErrorListener {
    public final MusicPlayer owner;

    public MediaErrorListener(MusicPlayer musicPlayer) {
        this.owner = musicPlayer;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        MusicPlayer musicPlayer = this.owner;
        musicPlayer.app.getLogger();
        Logger.log("MediaPlayer error: what=" + what + " extra=" + extra);
        AsyncRunner.launchDetached(new BackgroundTask(3, musicPlayer));
        // Returning true tells MediaPlayer that the error was handled, so the player does not also
        // call its OnCompletionListener.
        return true;
    }
}
