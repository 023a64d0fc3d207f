/*
 * Checks the activity shell around the game through GameHost: pause and resume, the double back
 * press, the wallpaper engine's visibility, sounds on game events, track changes, the saved
 * control type and the live-wallpaper chooser. Most tests set the level's phase or the girl's
 * position directly and draw one frame to let the game react, rather than playing to that state.
 */
package asd.kids_games.abstract_game.princess_wings

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.service.wallpaper.WallpaperService
import android.view.KeyEvent
import app.game.Pickup
import app.game.PickupType
import app.render.ControlType
import app.render.GamePhase
import app.render.StartupTask
import app.render.WallpaperEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The shell's jobs from the start: pause, back, the live wallpaper and its chooser, music, sounds, controls. */
@RunWith(RobolectricTestRunner::class)
class ShellTest {
    @Test
    fun pausePausesTheLevelAndStopsTheMusicAndResumeRestartsIt() = GameHost().use { host ->
        host.startToMenu()
        val level = host.app.getGame()
        // A level in Progress gives pause something to move to Pause.
        level.phase = GamePhase.Progress
        host.controller.pause()
        assertEquals(GamePhase.Pause, level.phase)
        assertNull(host.app.musicHolder.player)
        host.controller.resume()
        assertTrue(host.app.musicHolder.player!!.isPlaying)
    }

    @Test
    fun aSecondBackPressWithinASecondQuits() = GameHost().use { host ->
        host.startToMenu()
        val scene = host.app.gameManager.root
        host.key(KeyEvent.KEYCODE_BACK)
        host.frames(1)
        assertSame(scene.exitScreen, scene.currentNode)
        // This is longer than the one-second window, so the next press is not a quick second
        // press. It leaves the exit screen for the menu, and the activity keeps running.
        Thread.sleep(1100)
        host.key(KeyEvent.KEYCODE_BACK)
        assertFalse(host.activity.isFinishing)
        host.frames(1)
        assertSame(scene.getMenu(), scene.currentNode)
        // These two presses come one frame apart, well inside a second, so the second one finishes
        // the activity.
        host.key(KeyEvent.KEYCODE_BACK)
        host.frames(1)
        host.key(KeyEvent.KEYCODE_BACK)
        assertTrue(host.activity.isFinishing)
    }

    @Test
    fun theLiveWallpaperDrawsTheWorldAndPausesWhenHidden() = GameHost().use { host ->
        val engine = host.wallpaper()
        // its first showing keeps that the first start is past
        assertEquals("true", host.app.preferences.getString(engine.firstStartKey))
        val level = host.app.getGame()
        level.phase = GamePhase.Progress
        val frame = host.app.gameManager.frameCount
        host.frames(3)
        assertTrue(host.app.gameManager.frameCount > frame)
        // A y above zero shows that the world advanced during those frames.
        assertTrue(level.helper.y > 0f)
        engine.onVisibilityChanged(false)
        assertEquals(GamePhase.Pause, level.phase)
        engine.onVisibilityChanged(true)
        assertEquals(GamePhase.Progress, level.phase)
    }

    @Test
    fun soundsPlayOnCoinWinAndLoss() = GameHost().use { host ->
        host.startToMenu()
        val app = host.app
        host.until { app.coinSound != null && app.winSound != null && app.loseSound != null }
        val pool = shadowOf(app.soundManager.soundPool)
        val coin = R.raw.launch_overcharge
        val win = R.raw.launch_blocker_health
        val loss = R.raw.launch_stomp
        host.idle() // the host reports the loads, as a device does
        // Clearing after the load reports leaves only the plays from here on in the pool's record.
        pool.clearPlayed()
        val level = app.getGame()
        val girl = level.helper
        level.phase = GamePhase.Progress
        host.frames(1)
        // This is the row just ahead of the girl: y 3.4 gives row 4. The next frame carries her
        // into the coin in her own lane and at her own height.
        val row = (girl.y + 1).toInt()
        level.pickups.put(row, Pickup(level, girl.targetLane, row, girl.targetHeight, PickupType.Coin))
        host.frames(1)
        assertEquals(1, level.score)
        assertTrue(pool.wasResourcePlayed(coin))
        // A negative z makes the next frame end the level as a loss, in PostScene.
        girl.position.setZ(-0.5f)
        host.frames(1)
        assertEquals(GamePhase.PostScene, level.phase)
        assertTrue(pool.wasResourcePlayed(loss))
        level.phase = GamePhase.Progress
        girl.position.setZ(0f)
        // Back in Progress at z 0, a y past the level's length makes the next frame end it as a
        // win, in PreScene.
        girl.position.values[1] = level.length + 1f
        host.frames(1)
        assertEquals(GamePhase.PreScene, level.phase)
        assertTrue(pool.wasResourcePlayed(win))
    }

    @Test
    fun theMusicMovesToTheNextTrackWhenOneCompletes() = GameHost().use { host ->
        host.startToMenu()
        val playlist = host.app.musicPlaylist!!
        val first = host.app.musicHolder.player!!
        // No saved volume on the first run: the music still sounds.
        assertTrue(shadowOf(first).leftVolume > 0f)
        val index = playlist.index
        shadowOf(first).invokeCompletionListener()
        host.until { host.app.musicHolder.player.let { it != null && it !== first && it.isPlaying } }
        // The index wraps: with three tracks, completing the one at index 2 moves on to index 0.
        assertEquals((index + 1) % playlist.uris.size, playlist.index)
    }

    @Test
    fun theSavedControlTypeIsRestoredAtStart() = GameHost().use { host ->
        host.startToMenu()
        val app = host.app
        app.preferences.saveValue("SWIPES", "controlType")
        // StartupTask is run directly to reread the preference. The stored upper-case SWIPES is
        // expected to match ControlType.swipes.
        StartupTask(0, app).run()
        assertEquals(ControlType.swipes, app.controlScheme)
        // An unknown name falls back to the start's control mode.
        app.preferences.saveValue("joystick", "controlType")
        StartupTask(0, app).run()
        assertEquals(app.controlMode, app.controlScheme)
    }

    @Test
    fun theWallpaperChooserTriesTheMethodsInTurn() = GameHost().use { host ->
        val app = host.app
        // With checkActivities on, starting an intent that nothing resolves throws instead of
        // passing silently, so only the chooser registered below can start.
        shadowOf(app).checkActivities(true)
        val chooser = Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER")
        shadowOf(app.packageManager).addResolveInfoForIntent(chooser,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "chooser"; name = "Chooser" } })
        val activity = Robolectric.buildActivity(GameActivity::class.java, Intent(Intent.ACTION_SET_WALLPAPER)).setup().get()
        // The live-wallpaper change screen is missing here, so the chooser is the method that works.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(chooser.action, started.intent.action)
        assertEquals(221, started.requestCode)
        assertEquals(1, app.preferences.getInt("WallpaperMethod"))
        // An OK result from the chooser finishes the activity.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theWallpaperChooserClosesWhenNoMethodWorks() = GameHost().use { host ->
        shadowOf(host.app).checkActivities(true)
        // No wallpaper intent resolves here, so the activity finishes during setup.
        val activity = Robolectric.buildActivity(GameActivity::class.java, Intent(Intent.ACTION_SET_WALLPAPER)).setup().get()
        assertTrue(activity.isFinishing)
        assertEquals(4, host.app.preferences.getInt("WallpaperMethod"))
    }
}
