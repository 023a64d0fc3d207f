/*
 * Drives one button whose behaviour branches on kind for three kinds of owner. The wheel button
 * flips a target position between 0 and 1 on tap. Each registerSprites call then moves the shown
 * position toward that target, applies any pending level step, and redraws the wheel's next button
 * when the position changes. The label button registers its sprites only while its label is the
 * scene's fragment. The panel button copies its height and y from the panel. redraw sets the
 * layout for each kind and then hands over to Widget.redraw.
 */
package app.render

import app.appset.SharedHelper
import asd.kids_games.abstract_game.princess_wings.R

/** Button whose owner type is picked by [kind]: 0 a [LevelWheel], 1 a [PaintedTextLabel], any other a [MenuPanel]. */
class ButtonWidget : Widget {
    /**
     * Set once by the constructor to 0, 1 or 2; every when branches on it, and owner is cast to
     * the matching type, with 2 handled by the else branches.
     */
    val kind: Int
    val owner: Any

    public override fun onTap() {
        when (kind) {
            0 -> {
                val wheel = owner as LevelWheel
                // Flips between 0 and 1, so 0 becomes 1 and 1 becomes 0; later registerSprites
                // calls move the scroll there.
                wheel.targetPosition = (wheel.targetPosition + 1) % 2
                println("click position=" + wheel.targetPosition)
            }
        }
    }

    public override fun registerSprites() {
        when (kind) {
            0 -> {
                super.registerSprites()
                val wheel = owner as LevelWheel
                val scrollController = wheel.scrollController
                val host = wheel.menu
                // A pending step raises currentLevel by one but never past levelId, so
                // currentLevel 3 with levelId 3 stays 3. The flag is cleared so the step is
                // applied once.
                if (wheel.stepPending) {
                    val progress = host.scene.app.config
                    val next = host.scene.app.config.currentLevel + 1
                    progress.currentLevel = minOf(progress.levelId, next)
                    scrollController.updateItems()
                    wheel.nextButton.redraw()
                    wheel.stepPending = false
                }

                // Moves by 0.1 per call and snaps once the gap is under 0.1, so going from 0 to 1
                // passes 0.1, 0.2 and so on and ends exactly at 1 without overshooting.
                if (Math.abs(wheel.scrollPosition - wheel.targetPosition) < 0.1f)
                    wheel.scrollPosition = wheel.targetPosition.toFloat()
                else
                if (wheel.targetPosition > wheel.scrollPosition)
                    wheel.scrollPosition += 0.1f
                else
                wheel.scrollPosition -= 0.1f

                // Items and the next button are refreshed only when the position moved, so an idle
                // wheel causes no refresh.
                if (wheel.shownPosition != wheel.scrollPosition) {
                    wheel.shownPosition = wheel.scrollPosition
                    scrollController.updateItems()
                    wheel.nextButton.redraw()
                }
            }
            1 -> {
                val cell = owner as PaintedTextLabel
                // Only the label that is its scene's current fragment registers this button's
                // sprites.
                if (cell.scene.fragment === cell) {
                    super.registerSprites()
                }
            }
            else -> super.registerSprites()
        }
    }

    constructor(cell: PaintedTextLabel): super(cell.scene, cell.scene.scene.host) {
        kind = 1
        owner = cell
        addTexture(SharedHelper.createTextureFromArgs(cell.scene.scene.host.textures, 2131099807, 0, 0, 0, 0, 62), true)
    }

    public override fun redraw() {
        when (kind) {
            0 -> {
                val wheel = owner as LevelWheel
                // Landscape means an aspect above 1, and the button then moves by one fling-input
                // height per position; e.g. shownPosition 1, fling height 0.8 and button height
                // 0.35 give y 0.975.
                if (wheel.menu.scene.host.aspect > 1f) {
                    width = 0.2f
                    height = wheel.menu.landscapeUnit * 0.7f
                    x = 0.5f
                    y = wheel.shownPosition * wheel.scrollController.flingInput.height + height / 2f
                } else
                {
                    x = 0.5f
                    val unit = wheel.menu.portraitUnit
                    // In portrait each offset step moves the button two units; e.g. unit 0.5 and
                    // offset 1 give y 1.25.
                    y = 2f * unit * wheel.shownPosition + unit / 2f
                    width = 0.4f
                    height = unit
                }
            }
            1 -> {
                val label = owner as PaintedTextLabel
                val background = label.drawer
                val entry = label.icon
                // position[0] places the button along x and position[1] along y, as fractions of the
                // background; a missing entry or anchor gives 0, the background's edge.
                x = background.x - background.width / 2f + background.width * (entry?.position?.get(0) ?: 0f)
                y = background.y - background.height / 2f + background.height * (entry?.position?.get(1) ?: 0f)
                width = background.width * 0.15f
                height = background.height * 0.15f
            }
            else -> {
                // Width is 0.3 panel widths and x lies 0.25 panel widths left of 0.5; e.g. panel
                // width 1 gives width 0.3 and x 0.25.
                val panel = owner as MenuPanel
                width = panel.scene.primaryPanel.width * 0.3f
                x = 0.5f - panel.scene.primaryPanel.width * 0.25f
                height = panel.height
                y = panel.y
            }
        }
        super.redraw()
    }

    constructor(owner: LevelWheel, context: AppContext): super(owner.menu, context) {
        this.kind = 0
        this.owner = owner
        addSprite()
        val host = owner.menu
        addTexture(SharedHelper.createTextTexture(context.textures, host.scene.host.app.getString(R.string.next), host.scene.host.fontSize * 2, 60), true)
        // Sets the fourth colour channel of the texture child just added to 0.8.
        children.last().color[3] = 0.8f
    }

    constructor(panel: MenuPanel): super(panel.scene, panel.scene.scene.host)
    {
        this.kind = 2
        owner = panel
        val context = panel.scene.scene.host
        addTexture(SharedHelper.createTextTexture(context.textures, context.app.getString(R.string.back), 0, 62), true)
    }
}
