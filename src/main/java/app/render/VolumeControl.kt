/*
 * Settings panel that shows and sets the device's music stream volume through AudioManager. Its
 * three VolumeSliderPart children (mute icon, track and thumb) are redrawn after the panel itself.
 * Input is handled inside contains, where a hit near the track's height maps x to a stream level;
 * onTap does nothing.
 */
package app.render

import android.content.Context
import android.media.AudioManager

import app.appset.SharedHelper

class VolumeControl(val menuScene: SettingsScreen) : Panel(menuScene, menuScene.scene.host, SharedHelper.createTextureFromArgs(menuScene.scene.host.textures, 2131099809, 0, 0, 0, 0, 62))
{
    val muteIcon = VolumeSliderPart(this, 2)
    val track = VolumeSliderPart(this, 1)
    val thumb = VolumeSliderPart(this, 0)

    /**
     * Compared in registerSprites with the stream's current/max ratio, and any difference triggers
     * a redraw.
     */
    var volume: Float = 0.0f

    override fun onTap() {
    }

    override fun registerSprites() {
        val audioManager = renderer.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

        // Redraws only when the stream's volume moved, and draws its own sprites every frame.
        if (currentVolume.toFloat() / maxVolume != volume) {
            redraw()
        }
        super.registerSprites()
    }

    override fun redraw()
    {
        super.redraw()

        muteIcon.redraw()
        track.redraw()
        thumb.redraw()
    }

    override fun contains(x: Float, y: Float): Boolean
    {
        val contains = super.contains(x, y)

        if (contains) {
            // касание по высоте полосы громкости
            if (Math.abs(y - track.y) < track.height * 2) {
                val slider = thumb.owner.track
                val kMin = Math.min(1f, Math.max(0f, (x - slider.x) / slider.width + 0.5f))
                val audioManager = thumb.renderer.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * kMin).toInt(), 0)
                thumb.redraw()
            }
        }

        return contains
    }
}
