/*
 * Runs the network jobs against the host's server, in name order so the server-down case also pays
 * Robolectric's first start. Each test starts at the menu and waits on the resource loader, the
 * playlist or the leaderboard. It then checks the downloaded files under filesDir, the ad
 * settings, the promo and the leaderboard rows. Two tests pass their own files directory to
 * control which ad settings exist.
 */
package app.render

import asd.kids_games.abstract_game.princess_wings.GameHost
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The game's network jobs against the server stand-in, from the program's start. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class NetworkTest {
    private val GameHost.menu get() = app.gameManager.root.getMenu() as MainMenuScreen

    /** Runs first (it also pays Robolectric's first start, during which no reply is delivered). */
    @Test
    fun a_serverDownNoCrashNothingDownloaded() = GameHost().use { host ->
        host.server.close()
        host.startToMenu()
        // Waits for the loader job to finish, not for a download, because with the server closed
        // nothing arrives.
        host.until { host.app.resourceLoader.job?.isCompleted == true }
        host.frames(5)
        assertSame(host.menu, host.app.gameManager.root.currentNode)
        assertFalse(File(host.app.filesDir, "ad_settings.txt").exists())
        assertNull(host.menu.fragments)
        // Nothing was loaded: no settings file, no leaderboard rows and no promo image, yet the
        // menu still runs.
        assertNull(host.app.adManager.promo.bitmap)
    }

    @Test
    fun b_startDownloadsAdSettingsPromoMusicAndLeaderboard() = GameHost().use { host ->
        val app = host.app
        host.startToMenu()
        host.until { app.adManager.promo.bitmap != null && host.menu.leaderboard.pager != null &&
            app.musicPlaylist!!.uris.any { it.path!!.endsWith("/extra_track.mp3") } }
        assertTrue(File(app.filesDir, "ad_settings.txt").exists())
        assertEquals(listOf(3), app.adManager.interstitials)
        assertEquals("com.example.promo", app.adManager.promo.appToPromote)
        assertTrue(File(app.filesDir, "extra_track.mp3").exists())
        // the leaderboard's rows on the menu: this player (no name yet) with the levels' total, then
        // the player's own row, last
        assertEquals(listOf("" to 0, "" to 0), host.menu.fragments!!.map { it.name to it.priority })
        // the exit screen shows the promo image
        host.key(android.view.KeyEvent.KEYCODE_BACK)
        host.frames(3)
        val exit = app.gameManager.root.currentNode
        assertSame(app.gameManager.root.exitScreen, exit)
        // The promo appears as a MenuItem whose child sprite draws a BitmapTexture, the downloaded
        // image.
        assertTrue(exit.children.any { it is MenuItem && it.children.any { s -> (s as? WidgetSprite)?.texture is BitmapTexture } })
        // a tap on it, with no Play Store app here, opens the store page in the browser
        val promo = exit.children.first { it is MenuItem && it.type == 4 }
        host.tap(promo.x, promo.y)
        assertEquals("https://play.google.com/store/apps/details?id=com.example.promo", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun c_missingAdSettingsGivesEmptyListAndGameGoesOn() {
        // An empty temporary directory, so there is no ad settings file for the app to read.
        val empty = Files.createTempDirectory("noads").toFile().apply { deleteOnExit() }
        GameHost(files = empty.path).use { host ->
            host.startToMenu()
            host.until { host.app.resourceLoader.job?.isCompleted == true }
            assertTrue(NetworkLoader.readAdSettings(host.app).isEmpty())
            assertTrue(host.app.adManager.interstitials.isEmpty())
            assertNull(host.app.adManager.promo.appToPromote)
            assertSame(host.menu, host.app.gameManager.root.currentNode)
        }
    }

    @Test
    fun d_winSubmitsScoreAndNameToTheLeaderboard() = GameHost().use { host ->
        val app = host.app
        host.rate("seedA/Alice/100")
        host.rate("seedB/Bob/30")
        host.startToMenu()
        host.until { host.menu.fragments != null }
        // The name is saved after the menu has loaded, so it goes out with the next leaderboard
        // request and not the first.
        app.preferences.saveValue("ANNA", "login")
        // a won level: the girl passes the level's end with 52 points
        val level = app.getGame()
        level.phase = GamePhase.Live
        level.score = 52
        // Moving the girl past the level's length while Live counts as a win and moves the game to
        // PreScene.
        level.helper.position.values[1] = level.length + 1f
        host.until { level.phase == GamePhase.PreScene }
        // after the score screen, the menu asks the leaderboard again, sending name and total
        InterfaceTask(app.gameManager.root, 0).invoke()
        host.until { host.menu.fragments!!.any { it.name == "ANNA" } }
        // the best rows, then the player's own place and score
        assertEquals(listOf(Triple(1, "Alice", 100), Triple(2, "ANNA", 52), Triple(3, "Bob", 30), Triple(2, "ANNA", 52)),
            host.menu.fragments!!.map { Triple(it.value, it.name, it.priority) })
    }

    @Test
    fun e_adSettingsLinesForOtherAppsAndBadValuesAreSkipped() {
        val files = Files.createTempDirectory("ads").toFile().apply { deleteOnExit() }
        File(files, "ad_settings").mkdir()
        // One line per case: another package's interstitial 9, a blank line, this package's
        // interstitial 4, a non-numeric value, and two myAds entries.
        File(files, "ad_settings/ad_settings.txt").writeText("=com.other.game[interstitial]9\n\n" +
            "=asd.kids_games.abstract_game.princess_wings[interstitial]4\n[interstitial]many\n" +
            "[myAds]asd.kids_games.abstract_game.princess_wings\n[myAds]com.example.promo\n")
        GameHost(files = files.path).use { host ->
            val ads = host.app.adManager
            host.startToMenu()
            host.until { ads.promo.appToPromote != null }
            // Only the 4 is kept; the other app's line and the non-numeric value are skipped.
            assertEquals(listOf(4), ads.interstitials)
            assertEquals(listOf("asd.kids_games.abstract_game.princess_wings", "com.example.promo"), ads.adSettings.myAds)
            // the game doesn't promote itself
            assertEquals("com.example.promo", ads.promo.appToPromote)
        }
    }
}
