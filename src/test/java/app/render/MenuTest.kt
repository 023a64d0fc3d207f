/*
 * Drives the main menu with taps and swipes given as screen fractions: the level wheel, starting
 * levels, the leaderboard's name entry and paging, and the name keyboard. Each test starts a
 * GameHost at the menu and uses until and frames to let animations finish before checking.
 */
package app.render

import asd.kids_games.abstract_game.princess_wings.GameHost
import asd.kids_games.abstract_game.princess_wings.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    /** Taps "Next" on the menu until the level wheel has slid in. */
    private fun wheel(host: GameHost): MainMenuScreen {
        val menu = host.app.gameManager.root.getMenu() as MainMenuScreen
        host.tap(0.5f, 0.05f)
        // Waits until the wheel's slide-in reaches 1, fully shown, so later taps hit its items.
        host.until { menu.levelWheel.shownPosition == 1f }
        return menu
    }

    @Test
    fun theWheelScrollsAndAnUnlockedLevelStarts() = GameHost().use { host ->
        host.startToMenu()
        val config = host.app.config
        // Setting levelId to 3 is what lets the swipe below land on level index 3 and start it.
        config.levelId = 3
        val scene = host.app.gameManager.root
        wheel(host)
        host.swipe(0.9f, 0.135f, 0.45f, 0.135f) // held while dragged: 0.45 across moves 3.15 items
        host.frames(20)
        // The 3.15-item drag settles on the whole item 3 once the frames have run.
        assertEquals(3, config.currentLevel)
        host.tap(0.5f, 0.5f)
        assertSame(scene.layout, scene.currentNode)
        assertEquals(3, host.app.getGame().difficulty)
        host.frames(10)
        // The game is still the current node ten frames later, so the start was not undone.
        assertSame(scene.layout, scene.currentNode)
    }

    @Test
    fun aLockedLevelCanNotBeChosenNorStarted() = GameHost().use { host ->
        host.startToMenu()
        val scene = host.app.gameManager.root
        val menu = wheel(host)
        // Level 2 (index 1) is locked: tapping it leaves the wheel on level 1.
        host.tap(0.65f, 0.135f)
        assertEquals(0f, menu.levelWheel.scrollController.position)
        assertEquals(0, host.app.config.currentLevel)
        // Forcing currentLevel past the lock shows that the start tap refuses it as well: the menu
        // stays current.
        host.app.config.currentLevel = 1
        host.tap(0.5f, 0.5f)
        assertSame(menu, scene.currentNode)
    }

    @Test
    fun theLeaderboardShowsTheTypedName() = GameHost().use { host ->
        host.startToMenu()
        val menu = host.app.gameManager.root.getMenu() as MainMenuScreen
        val board = menu.leaderboard
        host.until(60000) { board.pager != null }
        // A lambda, so each call reads the pager's last label as it is at that moment, after the
        // rows have been rebuilt.
        val row = { board.pager!!.labels.let { it.valueAt(it.size() - 1) } }
        host.frames(2)
        assertEquals(listOf(host.app.getString(R.string.taptoskip)), host.texts(row()))
        host.tap(0.5f, 0.96f) // "Tap to start" slides the panel up
        host.until { board.shownPosition == 0f }
        host.tap(0.7f, 0.6f) // the name field opens the keyboard
        assertTrue(board.keyboard.active)
        host.tap(0.056f, 0.825f) // A (shifted)
        host.tap(0.722f, 0.895f) // n
        host.tap(0.722f, 0.895f) // n
        host.tap(0.45f, 0.755f) // t
        // After typing A, n, n and t, back removes the t and leaves Ann.
        host.tap(0.944f, 0.895f) // back deletes the t
        host.tap(0.929f, 0.965f) // OK
        assertEquals("Ann", host.app.preferences.getString("login"))
        host.frames(2)
        assertEquals(listOf("Ann"), host.texts(row()))
    }

    @Test
    fun aDragOnTheLeaderboardScrollsItsRows() = GameHost().use { host ->
        for (i in 1..10) host.rate("seed$i/P$i/${i * 10}")
        host.startToMenu()
        val board = (host.app.gameManager.root.getMenu() as MainMenuScreen).leaderboard
        host.until(60000) { board.pager != null }
        host.tap(0.5f, 0.96f) // "Tap to start" slides the panel up
        host.until { board.shownPosition == 0f }
        val panel = board.panel!!
        val top = { board.pager!!.labels.let { host.texts(it.valueAt(0)) } }
        // eleven rows (the best ten and the player's own), seven a page: it opens on the last page
        assertEquals(listOf("P6"), top())
        host.swipe(panel.x, panel.y - 0.1f, panel.x, panel.y + 0.1f) // a drag down, on the view
        // Dragging down shows the earlier page, which starts with the best row, P10.
        assertEquals(listOf("P10"), top())
        host.swipe(panel.x, panel.y + 0.1f, panel.x, panel.y - 0.1f) // and up again
        assertEquals(listOf("P6"), top())
        assertEquals(0f, board.shownPosition) // the panel stays up
    }

    @Test
    fun theKeyboardRefusesAnAlreadyFullName() = GameHost().use { host ->
        host.startToMenu()
        val board = (host.app.gameManager.root.getMenu() as MainMenuScreen).leaderboard
        host.app.preferences.saveValue("ABCDEFGHIJKLMNOP", "login")
        board.keyboard.active = true
        host.frames(2)
        // A sixteen-letter name counts as full, so the A is dropped and loginName stays unchanged.
        host.tap(0.056f, 0.825f)
        assertEquals("ABCDEFGHIJKLMNOP", host.app.loginName)
    }
}
