/*
 * Draws one part of a LeaderboardPanel, and type picks which part. Type 0 uses the ramka0 frame
 * texture, is placed from the board's shownPosition and the screen orientation, and starts the
 * level update coroutine when it registers. Type 1 is a start label that toggles the board's
 * targetPosition when tapped. Type 2 is yellow start text, and type 3 shows the next drawable.
 * Every type except 0 sizes and positions itself from owner.startPanel, so that panel must be laid
 * out first.
 */
package app.render

import app.appset.SharedHelper
import asd.kids_games.abstract_game.princess_wings.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

public open class PanelSprite public constructor(
    public val owner: LeaderboardPanel,
    public val type: Int,
) : Widget(owner.scene, owner.scene.scene.host) {
    init {
        // Only type 1 calls addSprite before adding its texture; type 0 and any type above 3 fall
        // to else and get ramka0.
        when (type) {
            1 -> {
                val cache: SharedHelper = renderer.textures
                val label: String = renderer.app.getString(R.string.start_label)
                addSprite()
                addTexture(SharedHelper.createTextTexture(cache, label, 0, 62), true)
                (children.first() as WidgetSprite).scale = 0.9f
            }

            2 -> {
                val cache: SharedHelper = renderer.textures
                val label: String = renderer.app.getString(R.string.start)
                addTexture(SharedHelper.createTextTexture(cache, label, 0, 62), true)
                // The RGBA value 1, 1, 0, 1 tints the text opaque yellow.
                children.first().color = floatArrayOf(1f, 1f, 0f, 1f)
            }

            3 -> {
                addTexture(SharedHelper.createTextureFromArgs(renderer.textures, R.drawable.next, 0, 0, 0, 0, 62))
            }

            else -> {
                val tex: GlTexture = renderer.ramka0
                addTexture(tex)
            }
        }
    }

    override fun onTap() {
        // Only type 1 reacts to taps.
        when (type) {
            1 -> {
                val board: LeaderboardPanel = owner
                // Flips targetPosition between 0 and 1.
                board.targetPosition = (board.targetPosition + 1) % 2
                // Besides flipping the target, the tap turns the board's layout inactive and marks
                // the board dirty.
                board.layout.active = false
                board.dirty = true
            }
        }
    }

    override fun registerSprites() {
        when (type) {
            0 -> {
                val board: LeaderboardPanel = owner
                val job: Job? = board.listener
                // Each registration checks the stored job, so a new update starts only when none
                // has been started or the last one has completed.
                if (job == null || job.isCompleted) {
                    board.listener = AsyncRunner.ioScope.launch { LevelUpdateCoroutine(board, board.scene).update() }
                }
                super.registerSprites()
            }

            else -> super.registerSprites()
        }
    }

    override fun redraw() {
        when (type) {
            0 -> {
                val board: LeaderboardPanel = owner
                // Only the width depends on orientation: half in landscape, full in portrait. y =
                // 0.425 * shownPosition + 0.75, so shownPosition 0 gives 0.75 and shownPosition 1 gives
                // 1.175.
                if (renderer.aspect > 1.0) {
                    width = 0.5f
                    height = 0.5f
                    x = 0.5f
                    y = 0.5f * 0.85f * board.shownPosition + (1 - 0.5f / 2.0f)
                } else {
                    width = 1.0f
                    height = 0.5f
                    x = 0.5f
                    y = 0.5f * 0.85f * board.shownPosition + (1 - 0.5f / 2.0f)
                }
                super.redraw()
            }
            1 -> {
                // Types 1, 2 and the rest are sized and placed relative to owner.startPanel. Type 1 is
                // 60% wide and 12% tall, centred 0.43 heights below the target's centre.
                val target: Widget = owner.startPanel
                width = target.width * 0.6f
                height = target.height * 0.12f
                x = target.x
                y = target.y - target.height * 0.43f
                super.redraw()
            }
            2 -> {
                val target: Widget = owner.startPanel
                // Type 2 is 30% wide, shifted left by 0.2 widths and down by 0.3 heights from
                // startPanel's centre.
                width = target.width * 0.3f
                height = target.height * 0.12f
                x = target.x - target.width * 0.2f
                y = target.y - target.height * 0.3f
                super.redraw()
            }
            else -> {
                // Type 3 and any other type not matched above cover 95% by 70% of startPanel,
                // raised by 0.1 heights.
                val target: Widget = owner.startPanel
                x = target.x
                y = target.y + 0.1f * target.height
                width = target.width * 0.95f
                height = target.height * 0.7f
                super.redraw()
            }
        }
    }
}
