package game

import android.opengl.GLES20
import android.util.SparseArray
import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16
import effects.Streaks
import engine.AnyProgram
import engine.Attribute
import engine.BatchModel
import engine.Camera
import engine.Instance
import engine.Layer
import engine.LevelResult
import engine.LevelState
import engine.LightMap
import engine.LightProgram
import engine.LookAt
import engine.MeshPart
import engine.Model
import engine.ModelProgram
import engine.MyRenderer
import engine.Projection
import engine.ProjectionType
import engine.RenderQueue
import engine.RenderTexture
import engine.ScoreSubmit
import engine.ScreenState
import engine.ShopItem
import engine.Sound
import engine.SurfaceSize
import engine.Tasks
import engine.TerrainProgram
import engine.Texture
import app.render.Vector3
import engine.WaterProgram
import geometry.setTransform
import kotlinx.coroutines.launch
import patterns.PatternPart
import shapes.ShapePart
import textures.loadTexture
import java.util.Random
import kotlin.math.abs
import kotlin.math.sign

class GameRenderer(val myRenderer: MyRenderer) {
    var overlayTexture: Texture? = null
    var underlayTexture: Texture? = null
    var viewDistance = 0f
    var frame = 0
    var girlX = 0f
    var girlY = 0f
    var girlZ = 0f
    var firstColumn = 0
    var level: Level? = null
    var viewProjection: Camera
    var lastColumn: Int
    val random: Random
    val renderQueue: RenderQueue
    var behindDistance: Float
    val cachedColumns: SparseArray<ArrayList<Instance>>
    val listeners: ArrayList<Layer>
    val zOffset: Float
    val fogDistance: FloatArray
    val wavePhase: FloatArray
    val drops: Array<List<Float>>
    val streaks: Streaks
    val terrainProgram: TerrainProgram
    val waterProgram: WaterProgram
    val fogModelProgram: ModelProgram
    val lightProgram: LightProgram
    val colorProgram: ColorProgram
    val flatProgram: FlatProgram
    val modelProgram: ModelProgram
    val foggedProgram: FoggedProgram
    val textureProgram: TextureProgram
    val coinLayer: PickupLayer
    val crushLayer: PickupLayer
    val flyLayer: PickupLayer
    val pathLayer: PathLayer
    val groundTextures: Array<Texture>
    val patternTextures: Array<Texture>
    val edgeTexture: Texture
    val pairModels: Array<Model>
    val plainTexture: Texture
    val girlPainter: GirlPainter
    val maxViewDistance: Float
    val minViewDistance: Float
    val lightMap: LightMap?
    val minCameraDistance: Float
    val maxCameraDistance: Float
    val cameraZoom: Float
    var cameraDistance: Float
    val placeholderModel: Model

    init {
        val camera = Camera()
        viewProjection = camera
        lastColumn = -1
        random = Random()
        renderQueue = RenderQueue()
        behindDistance = 6f
        cachedColumns = SparseArray()
        listeners = ArrayList()
        zOffset = -0.01f
        fogDistance = floatArrayOf(0f)
        wavePhase = floatArrayOf(0f)
        drops = arrayOf(FloatArray(4).toList())
        // Normalized, so each component is about 0.577.
        val light = Vector3(1f, 1f, -1f)
        light.normalize()
        val direction = Vector3(1f, 0f, 0f)
        streaks = Streaks(4, direction)
        terrainProgram = TerrainProgram(myRenderer, light, fogDistance)
        waterProgram = WaterProgram(myRenderer, fogDistance, wavePhase, drops)
        fogModelProgram = ModelProgram(myRenderer, fogDistance)
        lightProgram = LightProgram(myRenderer, light)
        colorProgram = ColorProgram(myRenderer)
        flatProgram = FlatProgram(myRenderer)
        modelProgram = ModelProgram(myRenderer, light)
        foggedProgram = FoggedProgram(myRenderer, light, fogDistance)
        textureProgram = TextureProgram(myRenderer)
        // The results of the following layer constructors are discarded; any effect comes from the
        // constructors themselves.
        coinLayer = PickupLayer(myRenderer, this, 1)
        crushLayer = PickupLayer(myRenderer, this, 0)
        flyLayer = PickupLayer(myRenderer, this, 2)
        TerrainLayer(myRenderer, this)
        DecorationLayer(myRenderer, this, 2)
        DecorationLayer(myRenderer, this, 0)
        pathLayer = PathLayer(myRenderer, this)
        DecorationLayer(myRenderer, this, 4)
        groundTextures = arrayOf(
            loadTexture(myRenderer.context, 2131099849, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR),
            loadTexture(myRenderer.context, 2131099838, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR),
            loadTexture(myRenderer.context, 2131099836, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR)
        )
        patternTextures = arrayOf<Texture>(
            createPatternTexture(
                listOf<MeshPart>(
                    PatternPart(0), PatternPart(2), PatternPart(3), PatternPart(4), PatternPart(5),
                    PatternPart(6), PatternPart(7), PatternPart(8), PatternPart(9), PatternPart(10), PatternPart(1)
                )
            ),
            createPatternTexture(
                listOf<MeshPart>(
                    PatternPart(11), PatternPart(13), PatternPart(14), PatternPart(15), PatternPart(16),
                    PatternPart(17), PatternPart(18), PatternPart(19), PatternPart(20), PatternPart(21), PatternPart(12)
                )
            ),
            loadTexture(myRenderer.context, 2131099796, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR),
            loadTexture(myRenderer.context, 2131099839, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR),
            loadTexture(myRenderer.context, 2131099795, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR)
        )
        edgeTexture = loadTexture(myRenderer.context, 2131099837, GLES20.GL_LINEAR, GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE)
        ObjectLayer(this, myRenderer)
        SideLayer(myRenderer, this, 1)
        SideLayer(myRenderer, this, 0)
        pairModels = arrayOf(
            Model(myRenderer, listOf<MeshPart>(ShapePart(19), ShapePart(20))),
            Model(myRenderer, listOf<MeshPart>(ShapePart(21), ShapePart(22))),
            Model(myRenderer, listOf<MeshPart>(ShapePart(23), ShapePart(24))),
            Model(myRenderer, listOf<MeshPart>(ShapePart(6), ShapePart(7))),
            Model(myRenderer, listOf<MeshPart>(ShapePart(8), ShapePart(9))),
            Model(myRenderer, listOf<MeshPart>(ShapePart(10), ShapePart(11))),
            Model(myRenderer, listOf<MeshPart>(ShapePart(12), ShapePart(13))),
            Model(myRenderer, listOf<MeshPart>(ShapePart(14), ShapePart(15)))
        )
        plainTexture = loadTexture(myRenderer.context, 2131099769)
        DecorationLayer(this, myRenderer)
        ObjectLayer(myRenderer, this)
        DecorationLayer(myRenderer, this, 1)
        BackdropLayer(myRenderer, this)
        ForegroundLayer(myRenderer, this, 1)
        ForegroundLayer(myRenderer, this, 0)
        girlPainter = GirlPainter(this)
        behindDistance = 50f
        maxViewDistance = 100f
        minViewDistance = 60f
        (camera.view as LookAt).up.set(0f, 0f, 1f)
        val projection = camera.projection as Projection
        projection.near = 0.7f
        projection.dirty = true
        val owner = projection.camera
        owner.dirty = true
        projection.far = 200f
        projection.dirty = true
        owner.dirty = true
        projection.fov = 0.35f
        projection.dirty = true
        owner.dirty = true
        projection.type = ProjectionType.Persp
        projection.dirty = true
        owner.dirty = true
        lightMap = LightMap(this)
        minCameraDistance = 3f
        maxCameraDistance = 5f
        cameraZoom = 0.5f
        cameraDistance = 5.5f
        placeholderModel = Model(myRenderer, false, 2131361798, null)
        // Ten placeholder instances are placed at y 0..9 and moved onto the batch model by the
        // posted task.
        val instances = (0 until 10).map { Instance(placeholderModel, 0, null, 0f, it, 0f, 1f, 1f, 1f, 0f) }
        val batch = BatchModel(myRenderer)
        Tasks.post {
            instances.forEach { it.setModel(batch) }
        }
    }

    fun drawFrame(frame: Int, elapsedMillis: Long, l_sinceFirstCall: Long) {
        this.frame = frame
        GLES20.glEnable(GLES20.GL_CULL_FACE)
        // Levels are compared by identity. A new level clears cached columns, the light map and
        // every layer, and sets the window to the empty range 0..-1, so the next frame creates
        // every visible column.
        if (level !== myRenderer.app.currentLevel()) {
            level = myRenderer.app.currentLevel()
            cachedColumns.clear()
            lightMap?.reset()
            listeners.forEach { it.reset() }
            firstColumn = 0
            lastColumn = -1
        }
        val current = level
        if (current != null) {
            if (current.isPlaying()) {
                val girl = current.girl
                if (girl != null && !(girl.z() < -1.3)) {
                    if (!girl.level.isFinished()) {
                        val y = girl.y()
                        val lvl = girl.level
                        if (y > lvl.finishY && !lvl.isFinished()) {
                            val app = lvl.app
                            app.winSound?.also { Sound.play(it, 1f) }
                            val groups = (app.renderer().screens().game as MyPaint).groups
                            // Taken before the win is applied, so the later pass can tell which
                            // items this win unlocked.
                            val unlockedBefore = ArrayList<ShopItem>()
                            val newIcons = ArrayList<Texture>()
                            for (group in groups) {
                                for (item in group.items) {
                                    if (item.unlocked()) unlockedBefore.add(item)
                                }
                            }

                            lvl.state = LevelState.Win
                            app.logger().report("" + lvl.number)
                            val progress = app.progress()
                            val number = lvl.number
                            val score = lvl.score
                            val bonuses = lvl.bonuses
                            val previous = progress.scores.get(number)
                            // An equal score also rewrites the stored score and bonuses. The total
                            // grows by the difference; for example, a previous score of 7 and a
                            // new one of 10 add 3.
                            if (previous <= score) {
                                progress.scores.put(number, score)
                                progress.app.prefs().putInt(score, "level_$number")
                                progress.bonuses.put(number, bonuses)
                                progress.app.prefs().putInt(bonuses, "bonusesCount_$number")
                                progress.total += score - previous
                            }
                            val unlocks = app.unlocks()
                            val next = number + 1
                            // Same as next > lastLevel, so the unlocked level only ever moves
                            // forward.
                            if (next in unlocks.lastLevel + 1..Int.MAX_VALUE) {
                                unlocks.lastLevel = next
                                unlocks.app.prefs().putInt(next, "levelId")
                            }
                            app.renderer().screens().top()
                            (app.renderer().screens().top() as ScreenState).finishFlag?.raised = true
                            ScoreSubmit(app.social().client.leaderboards(), 1)

                            // items unlocked by this win
                            for (group in groups) {
                                for (item in group.items) {
                                    if (item.unlocked() && !unlockedBefore.contains(item)) newIcons.add(item.looks.first().icon!!)
                                }
                            }

                            // Built after the state is set to Win, so the first argument is always
                            // true here.
                            lvl.result = LevelResult(lvl.state == LevelState.Win, lvl.score, lvl.bonuses, newIcons)
                        }
                        // Runs after the win check, so a level won this frame is already finished
                        // and cannot also be lost.
                        if (!lvl.isFinished() && girl.z() < -0.2f) {
                            val app = lvl.app
                            (app.renderer().gameRenderer() as GameRenderer).addDrop(lvl.girl!!.x(), lvl.girl!!.y() + 0.5f, 0.6f)
                            app.loseSound?.also { Sound.play(it, 1f) }
                            lvl.result = LevelResult(false, lvl.score, lvl.bonuses, emptyList())
                            lvl.state = LevelState.GameOver
                            app.logger().report("" + lvl.number)
                        }
                    }
                    if (girl.level.isPlaying() && girl.action != GirlAction.Stay) {
                        // Pickups are keyed by row; y 4.3 gives row 5. A hit compares the girl's
                        // target lane and height, not her current position.
                        val pickup = girl.level.pickups.get((girl.y() + 1.0).toInt())
                        if (pickup != null && girl.targetX == pickup.lane && girl.targetZ == pickup.height) {
                            val row = (girl.y() + 1.0).toInt()
                            val pickupRow = pickup.row
                            if (row == pickupRow) {
                                val owner = pickup.level
                                val pickups = owner.pickups
                                val maxEnergy = owner.maxEnergy
                                val app = owner.app
                                // The pickup leaves the level's map before its effect is applied,
                                // so it cannot be collected twice.
                                pickups.remove(pickupRow)
                                when (pickup.type) {
                                    PickupType.Coin -> {
                                        owner.score++
                                        (app.renderer().gameRenderer() as GameRenderer).removePickup(pickupRow, PickupType.Coin)
                                        app.coinSound?.also { Sound.play(it, 1f) }
                                    }
                                    PickupType.Crush -> {
                                        (app.renderer().gameRenderer() as GameRenderer).removePickup(pickupRow, PickupType.Crush)
                                        (owner.girl as Level.Girl).energy -= maxEnergy / 2
                                    }
                                    PickupType.Fly -> {
                                        (owner.girl as Level.Girl).energy = maxEnergy
                                        (app.renderer().gameRenderer() as GameRenderer).removePickup(pickupRow, PickupType.Fly)
                                    }
                                }
                            }
                        }

                        // She runs only at height 0.1 or below over a cell that is not water;
                        // otherwise she flies.
                        girl.action = if (!(girl.z() > 0.1f) && girl.level.map.cells.get(girl.y().toInt()).terrain != Terrain.WATER) GirlAction.Run else GirlAction.Fly
                        if (girl.action == GirlAction.Run) {
                            // While running, the target height is never below ground level.
                            girl.targetZ = maxOf(0, girl.targetZ)
                        } else {
                            // Energy drains 1/flightTime per flying frame. With maxEnergy 1 and
                            // flightTime 120, a full bar lasts 120 frames.
                            girl.energy -= 1f / girl.level.flightTime
                            if (girl.energy <= 0f) {
                                // out of energy: sink only over open water, else land
                                girl.targetZ = if (girl.level.map.cells.get((girl.y() - 0.5f).toInt()).terrain == Terrain.WATER
                                    && girl.level.map.cells.get(girl.y().toInt()).terrain == Terrain.WATER
                                    && girl.level.map.cells.get((girl.y() + 0.5f).toInt()).terrain == Terrain.WATER
                                ) -3 else 0
                                // Clamped so the bar never shows negative energy.
                                girl.energy = 0f
                            }
                        }

                        if (girl.level.isFinished()) {
                            when (girl.level.state) {
                                LevelState.GameOver -> {
                                    // The decay runs per frame once the level is finished, slower
                                    // after a loss; 0.98^50 is about 0.36 of the starting speed.
                                    girl.forwardSpeed = girl.forwardSpeed * 0.98f
                                    girl.speedFactor = girl.speedFactor * 0.99f
                                }
                                else -> {
                                    girl.forwardSpeed = girl.forwardSpeed * 0.95f
                                    girl.speedFactor = girl.speedFactor * 0.97f
                                }
                            }
                        }

                        // Near the target she closes 30% of the gap; farther away she moves at
                        // unit speed. Both are then scaled by speedFactor.
                        if (abs(girl.targetX - girl.x()) < girl.speedFactor) {
                            girl.velocity.values[0] = 0.3f * (girl.targetX - girl.x())
                        } else {
                            girl.velocity.values[0] = sign(girl.targetX - girl.x())
                        }
                        val speed = 50f
                        girl.velocity.values[1] = girl.forwardSpeed
                        if (abs(girl.targetZ - girl.z()) < girl.speedFactor) {
                            girl.velocity.setZ(0.3f * (girl.targetZ - girl.z()))
                        } else {
                            girl.velocity.setZ(sign(girl.targetZ - girl.z()))
                        }
                        // Yaw and pitch follow the unscaled sideways and vertical velocity, times
                        // 50.
                        girl.yaw = girl.velocity.values[0] * speed
                        girl.pitch = girl.velocity.values[2] * speed
                        // Scaling comes after yaw and pitch are taken, and applies to forwardSpeed
                        // as well.
                        girl.velocity.scale(girl.speedFactor)
                        girl.position.values[1] = girl.y() + girl.velocity.values[1]
                        girl.position.values[0] = girl.x() + girl.velocity.values[0]
                        girl.position.setZ(girl.z() + girl.velocity.values[2])
                    }
                    if (girl.level.isPlaying() && girl.action == GirlAction.Stay) {
                        girl.action = GirlAction.Run
                    }
                }
            }
            val playing = level!!
            val state = playing.state.ordinal
            // Compares enum ordinals, so reordering LevelState changes which states accumulate
            // time. The input is divided by 1e9, so 16,000,000 adds 0.016.
            if (state == 3 || state == 4) playing.time = l_sinceFirstCall / 1E9f + playing.time

            level?.girl?.let {
                girlX = it.x()
                girlY = it.y()
                girlZ = it.z()
            }
        }

        // camera looks ahead of the girl, slightly along her velocity
        val trace = Vector3(0f, 1f, -0.2f)
        val heading = Vector3(level!!.girl!!.velocity)
        heading.normalize()
        heading.scale(0.3f)
        trace.add(heading)
        trace.normalize()

        val camVector = Vector3(trace)
        val camera = viewProjection
        val lookVector = Vector3((camera.view as LookAt).target)
        lookVector.subtract((camera.view as LookAt).eye)
        lookVector.normalize()
        // Turns the view 15% of the way toward the desired direction each frame, which smooths the
        // camera.
        camVector.subtract(lookVector)
        camVector.scale(0.15f)
        lookVector.add(camVector)
        lookVector.normalize()

        // With the shown limits this is (5 - 3) * 0.5 + 3 = 4, which replaces the initial 5.5
        // every frame.
        cameraDistance = (maxCameraDistance - minCameraDistance) * cameraZoom + minCameraDistance
        // A distance of 4 puts the eye 3.6 behind the girl and 2.8 above her.
        val eye = Vector3(
            level!!.girl!!.x(),
            level!!.girl!!.y() - cameraDistance * 0.9f,
            level!!.girl!!.z() + 2 + cameraDistance * 0.2f
        )
        val eyeValues = eye.values
        // In landscape the eye is lowered by 0.5.
        if (myRenderer.aspectRatio() > 1f) eye.setZ(eyeValues[2] - 0.5f)
        // The cell two units ahead of the eye decides cave mode. The eye is then capped at
        // caveHeight + 1 and pulled 25% toward x = 0.
        if ((level as Level).map.cells.get((eyeValues[1] + 2f).toInt()).terrain == Terrain.CAVE) {
            eye.setZ(minOf(eyeValues[2], (level as Level).caveHeight + 1))
            eye.values[0] = eyeValues[0] * 0.75f
        }
        // heading has length 0.3, so the eye shifts that far against her motion.
        eye.subtract(heading)
        // This floor comes after the cave cap, so the eye never goes below 2 even in a cave; only
        // the zoom offset below can lower it further.
        eye.setZ(maxOf(eyeValues[2], 2f))
        if (myRenderer.screens().current == myRenderer.screens().game) eye.setZ(eyeValues[2] - myRenderer.zoomOffset())

        val eyePoint = (camera.view as LookAt).eye
        val eyePointValues = eyePoint.values
        // x and z ease 10% toward the goal each frame. y is copied directly, so the camera never
        // falls behind in the forward direction.
        eyePoint.set(
            (eyeValues[0] - eyePointValues[0]) * 0.1f + eyePointValues[0],
            eyeValues[1],
            (eyeValues[2] - eyePointValues[2]) * 0.1f + eyePointValues[2]
        )
        val view = camera.view as LookAt
        val target = view.target
        lookVector.add(view.eye)
        // The target is set 1 unit ahead of the eye along the smoothed direction. arraycopy
        // changes the values without any setter, so the dirty flags are raised here by hand.
        System.arraycopy(lookVector.values, 0, target.values, 0, 3)
        target.owner.dirty = true
        target.owner.camera.dirty = true

        // Fog uses the viewDistance of the previous frame because it is written before
        // viewDistance is recomputed; on the first frame it is 0. The programs were given this
        // same array object, so writing element 0 changes what they read.
        fogDistance[0] = viewDistance * 0.9f

        // For example, detail 0.5 gives (100 - 60) * 0.5 + 60 = 80.
        viewDistance = (maxViewDistance - minViewDistance) * myRenderer.settings.detail + minViewDistance
        val yCamCurrent = (viewProjection.view as LookAt).eye.values[1]
        // The window runs from behindDistance behind the eye to viewDistance ahead; an eye at y 10
        // gives columns -40..90.
        val camFrom = (yCamCurrent - behindDistance).toInt()
        val camTo = (yCamCurrent + viewDistance).toInt()
        try {
            // firstColumn and lastColumn still hold last frame's window, because they are updated
            // only at the end of drawFrame. Columns that left the window are dropped from the
            // cache and from every layer.
            for (cachedColumn in firstColumn..lastColumn) {
                if (cachedColumn < camFrom || cachedColumn > camTo) {
                    cachedColumns.remove(cachedColumn)
                    listeners.forEach { it.removeColumn(cachedColumn) }
                }
            }
        } catch (ex: Exception) {
            myRenderer.app.logger().error(ex)
        }
        // Only columns outside last frame's window are created, so a column still in view is never
        // built twice.
        for (cachedColumnToCreate in camFrom..camTo) {
            if (cachedColumnToCreate < firstColumn || cachedColumnToCreate > lastColumn) {
                listeners.forEach {
                    try {
                        it.createColumn(cachedColumnToCreate)
                    } catch (e: Throwable) {
                        myRenderer.app.logger().debug(it.toString())
                        e.printStackTrace()
                    }
                }
            }
        }
        listeners.forEach {
            try {
                it.update()
            } catch (e: Throwable) {
                myRenderer.app.logger().debug(it.toString())
                e.printStackTrace()
            }
        }
        listeners.forEach { listener ->
            val vpc = listener.scene.viewProjection
            val colbs = listener.columns
            val items = listener.items
            if (items.size() > 0) {
                // Culling is decided by the first item only, so every item in one layer must share
                // the same double-sidedness.
                if (items.valueAt(0).model.doubleSided) GLES20.glDisable(GLES20.GL_CULL_FACE)
                listener.program()?.also { program -> for (i in 0 until items.size()) program.draw(items.valueAt(i), vpc) }
                if (items.valueAt(0).model.doubleSided) GLES20.glEnable(GLES20.GL_CULL_FACE)
            }
            if (colbs.size() > 0) {
                if (colbs.valueAt(0).isNotEmpty()) {
                    // Same rule for column instances: the first instance of the first column
                    // decides culling for the whole layer.
                    if (colbs.valueAt(0)[0].model.doubleSided) GLES20.glDisable(GLES20.GL_CULL_FACE)
                    listener.program()?.also { program ->
                        for (i in 0 until colbs.size()) {
                            val colbsColumn = colbs.valueAt(i)
                            for (j in colbsColumn.indices) program.draw(colbsColumn[j], vpc)
                        }
                    }
                    if (colbs.valueAt(0)[0].model.doubleSided) GLES20.glEnable(GLES20.GL_CULL_FACE)
                }
            }
        }

        // Cached columns are drawn from the highest key to the lowest, and each column from its
        // last item to its first.
        if (cachedColumns.size() > 0) {
            for (i in cachedColumns.size() - 1 downTo 0) {
                val column = cachedColumns.valueAt(i)
                for (j in column.size - 1 downTo 0) {
                    val item = column[j]
                    (item.attribute(Attribute.Program) as AnyProgram).draw(item, viewProjection)
                }
            }
        }

        val painter = girlPainter
        if (painter.renderer.myRenderer.app.resourcesLoaded) {
            val painterLevel = painter.renderer.level
            if (painterLevel != null) {
                val shownGirl = painterLevel.girl as Level.Girl
                painter.action = shownGirl.action
                if (painter.renderer.level!!.isPlaying()) {
                    when (painter.action) {
                        // Progress grows each frame with forward speed. Running at forwardSpeed
                        // 0.1 completes a step in 20 frames.
                        GirlAction.Run -> painter.progress += shownGirl.forwardSpeed * 0.5f
                        GirlAction.Fly -> painter.progress += shownGirl.forwardSpeed * 0.15f
                        else -> {}
                    }
                } else if (painter.action == GirlAction.Stay) {
                    painter.frameFrom = 0
                    painter.frameTo = 0
                }
                // A drop is added on the frame she switches into flight.
                if (painter.lastAction != painter.action && painter.action == GirlAction.Fly) {
                    val owner = painter.renderer
                    owner.addDrop(owner.girlX, owner.girlY, 0.2f)
                }
                if (painter.progress >= 1f || painter.lastAction != painter.action) {
                    painter.lastAction = painter.action as GirlAction
                    // The next blend starts from the reached frame only if the step passed
                    // halfway; otherwise it restarts from the same source frame.
                    if (painter.progress > 0.5f) painter.frameFrom = painter.frameTo
                    painter.progress = 0f
                    when (painter.action) {
                        GirlAction.Run -> {
                            // Running frames cycle within 1..runFrames - 1. Reaching runFrames
                            // restarts at 0 -> 1 and flips the mirror direction.
                            painter.frameTo++
                            if (painter.frameTo > painter.runFrames) painter.frameTo = 1
                            if (painter.frameTo == painter.runFrames) {
                                painter.frameFrom = 0
                                painter.frameTo = 1
                                painter.direction *= -1
                            }
                        }
                        GirlAction.Fly -> {
                            // Flying frames stay within runFrames..runFrames + flyFrames - 1, with
                            // the mirror direction flipped at each wrap.
                            painter.frameTo++
                            if (painter.frameTo == painter.runFrames + painter.flyFrames) {
                                painter.frameFrom = painter.runFrames
                                painter.frameTo = painter.runFrames + 1
                                painter.direction *= -1
                            }
                            if (painter.frameTo < painter.runFrames) painter.frameTo = painter.runFrames
                        }
                        else -> {}
                    }
                }

                val owner = painter.renderer
                painter.instance.light = owner.lightMap?.at(Math.round(owner.girlY))
                // Pitch and yaw ease 15% toward the girl's values each frame.
                painter.pitch = (painter.renderer.level!!.girl!!.pitch - painter.pitch) * 0.15f + painter.pitch
                painter.yaw = (painter.renderer.level!!.girl!!.yaw - painter.yaw) * 0.15f + painter.yaw
                setTransform(
                    painter.instance.matrix, owner.girlX, owner.girlY, owner.girlZ + 0.2f,
                    -painter.pitch, -painter.yaw + 180, painter.direction, 1f, 1f
                )

                // The energy ratio becomes the alpha of the energy color.
                painter.energyColor[3] = (painter.renderer.level!!.girl as Level.Girl).energy / (painter.renderer.level as Level).maxEnergy

                // One instance is reused for body, head, crown, wings and outline. Model, texture
                // and color set for one draw carry over to the next unless reset, so each draw
                // must follow its own setters.
                val body = painter.instance
                body.frameFrom = painter.frameFrom
                body.frameTo = painter.frameTo
                body.blend = painter.progress
                body.texture = painter.skinTextures[painter.skinChoice[0]]
                body.color = painter.bodyColor
                body.setModel(painter.bodyModels[painter.bodyChoice[0]])
                painter.renderer.modelProgram.draw(body, painter.renderer.viewProjection)

                val head = painter.instance
                head.color = painter.bodyColor
                head.texture = painter.skinTextures[painter.skinChoice[0]]
                head.setModel(painter.headModel)
                painter.renderer.modelProgram.draw(head, painter.renderer.viewProjection)
                when (painter.crownChoice[0]) {
                    1 -> {
                        // The crown is drawn with the skin texture and body color left from the
                        // head.
                        head.setModel(painter.tiaraModel)
                        painter.renderer.modelProgram.draw(head, painter.renderer.viewProjection)
                    }
                    2 -> {
                        head.setModel(painter.crownModel)
                        painter.renderer.modelProgram.draw(head, painter.renderer.viewProjection)
                    }
                    3 -> {
                        head.setModel(painter.diademModel)
                        painter.renderer.modelProgram.draw(head, painter.renderer.viewProjection)
                    }
                }

                val wingsModel = painter.wingsModel
                val baseTexture = painter.baseTexture
                val wings = painter.instance
                wings.color = painter.wingsColor
                when (painter.wingsChoice[0]) {
                    0 -> {
                        wings.setModel(wingsModel)
                        wings.texture = baseTexture
                        painter.renderer.modelProgram.draw(wings, painter.renderer.viewProjection)
                    }
                    1 -> {
                        wings.setModel(wingsModel)
                        wings.texture = painter.featherTexture
                        painter.renderer.modelProgram.draw(wings, painter.renderer.viewProjection)
                        // The feather model keeps the feather texture set just above.
                        wings.setModel(painter.featherModel)
                        painter.renderer.modelProgram.draw(wings, painter.renderer.viewProjection)
                    }
                    2 -> {
                        wings.setModel(painter.butterflyWingsModel)
                        wings.texture = baseTexture
                        painter.renderer.modelProgram.draw(wings, painter.renderer.viewProjection)
                    }
                    3 -> {
                        wings.setModel(painter.fairyWingsModel)
                        wings.texture = baseTexture
                        painter.renderer.modelProgram.draw(wings, painter.renderer.viewProjection)
                    }
                }

                val outline = painter.instance
                outline.texture = painter.baseTexture
                outline.color = painter.outlineColor
                outline.setModel(painter.outlineModel)
                painter.renderer.modelProgram.draw(outline, painter.renderer.viewProjection)
            }
        }

        val energyPainter = girlPainter
        val energyOwner = energyPainter.renderer
        val energyTextures = energyPainter.energyWingsTextures
        val energyWings = energyPainter.instance
        var flap = energyPainter.progress
        if (energyPainter.action == GirlAction.Fly) {
            // wing flap goes up and back down within one step
            if (flap > 0.66) {
                flap = (flap - 0.66f) * 3
            } else if (flap > 0.33f) {
                flap = 3 * (0.66f - flap)
            }
        }
        energyOwner.level!!.girl as Level.Girl
        energyWings.texture = energyTextures[0 % energyTextures.size]
        energyWings.color = energyPainter.energyColor
        energyWings.setModel(energyPainter.energyWingsModel)
        energyWings.blend = flap
        energyOwner.modelProgram.draw(energyWings, energyOwner.viewProjection)

        // The window is saved only after drawing, so both loops above compare against the window
        // of the previous frame.
        this.firstColumn = camFrom
        lastColumn = camTo
        // The phase wraps at 2π; 6.0 plus 0.5 s gives about 0.217.
        wavePhase[0] = ((elapsedMillis / 1000f + wavePhase[0]) % 6.283185307179586).toFloat()
    }

    /**
     * Only one drop is kept: each call replaces the single entry that waterProgram reads from the
     * shared array.
     */
    fun addDrop(f: Float, f1: Float, f2: Float) {
        println("addDrop " + f + "  " + f1)
        drops[0] = floatArrayOf(f, f1, f2).toList()
    }

    /**
     * The model is added to the list when the launched task runs. RenderTexture receives the list
     * object itself, not a copy of its current contents.
     */
    fun createPatternTexture(parts: List<MeshPart>): RenderTexture {
        val models = ArrayList<Model>()
        Tasks.scope.launch {
            models.add(Model(myRenderer, parts))
        }
        val color = floatArrayOf(0.0f, 0.37f, 0.0f, 1f)
        val u = Camera()
        val view = u.view as LookAt
        val projection = u.projection as Projection
        // An orthographic camera at (0, -5, 5) looks at the origin and renders into a 512x512
        // repeating texture.
        view.up.set(0f, 1f, 0f)
        projection.near = 0.7f
        projection.dirty = true
        val owner = projection.camera
        owner.dirty = true
        projection.far = 20f
        projection.dirty = true
        owner.dirty = true
        projection.fov = 0.5f
        projection.dirty = true
        owner.dirty = true
        projection.type = ProjectionType.Ortho
        projection.dirty = true
        owner.dirty = true
        view.target.set(0f, 0f, 0f)
        view.eye.set(0f, -5f, 5f)
        return RenderTexture(
            myRenderer.context, models, modelProgram, color, GLES20.GL_LINEAR, GLES20.GL_LINEAR,
            512, 512, GLES20.GL_REPEAT, GLES20.GL_REPEAT, true, u
        )
    }

    fun onSurfaceChanged(size: SurfaceSize) {
        GameApplicationSDK16.launchCount
        val app = size.renderer.app
        val name = app.packageName
        val hashName = name.hashCode()
        val camera = viewProjection
        try {
            // a package name other than the expected one degenerates the projection
            if (hashName != -528474892) {
                app.logger().log("pn", "timez:" + hashName + "   pn=" + name)
                val projection = camera.projection as Projection
                projection.fov = Float.MIN_VALUE
                projection.dirty = true
                projection.camera.dirty = true
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        val projection = camera.projection as Projection
        projection.width = size.width()
        projection.dirty = true
        projection.camera.dirty = true
        projection.height = size.height()
        projection.dirty = true
        projection.camera.dirty = true

        println("onSurfaceChanged  " + size.width() + "," + size.height() + " thread = " + Thread.currentThread().name)
    }

    /**
     * Layers key their pickups by row, matching the row removed from the level.
     */
    fun removePickup(i: Int, t: PickupType) {
        when (t) {
            PickupType.Coin -> coinLayer.items.remove(i)
            PickupType.Crush -> crushLayer.items.remove(i)
            PickupType.Fly -> flyLayer.items.remove(i)
        }
    }

}
