/*
 * Builds one procedurally generated level for a given difficulty and holds its play state. The
 * init block lays out terrain rows in mapData.owner, decorations in mapData.extra and, from a
 * random start row on, one pickup per row in pickups. Every random choice comes from one
 * java.util.Random seeded with the track length and is drawn in a fixed order, so adding, removing
 * or reordering any draw changes the rest of the level. The tiles and items getters cast those
 * SparseArrays back for callers, and the phase field drives isBusy and isAlive, which isFinished
 * and isPlaying expose.
 */
package app.game

import android.util.SparseArray
import app.appset.SharedHelper
import app.render.GamePhase
import app.render.LevelResults
import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16
import java.util.Random
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

/**
 * The whole level is built in the constructor; difficulty sets the track length, the lane and
 * height ranges and the pickup probabilities.
 */
class LevelMap(
        val difficulty: Int,
        val game: GameApplicationSDK16,
) {
    val mapData: SharedHelper

    var state: LevelResults? = null
    val flightTime = 15*2
    val maxEnergy = 15f

    var phase = GamePhase.New

    lateinit var helper: PlayerMotion
    var scale = 1f

    val length: Int
    val pickups = SparseArray<Pickup>()
    var maxHorizontalStep = 2
    var heightCount = 2

    /**
     * Converts path length between pickups into budget units: one straight row costs 1/0.15, about
     * 6.67 units.
     */
    private val speedFactor = 0.15f
    var pickupCount: Int
    var score = 0
    var speed = 0f

    init {
        scale = 1f
        helper = PlayerMotion(this)
        // Length grows by 10 rows per difficulty, caps at 600 and rounds down to a multiple of 16:
        // difficulty 3 gives 230 and then 224; difficulty 40 and above gives 592.
        val worldSize = min(this.difficulty * 10 + 200, 600) / 16 * 16
        this.length = worldSize
        // This is 2 below difficulty 10 and 3 from then on. heightCount already reaches 3 at
        // difficulty 5.
        maxHorizontalStep = min(3, 2 + this.difficulty / 10)
        heightCount = min(3, 2 + (5 + this.difficulty) / 10)

        val mapData = SharedHelper(15, false)

        val data = SparseArray<Slot>().also { mapData.owner = it }
        val extra = SparseArray<Slot>().also { mapData.extra = it }

        // With this seed, two levels of equal length get identical terrain and decorations,
        // because those draws come before any that depend on difficulty.
        mapData.pool = Random(length.toLong())
        var lastTile: Slot? = null
        // Rows -16..31 are fixed road; lastTile ends at row 31, where the random stretches begin.
        for (i in -16 until 32) {
            lastTile = Slot(i, TileKind.ROAD)
            data.put(i, lastTile)
        }
        // fill the track with stretches of random tile kinds, 16 to 48 tiles long
        while (true) {
            var index = lastTile!!.row
            if (index >= worldSize) break
            // Stops once a stretch has reached worldSize-16, where the closing road begins.
            if (index == worldSize - 16) break
            // Stretch length is 16, 32 or 48 rows.
            val distance = (16 * (1 + (mapData.pool as Random).nextInt(3)))
            val nextType = TileKind.values()[(mapData.pool as Random)
                    .nextInt(TileKind.values().size)]
            // SKALA marks the first row of a cave stretch only when the row before is not cave, so
            // back-to-back cave stretches share one marker.
            if (nextType == TileKind.CAVE && data.get(index).terrain != TileKind.CAVE) {
                extra.put(index + 1, Slot(index + 1, ItemKind.SKALA))
            }
            index++
            val last = distance + index
            while (index < last) {
                lastTile = Slot(index, nextType)
                data.put(index, lastTile)
                // Cuts a stretch short at worldSize-16 so the outer loop stops there; that row is
                // then overwritten with road below.
                if (index == worldSize - 16) break
                index++
            }
        }

        var i = worldSize - 16
        // Road covers worldSize-16 to worldSize+49, so rows past the end of the track still have
        // terrain.
        while (i < worldSize + 50) {
            lastTile = Slot(i, TileKind.ROAD)
            data.put(i, lastTile)
            i++
        }

        // flowers
        i = 5
        // Each decoration pass walks rows from 5 in steps of 3 to 12. It places its item only
        // where the terrain matches and no earlier pass has used the row, and it draws one random
        // number per step whichever branch runs.
        while (i < worldSize) {
            i += 3 + (if ((data[i].terrain == TileKind.ROAD)) if (extra[i] != null) {
                (mapData.pool as Random).nextInt(10)
            } else {
                extra.put(i, Slot(i, ItemKind.FLOWER))
                (mapData.pool as Random).nextInt(10)
            } else (mapData.pool as Random).nextInt(10))
        }
        
        // flowers6
        i = 5
        while (i < worldSize) {
            i += 3 + (if ((data[i].terrain == TileKind.ROAD)) if (extra[i] != null) {
                (mapData.pool as Random).nextInt(10)
            } else {
                extra.put(i, Slot(i, ItemKind.FLOWER6))
                (mapData.pool as Random).nextInt(10)
            } else (mapData.pool as Random).nextInt(10))
        }
        // Water
        i = 5
        // Water rows get KUVSHINKA here; the next pass can add KAMUSH only to rows this pass did
        // not fill.
        while (i < worldSize) {
            i += 3 + (if ((data[i].terrain == TileKind.WATER)) if (extra[i] != null) {
                (mapData.pool as Random).nextInt(10)
            } else {
                extra.put(i, Slot(i, ItemKind.KUVSHINKA))
                (mapData.pool as Random).nextInt(10)
            } else (mapData.pool as Random).nextInt(10))
        }
        i = 5
        while (i < worldSize) {
            i += 3 + (if ((data[i].terrain == TileKind.WATER)) if (extra[i] != null) {
                (mapData.pool as Random).nextInt(10)
            } else {
                extra.put(i, Slot(i, ItemKind.KAMUSH))
                (mapData.pool as Random).nextInt(10)
            } else (mapData.pool as Random).nextInt(10))
        }
        // Cave
        i = 5
        while (i < worldSize) {
            i += 3 + (if ((data[i].terrain == TileKind.CAVE)) if (extra[i] != null) {
                (mapData.pool as Random).nextInt(10)
            } else {
                extra.put(i, Slot(i, ItemKind.FAKEL))
                (mapData.pool as Random).nextInt(10)
            } else (mapData.pool as Random).nextInt(10))
        }

        // pickups

        var row = (mapData.pool as Random).nextInt(15) + 5
        // Budget threshold below which a Fly is forced: 400 minus 10 per difficulty, at least 100,
        // so difficulty 10 gives 300.
        val minDistance = max(100, 400 - difficulty*10).toFloat()
        var lastLane = 0
        var lastHeight = 0
        // Budget before a Fly must appear; it starts at 500 and each Fly resets it near 500.
        var budget = 500f
        // Every tile from the start index up to worldSize-1 gets exactly one pickup.
        while (row < worldSize) {
            val isWaterRoad = (data[row].terrain == TileKind.WATER)
            val lane: Int
            val height: Int
            // 20% of tiles shift position. The lane here lies in
            // -(maxHorizontalStep-1)..maxHorizontalStep-1 and is not clamped. The height moves by
            // one within 0..heightCount-1.
            if ((mapData.pool as Random).nextFloat() > 0.8) {
                lane = (mapData.pool as Random).nextInt(maxHorizontalStep) * (if ((mapData.pool as Random).nextBoolean()) 1 else -1)
                height = min(max(0, (if ((mapData.pool as Random).nextBoolean()) 1 else -1) + lastHeight), heightCount - 1)
            } else {
                lane = lastLane
                height = lastHeight
            }
            // Path length from the previous row: one row forward plus any lane and height change,
            // e.g. a lane change of 1 alone gives sqrt(2), about 1.41.
            val distance = hypot(hypot(1.0, (lastLane - lane).toDouble()), (lastHeight - height).toDouble()).toFloat()
            // Budget drains only away from height 0 or over water.
            if (height != 0 || isWaterRoad) {
                // Staying in place costs about 6.67 per row, so at difficulty 10 the budget drops
                // below 300 after 31 raised or water rows and a Fly is forced.
                budget -= distance / speedFactor
            }
            // a fly is forced when too little distance is left, otherwise by chance
            val forceFly = budget < minDistance
                    || (mapData.pool as Random).nextFloat() < max(0.01, 0.05f - difficulty * 0.005)
            if (!forceFly) {
                // Crush chance is 0.5% per difficulty, capped at 10%, so 5% at difficulty 10. The
                // chance fly above is 5% minus 0.5% per difficulty, never below 1%.
                if ((mapData.pool as Random).nextFloat() < min(0.1, difficulty * 0.005)) {
                    // The Crush sits one lane and one height step off the path, clamped to
                    // 0..maxHorizontalStep-1 and 0..heightCount-1.
                    val shiftedLane = min(
                            max(0, (if ((mapData.pool as Random).nextBoolean()) 1 else -1) + lane),
                            maxHorizontalStep - 1
                    )
                    val shiftedHeight = min(
                            max(0, height + (if ((mapData.pool as Random).nextBoolean()) 1 else -1)),
                            heightCount - 1
                    )
                    val distance2 = hypot(hypot(1.0, (shiftedLane - lane).toDouble()), (shiftedHeight - height).toDouble()).toFloat()
                    // Charges the trip out to the Crush and back; if clamping leaves it on the
                    // path, distance2 is 1 and the cost is 0.
                    budget -= (2 * distance2 - 2) / speedFactor
                    pickups.put(row, Pickup(this, shiftedLane, row, shiftedHeight, PickupType.Crush))
                } else {
                    // Coins sit on the path itself.
                    pickups.put(row, Pickup(this, lane, row, height, PickupType.Coin))
                }
            } else {
                val shiftedLane = min(max(0, (if ((mapData.pool as Random).nextBoolean()) 1 else -1) + lane), maxHorizontalStep - 1)
                val shiftedHeight = min(max(0, height + (if ((mapData.pool as Random).nextBoolean()) 1 else -1)), heightCount - 1)
                val e = Pickup(this, shiftedLane, row, shiftedHeight, PickupType.Fly)
                pickups.put(row, e)
                var distance2 = hypot(hypot(1.0, (shiftedLane - lane).toDouble()), (shiftedHeight - height).toDouble()).toFloat() - 1
                if (height == 0 && !isWaterRoad && shiftedHeight > 0) {
                    distance2 += 1f
                }
                // A flyer refills the budget, less the cost of its own shift. One extra unit is
                // charged when it leaves height 0 on land.
                budget = 500f - distance2 / speedFactor
            }
            // Only the path position carries over, so the offsets of Crush and Fly pickups never
            // move the next row.
            row++
            lastLane = lane
            lastHeight = height
        }

        // The property is assigned only here; until then init works through the local of the same
        // name.
        this.mapData = mapData
        // With one pickup per tile, this equals worldSize minus the start index.
        this.pickupCount = pickups.run { size() }

    }

    /** The rows' terrain (mapData.owner) and decorations (mapData.extra), keyed by row. */
    @Suppress("UNCHECKED_CAST")
    val tiles: SparseArray<Slot> get() = mapData.owner as SparseArray<Slot>
    @Suppress("UNCHECKED_CAST")
    val items: SparseArray<Slot> get() = mapData.extra as SparseArray<Slot>

    /**
     * True only in the pre- and post-scene phases, via isBusy; isPlaying delegates to isAlive.
     */
    fun isFinished() = isBusy
    fun isPlaying() = isAlive
    val number: Int get() = difficulty
    val girl: PlayerMotion? get() = helper
    val isBusy: Boolean get() = phase == GamePhase.PreScene || phase == GamePhase.PostScene
    /**
     * The pre- and post-scene phases also count as alive; Progress is the phase the pause screen's
     * start button sets, so it is the playing phase.
     */
    val isAlive: Boolean get() = phase == GamePhase.Live || phase == GamePhase.Progress || isBusy

}
