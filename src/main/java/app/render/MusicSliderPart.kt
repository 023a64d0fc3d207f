/*
 * Builds one of the three pieces of a MusicSlider, chosen by variant. The constructor attaches
 * that piece's texture; the fill also tints itself green and seeds the parent's value from the
 * music holder's volume. registerSprites and redraw do nothing while the parent's height is 0.
 * Otherwise redraw lays the piece out from the parent's y and the settings screen's primaryPanel
 * width: the track and label take fixed shares of that width, and the fill is sized from the track
 * and the current volume. The track must therefore be laid out before the fill.
 */
package app.render

import app.appset.SharedHelper
import asd.kids_games.abstract_game.princess_wings.R

/**
 * variant 0 is the green fill that tracks music volume, 1 the sound_bar track, and 2 the "sound"
 * text label.
 */
class MusicSliderPart(val parent: MusicSlider, val variant: Int): Widget(parent.owner, parent.owner.scene3D.host) {
    init {
        when (variant) {
            0 -> {
                addTexture(
                    SharedHelper.cacheTexture(
                        parent.owner.scene.host.textures,
                        R.drawable.sound_bar,
                        0,
                        0,
                        0,
                        0,
                        0x3e
                    )
                )
                // Index 0 holds only because the sprite just added is this widget's first child.
                val sprite = children.get(0) as ColorSprite
                sprite.color = floatArrayOf(0.0f, 1.0f, 0.0f, 1.0f)
                // This runs inside the parent's constructor, so MusicSlider must declare `value`
                // before its handles, or its initializer would overwrite this.
                parent.value = parent.owner.scene.host.app.musicHolder.volume
            }

            1 -> {
                addTexture(
                    SharedHelper.cacheTexture(
                        parent.owner.scene.host.textures,
                        R.drawable.sound_bar,
                        0,
                        0,
                        0,
                        0,
                        0x3e
                    ), false
                )
            }

            2 -> {
                addTexture(
                    SharedHelper.createTextTexture(
                        parent.owner.scene.host.textures,
                        parent.owner.scene.host.app.getString(R.string.sound),
                        0,
                        0x3e
                    ), true
                )
            }
        }
    }

    override fun registerSprites() {
        when (variant) {
            0 -> {
                // A height of 0 means MusicSlider.redraw hid the slider because no player
                // exists, so no sprites are registered.
                if (parent.height != 0f) {
                    super.registerSprites()
                }
            }

            1 -> {
                if (parent.height != 0f) {
                    super.registerSprites()
                }
            }

            2 -> {
                if (parent.height != 0f) {
                    super.registerSprites()
                }
            }
        }
    }

    override fun redraw() {
        when (variant) {
            0 -> {
                if (parent.height != 0f) {
                    // The fill reads the holder's volume on every redraw, so any volume change
                    // shows on the next pass, and value is kept in step with it.
                    val volume = parent.owner.scene.host.app.musicHolder.volume
                    parent.value = volume
                    // The fill is as wide as the volume's share of the track. Volume 0.5 on a
                    // 0.4-wide track gives width 0.2.
                    width = volume * parent.track.width
                    // Moving left by half the missing width keeps the fill's left edge on the
                    // track's left edge. For 0.5 and 0.4: x = track.x - 0.1.
                    x = parent.track.x - (parent.track.width * 0.5f) * (1 - volume)
                    // This is a third of the slider's height, the same as the track, so the fill
                    // lies over the track's band.
                    height = parent.height / 3
                    y = parent.y
                    super.redraw()
                }
            }

            1 -> {
                if (parent.height != 0f) {
                    // A panel width of 0.6 makes the track 0.27 wide at x 0.62; at volume 1 the
                    // fill then matches it exactly.
                    width = parent.owner.primaryPanel.width * 0.45f
                    x = parent.owner.primaryPanel.width*0.2f+0.5f
                    height = parent.height / 3
                    y = parent.y
                    super.redraw()
                }
            }

            2 -> {
                if (parent.height != 0f) {
                    // The label takes 30% of the panel width and the slider's full height. A panel
                    // width of 0.6 gives width 0.18 at x 0.35.
                    val w = 0.3f* parent.owner.primaryPanel.width
                    width = w
                    height = parent.height
                    y = parent.y
                    x = 0.5f - parent.owner.primaryPanel.width * 0.25f
                    super.redraw()
                }
            }
        }
    }
}
