/*
 * Starts the game from its launcher intent and checks that it ends on the main menu, with the
 * loading text at 100% and music playing.
 */
package asd.kids_games.abstract_game.princess_wings

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startLoadsToTheMainMenuWithMusic() {
        val host = GameHost().start()
        host.use {
        // The progress view is taken before the menu appears, so its final text can still be read
        // afterwards.
        val loading = host.app.gameManager.root.rootNode!!.progressView
        host.until { host.app.gameManager.root.currentNode === host.app.gameManager.root.getMenu() }
        assertEquals(host.app.getString(R.string.loading) + " 100%", loading.text)
        assertSame(host.app.gameManager.root.getMenu(), host.app.gameManager.root.currentNode)
        assertTrue(host.app.musicHolder.player!!.isPlaying)
        }
    }
}
