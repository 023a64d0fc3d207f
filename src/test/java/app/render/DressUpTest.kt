/*
 * Opens the dress-up screen through real taps in a GameHost and checks buying, wearing and
 * colouring outfits. Prices are checked against the coin total. The chosen index is saved under
 * the group's preference key and passed to the girl's painter. The palette's sampled colour is
 * saved together with the position where it was picked.
 */
package app.render

import android.graphics.Bitmap
import android.graphics.Color
import app.game.DressUpScreen
import asd.kids_games.abstract_game.princess_wings.GameHost
import asd.kids_games.abstract_game.princess_wings.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DressUpTest {
    /** Opens the dress-up screen from the menu's toolbar and picks the first group (tops). */
    private fun dressUp(host: GameHost): DressUpScreen {
        host.startToMenu()
        host.tap(0.23f, 0.05f)
        val scene = host.app.gameManager.root
        host.until { scene.currentNode === scene.dressUpScreen }
        host.tap(0.1f, 0.92f)
        // Every later check reads this preference key, so a tap that opens the wrong group fails
        // here first.
        assertEquals("TopId", scene.dressUpScreen.fragment.prefKey)
        return scene.dressUpScreen
    }

    @Test
    fun aLockedItemTellsHowManyCoinsAreMissing() = GameHost().use { host ->
        dressUp(host)
        host.tap(0.93f, 0.38f) // the second top costs 90
        assertEquals(host.app.getString(R.string.color).replace("10", "90"), ShadowToast.getTextOfLatestToast())
        // A refused purchase leaves TopId at 0, the first top.
        assertEquals(0, host.app.preferences.getInt("TopId"))
    }

    @Test
    fun anUnlockedItemIsChosenSavedAndWorn() = GameHost().use { host ->
        dressUp(host)
        // 400 coins cover the 360 price, so the tap both unlocks and selects the item.
        host.app.levelProgress.totalCount = 400
        host.tap(0.93f, 0.63f) // the third top costs 360
        assertEquals(2, host.app.preferences.getInt("TopId"))
        assertEquals(2, host.app.gameManager.state!!.girlPainter.topId[0])
    }

    /** Native graphics, as a device: the palette's bitmap has real pixels. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theColourPaletteSamplesAndSavesAColour() = GameHost().use { host ->
        val scene = dressUp(host)
        host.tap(0.84f, 0.97f) // the colour tab
        val palette = scene.particles.filterIsInstance<PaintedTextLabel>().single()
        assertEquals(palette, scene.fragment)
        val swatch = palette.icon!!
        assertEquals("0.5", host.app.preferences.getString(swatch.key + "_x")) // opening the tab picks nothing
        host.tap(0.72f, 0.8f) // 0.3 across, a third down the palette
        val bitmap = palette.drawer.bitmapCache as Bitmap
        // Samples the cached bitmap at 30% of its width and a third of its height, the same point
        // the tap hit on the palette.
        val pixel = bitmap.getPixel((bitmap.width * 0.3f).toInt(), bitmap.height / 3)
        assertNotEquals(0, pixel and 0xFFFFFF) // not black
        assertEquals(pixel, host.app.preferences.getInteger(swatch.key))
        assertEquals(0.3f, host.app.preferences.getString(swatch.key + "_x")!!.toFloat(), 0.01f)
        // The swatch's first channel is the pixel's red byte scaled to 0..1; for example, red 255
        // gives 1.0.
        assertEquals(Color.red(pixel) / 255f, swatch.colors[0])
    }
}
