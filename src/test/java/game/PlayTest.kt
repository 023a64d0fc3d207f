/*
 * Plays whole levels on a real GameHost view under Robolectric. Tests tap through the menu and
 * pause screen to start a level, step frames, and steer the runner with swipes, taps and the back
 * key. Results are read from LevelMap, its helper and the layout's counters. Steering tests first
 * need play() to bring the level into Progress. take() relies on the pickup rule reading the row
 * two ahead of her. Scores, unlocked levels and the total count are checked both in the app's
 * in-memory progress and in its preferences, which some tests seed directly before finishing a
 * level.
 */
package game

import android.view.KeyEvent
import app.game.DecorType
import app.game.Pickup
import app.game.LevelMap
import app.game.ParticleLayer
import app.game.PickupType
import app.game.PlayerState
import app.game.Slot
import app.game.TerrainType
import app.game.WaterRoadLayer
import app.render.GamePhase
import app.render.ControlType
import app.render.ResultsScreen
import app.render.RenderNode
import app.render.WidgetSprite
import asd.kids_games.abstract_game.princess_wings.GameHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The play jobs: the level as the menu starts it, drawn frame by frame, steered on the real view. */
@RunWith(RobolectricTestRunner::class)
class PlayTest {
    /** Starts to the menu, taps its start button (upper half), then back (the pause screen) and its start button. */
    private fun GameHost.play(started: Boolean = false): LevelMap {
        // started=true lets a test change app state on the menu before the level is built.
        if (!started) startToMenu()
        val root = app.gameManager.root
        tap(0.5f, 0.45f)
        until { root.currentNode === root.layout }
        // Back is pressed only once the layout is current. That reaches the pause screen, whose
        // centre start button then brings the game into Progress.
        key(KeyEvent.KEYCODE_BACK)
        until { root.currentNode === root.pauseScreen }
        tap(0.5f, 0.5f)
        until { app.getGame().phase == GamePhase.Progress }
        return app.getGame()
    }

    /** Puts a pickup in the next row the rule reads, where her targets are. */
    private fun GameHost.take(level: LevelMap, kind: PickupType) {
        val girl = level.helper
        // For y = 3.4, (3.4 + 1).toInt() is 4, and adding 1 puts the pickup on row 5.
        val row = (girl.y + 1).toInt() + 1
        level.pickups.put(row, Pickup(level, girl.targetLane, row, girl.targetHeight, kind))
        // Returns once the pickup has been removed from its row, which means she took it.
        until { level.pickups.get(row) == null }
    }

    private fun GameHost.result(): ResultsScreen {
        val root = app.gameManager.root
        until { root.currentNode is ResultsScreen }
        return root.currentNode as ResultsScreen
    }

    @Test
    fun sameLevelNumberGivesSameTrack() = GameHost().use { host ->
        val a = LevelMap(7, host.app)
        val b = LevelMap(7, host.app)
        assertEquals(a.length, b.length)
        // Rows start at -16 because the tiles extend before row 0. Pickups are compared as lists
        // of fields, so a row empty in both maps matches as three nulls.
        for (row in -16 until a.length) {
            assertEquals(a.tiles[row].terrain, b.tiles[row].terrain)
            assertEquals(a.items[row]?.decor, b.items[row]?.decor)
            val (p, q) = a.pickups[row] to b.pickups[row]
            assertEquals(listOf(p?.kind, p?.lane, p?.height), listOf(q?.kind, q?.lane, q?.height))
        }
    }

    @Test
    fun theLayersAnimateTheSparksAndPlaceTheirNodesUpToTheLevelsEnd() = GameHost().use { host ->
        val level = host.play()
        val world = host.app.gameManager.state!!
        // the sparks on a lily move on between their two frames
        val sparks = world.layers.filterIsInstance<ParticleLayer>().first { it.mode == 1 }
        // A lily slot ten rows ahead of her. onPositionUpdated then builds that row's spark node.
        val row = level.helper.y.toInt() + 10
        level.items.put(row, Slot(row, DecorType.KUVSHINKA))
        sparks.onPositionUpdated(row)
        val node = sparks.noTransparent[row] as RenderNode
        host.frames(25)
        // After 25 frames, the blend is sampled on 20 single frames. More than one distinct value
        // shows the sparks switch frames.
        assertTrue((1..20).map { host.frames(1); node.blend }.distinct().size > 1)
        // the strips' last block start has no block after it
        val strips = world.layers.filterIsInstance<WaterRoadLayer>().first { it.mode == 1 }
        // The argument is the highest multiple of 16 up to length + 64 that still has a tile,
        // which is the start of the strips' final block. The call must complete even though no
        // block follows it.
        strips.onPositionUpdated((0..level.length + 64 step 16).last { level.tiles[it] != null })
        // any mode but the strips' places the sprite past the end
        val sprite = WaterRoadLayer(host.app.gameManager, world, 2)
        sprite.onPositionUpdated(level.length + 10)
        assertNotNull(sprite.noTransparent[level.length + 10])
        assertSame(world.fogModelProgram, sprite.getProgram())
    }

    @Test
    fun swipesAndTapsSteerAcrossLanesAndUpClamped() = GameHost().use { host ->
        val girl = host.play().helper
        assertEquals(0, girl.targetHeight) // the taps on the menu and the pause screen don't steer
        // Each right swipe moves one lane: from 0 the second swipe stops at lane 1. Two up swipes
        // stop at height 1 the same way.
        host.swipe(0.3f, 0.5f, 0.7f, 0.5f)
        host.swipe(0.3f, 0.5f, 0.7f, 0.5f)
        assertEquals(1, girl.targetLane)
        host.swipe(0.5f, 0.7f, 0.5f, 0.3f)
        host.swipe(0.5f, 0.7f, 0.5f, 0.3f)
        assertEquals(1, girl.targetHeight)
        host.frames(20)
        // After 20 frames she is close to lane 1 and height 1, and being above the ground puts her
        // in Fly.
        assertTrue(girl.x > 0.9f && girl.z > 0.9f)
        assertEquals(PlayerState.Fly, girl.state)
        // Three taps at the left edge step the lane 1, 0, -1 and stop there. Two low taps bring
        // the height from 1 back to 0.
        host.tap(0.1f, 0.5f)
        host.tap(0.1f, 0.5f)
        host.tap(0.1f, 0.5f)
        assertEquals(-1, girl.targetLane)
        host.tap(0.5f, 0.8f)
        host.tap(0.5f, 0.8f)
        assertEquals(0, girl.targetHeight)
        // taps steer only in taptap mode
        host.app.controlScheme = ControlType.swipes
        host.tap(0.9f, 0.5f)
        assertEquals(-1, girl.targetLane)
    }

    @Test
    fun aCoinAddsToTheScore() = GameHost().use { host ->
        val level = host.play()
        // Uses the first coin of the generated level. She is placed 1.5 rows before it, in its
        // lane and height, so the next frames run her into it.
        val row = (0 until level.length).first { level.pickups[it]?.kind == PickupType.Coin }
        val coin = level.pickups[row]
        level.helper.targetLane = coin.lane
        level.helper.targetHeight = coin.height
        level.helper.position.values[1] = row - 1.5f
        host.until { level.pickups[row] == null }
        assertEquals(1, level.score)
        host.frames(1)
        // The counter shows the new score only after the next frame.
        assertEquals(1, host.app.gameManager.root.layout.scoreCounter!!.value)
    }

    @Test
    fun aCrusherTakesHalfTheEnergyAndAFlyRefillsIt() = GameHost().use { host ->
        val level = host.play()
        host.take(level, PickupType.Crush)
        // A crusher halves a full energy bar. One frame later the counter reads 7 and the second
        // colour component of its first child is about 0.5.
        assertEquals(level.maxEnergy / 2, level.helper.energy, 0.01f)
        host.frames(1)
        val energy = host.app.gameManager.root.layout.energyCounter!!
        assertEquals(7, energy.value)
        assertEquals(0.5f, (energy.children[0] as RenderNode).color[1], 0.05f)
        host.take(level, PickupType.Fly)
        // A fly restores exactly the maximum, checked with no tolerance.
        assertEquals(level.maxEnergy, level.helper.energy, 0f)
    }

    @Test
    fun flyingDrainsEnergyAndWithoutEnergySheLands() = GameHost().use { host ->
        val level = host.play()
        // Clearing the pickups keeps a fly from refilling her while the drain is measured.
        level.pickups.clear()
        val girl = level.helper
        girl.targetHeight = 1
        host.frames(10)
        assertEquals(PlayerState.Fly, girl.state)
        assertTrue(girl.energy < level.maxEnergy)
        // With almost no energy left, within 30 frames her target height drops to 0 and she runs
        // again. Landing this way does not end the level.
        girl.energy = 0.01f
        host.frames(30)
        assertEquals(0, girl.targetHeight)
        assertEquals(PlayerState.Run, girl.state)
        assertEquals(GamePhase.Progress, level.phase)
    }

    @Test
    fun withoutEnergyOverWaterSheSinksTheLevelIsLostAndTheResultContinuesToTheMenu() = GameHost().use { host ->
        val level = host.play()
        level.pickups.clear()
        // Looks from row 32 onward for a row r where r - 1 through r + 4, six rows, are all water,
        // so she stays over water while sinking.
        val row = (32 until level.length).first { r -> (r - 1..r + 4).all { level.tiles[it].terrain == TerrainType.WATER } }
        level.helper.position.values[1] = row.toFloat()
        level.helper.energy = 0.01f
        host.until { level.phase == GamePhase.PostScene }
        assertFalse(level.state!!.isSuccess)
        // A tap after the level is lost does not change her target lane.
        host.tap(0.1f, 0.5f)
        assertEquals(0, level.helper.targetLane)
        val result = host.result()
        // Waits until the results time passes 175, then taps low and centred on the screen and
        // waits for the menu to become current.
        host.until { result.time > 175 }
        host.tap(0.5f, 0.675f)
        val root = host.app.gameManager.root
        host.until { root.currentNode === root.getMenu() }
    }

    @Test
    fun passingTheFinishWinsSavesTheScoreUnlocksTheNextLevelAndShowsStarsAndItems() = GameHost().use { host ->
        val level = host.play()
        val app = host.app
        // Seeding 89 makes the single coin show up in the total: after the win it reads 90.
        app.levelProgress.totalCount = 89
        host.take(level, PickupType.Coin)
        level.pickups.clear()
        // Half a row before the end, so the next frames carry her across the finish.
        level.helper.position.values[1] = level.length - 0.5f
        host.until { level.phase == GamePhase.PreScene }
        // A win saves score 1 under level_0 and raises levelId to 1, both in config and in
        // preferences.
        assertEquals(1, app.preferences.getInt("level_0"))
        assertEquals(90, app.levelProgress.totalCount)
        assertEquals(1, app.config.levelId)
        assertEquals(1, app.preferences.getInt("levelId"))
        val result = host.result()
        assertTrue(level.state!!.isSuccess)
        assertTrue((level.state!!.unlockedPaints as List<*>).isNotEmpty())
        host.until { result.time > 180 }
        // Once time passes 180, the results show one slot per unlocked paint. The first bar
        // carries the on sprite and the second the off sprite.
        assertEquals((level.state!!.unlockedPaints as List<*>).size, result.slots.size)
        assertSame(result.onSprite, (result.bars[0].children[0] as WidgetSprite).texture)
        assertSame(result.offSprite, (result.bars[1].children[0] as WidgetSprite).texture)
    }

    @Test
    fun replayingAnEarlierLevelWithAWorseScoreKeepsTheBestAndTheUnlockedLevel() = GameHost().use { host ->
        val app = host.app
        host.startToMenu()
        // levelId is set to 3 on the menu, yet the level that then starts reports difficulty 0.
        app.config.levelId = 3
        val level = host.play(started = true)
        assertEquals(0, level.difficulty)
        // A best of 5 is seeded in both the in-memory counts and the preferences. Finishing with
        // score 0 leaves both at 5 and levelId at 3, so a worse replay neither overwrites the best
        // nor lowers the unlocked level.
        app.levelProgress.levelCounts.put(0, 5)
        app.preferences.saveValue(5, "level_0")
        level.pickups.clear()
        level.helper.position.values[1] = level.length - 0.5f
        host.until { level.phase == GamePhase.PreScene }
        assertEquals(5, app.preferences.getInt("level_0"))
        assertEquals(5, app.levelProgress.levelCounts.get(0))
        assertEquals(3, app.config.levelId)
    }
}
