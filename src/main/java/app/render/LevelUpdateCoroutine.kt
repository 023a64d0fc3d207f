package app.render

class LevelUpdateCoroutine(
    private val game: LeaderboardPanel,
    private val state: MainMenuScreen
) {

    fun update() {
        // The pager is rebuilt when the screen's fragments list no longer equals the one it was
        // built from.
        if (game.currentRate != null && state.fragments != game.currentRate!!.loadedLevelRates) {
            val pager = game.currentRate
            if (pager != null) {
                // The old pager stops receiving touches before its items are disposed.
                pager.game.scene.listeners.remove(pager)
                for (k in 0 until pager.labels.size()) {
                    pager.labels.valueAt(k).dispose()
                }
                for (k in 0 until pager.sprites.size()) {
                    pager.sprites.valueAt(k).dispose()
                }
                for (k in 0 until pager.buttons.size()) {
                    pager.buttons.valueAt(k).dispose()
                }
                // The arrays are emptied so that no entry still refers to a disposed item.
                pager.buttons.clear()
                pager.sprites.clear()
                pager.labels.clear()
            }
            game.currentRate = null
        }

        if (game.currentRate == null) {
            val rates = state.fragments
            if (rates != null) {
                val pager = LevelPager(game, rates)
                val panel = game.panel
                game.currentRate = pager
                game.startPanel.redraw()
                panel?.redraw()
                val page = ((panel?.height ?: 0f) / game.currentRate!!.scrollSpeed).toInt()
                // Starts on the last page: 30 entries with 10 rows per page give offset 20.
                game.currentRate!!.scrollOffset =
                    ((state.fragments?.size ?: 0) - page).toFloat()
                game.currentRate?.updatePages()
            }
        }
        // speed moves toward frameCount by 0.1 per call and snaps once within 0.1, e.g. 3.0 toward
        // 4 goes 3.1, 3.2 and so on.
        if (kotlin.math.abs(game.speed - game.frameCount) < 0.1f) {
            game.speed = game.frameCount.toFloat()
        } else if (game.frameCount > game.speed) {
            game.speed += 0.1f
        } else {
            game.speed -= 0.1f
        }
        // The queues and pages are refreshed on calls where speed changed, and once after a drag
        // or panel init asked for it by setting initialized, which is cleared here.
        if (game.startSpeed != game.speed || game.initialized) {
            game.initialized = false
            game.startSpeed = game.speed
            game.startPanel.redraw()
            game.previousPanel?.redraw()
            game.nextPanel.redraw()
            game.endPanel.redraw()
            game.currentRate?.updatePages()
            game.inputField.redraw()
            game.layout.relayout()
        }
    }
}
