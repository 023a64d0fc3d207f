/*
 * Runs one step of the leaderboard panel's update. It replaces the pager when the menu's level
 * list no longer matches the pager's list, and it eases slidePosition toward targetPosition. It
 * redraws the panels and pages when the position moved or dirty was set. Each call advances the
 * slide by at most one step.
 */
package app.render

class LevelUpdateCoroutine(
    private val board: LeaderboardPanel,
    private val menu: MainMenuScreen
) {

    fun update() {
        // != uses equals, so a list with equal contents keeps the current pager.
        if (board.pager != null && menu.fragments != board.pager!!.loadedLevelRates) {
            val pager = board.pager
            if (pager != null) {
                // Teardown undoes the pager's constructor: the pager stops receiving touches, and
                // all its items are disposed and cleared.
                pager.board.scene.listeners.remove(pager)
                for (k in 0 until pager.labels.size()) {
                    pager.labels.valueAt(k).dispose()
                }
                for (k in 0 until pager.badges.size()) {
                    pager.badges.valueAt(k).dispose()
                }
                for (k in 0 until pager.priorityLabels.size()) {
                    pager.priorityLabels.valueAt(k).dispose()
                }
                pager.priorityLabels.clear()
                pager.badges.clear()
                pager.labels.clear()
            }
            board.pager = null
        }

        if (board.pager == null) {
            val rates = menu.fragments
            if (rates != null) {
                val pager = LevelPager(board, rates)
                val panel = board.panel
                board.pager = pager
                board.startPanel.redraw()
                panel?.redraw()
                val page = ((panel?.height ?: 0f) / board.pager!!.scrollSpeed).toInt()
                // The new pager starts scrolled to the end; for example, 30 levels with 10 rows
                // per page give an offset of 20.
                board.pager!!.scrollOffset =
                    ((menu.fragments?.size ?: 0) - page).toFloat()
                board.pager?.updatePages()
            }
        }
        // slidePosition moves toward targetPosition by 0.1 per call and snaps once within 0.1, e.g. 3.0 toward
        // 4 goes 3.1, 3.2 and so on.
        if (kotlin.math.abs(board.slidePosition - board.targetPosition) < 0.1f) {
            board.slidePosition = board.targetPosition.toFloat()
        } else if (board.targetPosition > board.slidePosition) {
            board.slidePosition += 0.1f
        } else {
            board.slidePosition -= 0.1f
        }
        // The queues and pages are refreshed on calls where slidePosition changed, and once after a drag
        // or panel init asked for it by setting dirty, which is cleared here.
        if (board.shownPosition != board.slidePosition || board.dirty) {
            board.dirty = false
            board.shownPosition = board.slidePosition
            board.startPanel.redraw()
            board.previousPanel?.redraw()
            board.nextPanel.redraw()
            board.endPanel.redraw()
            board.pager?.updatePages()
            board.inputField.redraw()
            board.layout.relayout()
        }
    }
}
