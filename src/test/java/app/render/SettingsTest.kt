/*
 * Drives the real settings screen through GameHost taps and checks the system music volume, the
 * saved music volume and the privacy link. Each test opens the screen from the main menu with
 * settings(), then taps at fixed 0..1 screen positions. Moving a row or slider in the layout
 * therefore changes which control each tap hits.
 */
package app.render

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import asd.kids_games.abstract_game.princess_wings.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Taps near the top-left corner of the main menu, then draws frames until the settings screen
     * is the current node, and returns that screen so a test can read its widgets.
     */
    private fun settings(host: GameHost): SettingsScreen {
        host.startToMenu()
        host.tap(0.08f, 0.05f)
        val scene = host.app.gameManager.root
        host.until { scene.currentNode === scene.settingsScreen }
        return scene.settingsScreen
    }

    /**
     * Gives the music stream's volume as a fraction of its maximum, so 11 of 15 steps reads as
     * 11/15, about 0.733.
     */
    private fun streamVolume(host: GameHost) = (host.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
        .let { it.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / it.getStreamMaxVolume(AudioManager.STREAM_MUSIC) }

    @Test
    fun theSlidersSetTheSystemAndTheSavedMusicVolume() = GameHost().use { host ->
        settings(host)
        host.tap(0.78f, 0.2f) // the system volume row, three quarters along
        assertEquals(11f / 15, streamVolume(host))
        host.tap(0.585f, 0.32f) // the music track, a quarter along
        val music = host.app.musicHolder
        assertEquals(0.265f, music.volume, 0.005f)
        // The test expects the preference to hold hundredths as a whole number: the live 0.265 is
        // kept as 26, so a new MusicPlayer reading it back gets 0.26.
        assertEquals(26, host.app.preferences.getInt("musicVolumeInteger"))
        assertEquals(music.volume, shadowOf(music.player).leftVolume)
        assertEquals(0.26f, MusicPlayer(host.app).volume)
    }

    @Test
    fun theMusicVolumeStaysWithinTheSystemVolume() = GameHost().use { host ->
        settings(host)
        host.tap(0.58f, 0.2f)
        val system = streamVolume(host)
        host.tap(0.78f, 0.32f)
        // The system row is tapped lower first and the music track far right afterwards, yet the
        // music volume is expected to equal the system fraction and not go above it.
        assertEquals(system, host.app.musicHolder.volume)
    }

    @Test
    fun theCornerArrowGoesBackAndLeavesTheVolume() = GameHost().use { host ->
        val arrow = settings(host).secondaryPanel
        host.tap(0.78f, 0.2f) // the system volume row, three quarters along
        host.tap(arrow.x, arrow.y + arrow.height / 4)
        val scene = host.app.gameManager.root
        host.until { scene.currentNode === scene.getMenu() }
        assertEquals(11f / 15, streamVolume(host))
    }

    @Test
    fun thePrivacyLinkOpensAndBackReturnsToTheMenu() = GameHost().use { host ->
        settings(host)
        host.tap(0.5f, 0.44f)
        val intent = shadowOf(host.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("http://toyapps.example/privacy.html", intent.dataString)
        host.tap(0.5f, 0.56f)
        host.frames(2)
        val scene = host.app.gameManager.root
        assertSame(scene.getMenu(), scene.currentNode)
    }
}
