/*
 * Drives the whole app in a GameHost and checks the ad flow end to end. Each test sets
 * FullscreenAd.fill to decide whether ads load. It then steps frames with until and ends a level
 * either through InterfaceTask(root, 0) or by forcing a fall. The slot extension exposes the ad
 * slot that the assertions inspect.
 */
package app.render

import ads.zenvovel.ZenvovelInterstitialAds
import asd.kids_games.abstract_game.princess_wings.GameHost
import com.zenvovel.ads.fullscreen.FullscreenAd
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The game's ads on the ad SDK stand-in: after a level, and the rewarded revive after a loss. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    @After
    fun unfill() {
        // Resetting fill after every test keeps one test's setting from leaking into the next,
        // which would turn the no-fill case into a filled one.
        FullscreenAd.fill = false
    }

    private val GameHost.slot get() = app.adManager.slots[13] as ZenvovelInterstitialAds

    @Test
    fun interstitialShowsAfterLevelAndNextOneLoads() = GameHost().use { host ->
        FullscreenAd.fill = true
        val ads = host.app.adManager
        host.startToMenu()
        host.until { ads.isReady() }
        val first = host.slot.interstitialAd
        InterfaceTask(host.app.gameManager.root, 0).invoke()
        host.until { ads.lastShownAt != 0L }
        host.until { ads.isReady() }
        // A shown interstitial is used up, so the slot must hold a new object and the old one must
        // no longer be available.
        assertNotSame(first, host.slot.interstitialAd)
        assertFalse(first!!.isAvailable)
        // the next level's end, within the interval: no ad, on to the menu
        val shownAt = ads.lastShownAt
        val root = host.app.gameManager.root
        InterfaceTask(root, 0).invoke()
        host.until { root.currentNode === root.getMenu() }
        // An unchanged lastShownAt shows that the second level end skipped the ad, while a loaded
        // ad still waits for a later chance.
        assertEquals(shownAt, ads.lastShownAt)
        assertTrue(ads.isReady())
    }

    @Test
    fun noFillGoesOnToTheMenuAndOffersNoRevive() = GameHost().use { host ->
        val root = host.app.gameManager.root
        host.startToMenu()
        host.frames(20)
        InterfaceTask(root, 0).invoke()
        host.until { root.currentNode === root.getMenu() }
        assertFalse(host.app.adManager.isReady())
        assertEquals(0L, host.app.adManager.lastShownAt)
        // the failed interstitial is dropped and a new one loads
        host.until { host.slot.interstitialAd != null }
        val failed = host.slot.interstitialAd
        // Waiting for a second, distinct object shows that a failed load is replaced by a fresh
        // one, not kept.
        host.until { host.slot.interstitialAd.let { it != null && it !== failed } }
        // a loss with no rewarded ad: the result screen offers no revive
        val level = host.app.getGame()
        level.phase = GamePhase.Live
        root.defaultNode = root.layout
        // A third position coordinate below zero while Live is what makes the girl fall and lose.
        level.helper.position.values[2] = -0.5f
        host.until { root.currentNode is ResultsScreen }
        assertFalse((root.currentNode as ResultsScreen).showAd)
    }

    @Test
    fun lossWithRewardedReadyRevivesTheGirlAfterTheAd() = GameHost().use { host ->
        FullscreenAd.fill = true
        val app = host.app
        val root = app.gameManager.root
        host.startToMenu()
        host.until { app.adManager.canShowAd() }
        // a lost level: the girl falls while playing
        val level = app.getGame()
        level.phase = GamePhase.Live
        root.defaultNode = root.layout
        level.helper.position.values[2] = -0.5f
        host.until { (root.currentNode as? ResultsScreen)?.showAd == true }
        val result = root.currentNode as ResultsScreen
        val ad = host.slot.rewardedAd!!
        host.until { result.time > 175 }
        host.tap(result.exitItem.x, result.exitItem.y) // the revive button, once
        assertFalse(ad.isAvailable)
        // The revive uses only the rewarded ad; lastShownAt stays 0 because no interstitial is
        // shown with it.
        assertEquals(0L, app.adManager.lastShownAt) // no interstitial after it
        assertEquals(GamePhase.Pause, level.phase)
        host.frames(2)
        assertSame(root.pauseScreen, root.currentNode)
    }
}
