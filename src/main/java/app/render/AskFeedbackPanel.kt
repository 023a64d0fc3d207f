/*
 * A three-label screen whose labels pick their text and placement by kind. Every way out, whether
 * back or either button, sets the scene's default node to the menu. The rate button first tries to
 * open this package's store entry.
 */
package app.render

import android.content.Intent
import android.net.Uri
import app.appset.SharedHelper
import asd.kids_games.abstract_game.princess_wings.R

/**
 * The one-time feedback request FadeOutScene shows (MainScene.feedbackPanel): a question, a button
 * that opens the game's store page and one that goes back to the main menu. Back does the same.
 */
class AskFeedbackPanel(scene: MainScene) : Screen(scene) {
    /**
     * Kind 0 gets no addSprite call, only its text texture.
     */
    val question = Label(this, 0)
    val rate = Label(this, 1)
    val later = Label(this, 2)

    override fun onBack() {
        scene.defaultNode = scene.getMenu()
    }

    override fun onShown() {
        scene.app.logger.logWithTag("TMP", "nextFragment= AskFeedback")
    }

    /** Kind 0 the question, 1 the rate button, 2 the back button. */
    class Label(val panel: AskFeedbackPanel, val kind: Int) : Widget(panel, panel.scene.host) {
        init {
            if (kind != 0) {
                addSprite()
            }
            val text = renderer.app.getString(
                when (kind) {
                    0 -> R.string.ask_feedback
                    1 -> R.string.basic_continue
                    else -> R.string.back
                }
            )
            addTexture(SharedHelper.createTextTexture(renderer.textures, text, 0, 62), true)
        }

        override fun onTap() {
            val scene = panel.scene
            if (kind == 1) {
                val app = scene.app
                try {
                    // Uses the market scheme with this package's name. If no activity handles it
                    // or the start fails, the error is logged and the menu is still shown.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.packageName))
                    // Starting an activity from a context that is not an activity requires this
                    // flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    app.startActivity(intent)
                } catch (t: Throwable) {
                    app.logger.logError(t)
                }
            }
            // Runs for every kind, after the optional store launch.
            scene.defaultNode = scene.getMenu()
        }

        override fun redraw() {
            // The two buttons share y 0.6 and width 0.35 and sit 0.4 apart at x 0.3 and 0.7, so
            // they do not overlap.
            x = if (kind == 0) 0.5f else if (kind == 1) 0.3f else 0.7f
            y = if (kind == 0) 0.35f else 0.6f
            width = if (kind == 0) 0.8f else 0.35f
            height = if (kind == 0) 0.15f else 0.1f
            super.redraw()
        }
    }
}
