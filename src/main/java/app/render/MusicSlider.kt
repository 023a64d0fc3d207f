/*
 * Draws a music volume slider on a settings screen and turns touches on it into music volume
 * changes. Construction builds three MusicSliderPart children in order (label, track, fill), then
 * adds the slider to the owner's sliders list. When no music player exists, redraw sets the height
 * to 0, which makes every part skip drawing. contains keeps the base hit test result; on a hit
 * near the track it sets a volume capped by the volume control's level and redraws the fill.
 */
package app.render

import app.appset.SharedHelper
import asd.kids_games.abstract_game.princess_wings.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The label (variant 2) is built first and not kept. fill shows the music volume on the
 * track.
 */
class MusicSlider(val owner: SettingsScreen): Panel(owner, owner.scene.host, SharedHelper.createTextureFromArgs(owner.scene.host.textures, R.drawable.slider, 0, 0, 0, 0, 0x3e)) {
    /**
     * Null until the fill's constructor seeds it from the music holder. After that, touches and
     * fill redraws keep it current.
     */
    var value : Float? = null

    init {
        MusicSliderPart(this, 2)
    }
    val track = MusicSliderPart(this, 1)
    val fill = MusicSliderPart(this, 0)

    init {
        owner.sliders.add(this)

    }
    override fun registerSprites() {
    }
    override fun redraw() {
        if (owner.scene.host.app.musicHolder.player != null) {
            super.redraw()
        }
        else {
            // Zero height hides every MusicSliderPart, since each one checks the parent's height.
            height = 0f
        }
    }
    override fun contains(x: Float, y: Float): Boolean = (super.contains(x, y)).also {
        if (it) {
            // Only touches within two track heights of the track's centre line change the volume.
            // A track height of 0.02 accepts a vertical distance under 0.04.
            if (abs(y-track.y) < track.height*2) {
                // fill.parent is this slider, so it.value and it.track below are this slider's
                // own.
                fill.parent.let {
                    // Touch x maps across the track: the left edge gives 0, the center 0.5, and
                    // the right edge 1. The result is clamped at 0 and at the volume control's
                    // level.
                    it.value = min(it.owner.volumeControl.volume,max(0f,(x-it.track.x)/it.track.width+0.5f))
                    // A zero master volume forces music volume to 0 whatever the slider shows.
                    if (it.owner.volumeControl.volume > 0) {
                        it.owner.scene.host.app.musicHolder.changeVolume(it.value!!)
                    }
                    else {
                        it.owner.scene.host.app.musicHolder.changeVolume(0f)
                    }
                }
                // fill.redraw rereads musicHolder.volume rather than value, so it shows the volume
                // the holder reports after this change.
                fill.redraw()
            }

        }
    }
}
