/*
 * Draws one part of a volume control, picked by mode. Mode 0 is a green bar filled to the music
 * stream volume, mode 1 is a rounded bar, and mode 2 is a text label showing the back string. Each
 * redraw lays the part out from the owner's row and the menu's primary panel. Mode 0 also updates
 * the owner's volume on every redraw.
 */
package app.render

import android.media.AudioManager
import app.appset.SharedHelper
import app.appset.SharedHelper.Companion.cacheTexture
import asd.kids_games.abstract_game.princess_wings.R

class VolumeSliderPart(val owner: VolumeControl, val mode: Int)
    : Widget(owner.menuScene, owner.menuScene.scene.host) {

    init {
        when (mode) {
            1 -> addTexture(cacheTexture(renderer.textures, R.drawable.rounded_rect))
            2 -> addTexture(SharedHelper.createTextTexture(renderer.textures, renderer.app.getString(R.string.button_back), 0, 62), true)
            else -> {
                addTexture(cacheTexture(renderer.textures, R.drawable.rounded_rect))
                // Modes other than 1 and 2 tint their first child green.
                children[0].color = floatArrayOf(0f, 1f, 0f, 1f)
            }
        }
    }

    override fun redraw() {
        when (mode) {
            0 -> {
                val audio = renderer.app.getSystemService(android.content.Context.AUDIO_SERVICE) as AudioManager
                // The volume is the current level over the maximum, so 5 of 15 gives about 0.33.
                owner.volume = 1f * audio.getStreamVolume(AudioManager.STREAM_MUSIC) / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                val scaleX = owner.track
                width = scaleX.width * owner.volume
                // Keeps the fill's left edge on the track's left edge: a track of width 0.6 at x
                // 0.5 with volume 0.5 gives width 0.3 and x 0.35, covering 0.2 to 0.5.
                x = scaleX.x - (1 - owner.volume) * (scaleX.width * 0.5f)
                height = owner.height / 3
                y = owner.y
                super.redraw()
            }
            1 -> {
                val source = owner.menuScene.primaryPanel
                width = source.width * 0.45f
                // Placed to the right of x 0.5 rather than from the panel's x.
                x = 0.5f + source.width * 0.2f
                height = owner.height / 3
                y = owner.y
                super.redraw()
            }
            else -> {
                val source = owner.menuScene.primaryPanel
                width = source.width * 0.3f
                height = owner.height
                y = owner.y
                // Places the label left of x 0.5, across from mode 1.
                x = 0.5f - source.width * 0.25f
                super.redraw()
            }
        }
    }
}
