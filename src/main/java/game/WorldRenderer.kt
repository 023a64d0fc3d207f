/*
 * Runs the level's per-frame game step and draws the 3D world. drawFrame first moves the girl (win
 * and loss checks, pickups, energy, steering), then eases the chase camera, streams world columns
 * in and out of a window around the camera through the layers, draws the layers and the cached
 * columns, and finally draws the girl from girlPainter's models on one reused instance. The column
 * window, cache and layers are shared state that a new level resets. fogDistance, wavePhase and
 * drops are one-slot arrays shared with the shader programs, so writing them here changes what
 * those programs read.
 */
package game

import android.opengl.GLES20
import android.util.SparseArray
import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16
import app.appset.SharedHelper
import app.game.AmbilightProgram
import app.game.CaveDecorLayer
import app.game.SkyLayer
import app.game.DressUpModel
import app.game.PickupLayer
import app.game.LevelMap as Level
import app.game.MaskedTextureProgram
import app.game.ObjectSpawnLayer
import app.game.ParticleLayer
import app.game.PatternPart
import app.game.PickupType
import app.game.PlayerState
import app.game.PointSpriteShader
import app.game.SceneLayer
import app.game.ShapePart
import app.game.TerrainType
import app.game.TextureMixProgram
import app.game.WaterRoadLayer
import app.game.WaveLayer
import app.render.AmbilightShader as TerrainProgram
import app.render.AsyncRunner as Tasks
import app.render.BufferedRenderer as MeshPart
import app.render.ColorChoice
import app.render.ColorItem as ShopItem
import app.render.ColorMesh as ModelProgram
import app.render.DrawMode
import app.render.DistanceComparator
import app.render.GamePhase as LevelState
import app.render.GameRenderer as MyRenderer
import app.render.GlTexture as Texture
import app.render.LevelResults as LevelResult
import app.render.ListWidget as Model
import app.render.Model3D
import app.render.ModelCacheBase as Layer
import app.render.OffscreenRenderNode as RenderTexture
import app.render.ProjectionMode as ProjectionType
import app.render.ProjectionState as Projection
import app.render.RenderNode as Instance
import app.render.BaseShaderProgram as AnyProgram
import app.render.SoundEffect as Sound
import app.render.SortedModelCache as LightMap
import app.render.WidgetSprite
import app.render.TransformGroup as LookAt
import app.render.VertexLightShader as LightProgram
import app.render.ViewProjection as Camera
import app.render.ViewportRenderer as SurfaceSize
import app.render.WaveShader as WaterProgram
import app.render.Vector3
import math.MatrixUtil
import kotlinx.coroutines.launch
import java.util.Random
import kotlin.math.abs
import kotlin.math.sign

class WorldRenderer(val myRenderer: MyRenderer) {
    val renderer: MyRenderer get() = myRenderer
    var overlayTexture: Texture? = null
    var underlayTexture: Texture? = null
    /**
     * Aliases: backdropTextureA reads and writes overlayTexture, backdropTextureB underlayTexture.
     */
    var backdropTextureA: Texture?
        get() = overlayTexture
        set(value) { overlayTexture = value }
    var backdropTextureB: Texture?
        get() = underlayTexture
        set(value) { underlayTexture = value }
    /**
     * Reach ahead of the eye for the column window; 0 until the first drawFrame sets it.
     */
    var viewDistance = 0f
    var frame = 0
    var girlX = 0f
    var girlY = 0f
    var girlZ = 0f
    /**
     * Inclusive window of columns built for the last frame; drawFrame compares the new window
     * against it and stores the new one at its end.
     */
    var firstColumn = 0
    var level: Level? = null
    var viewProjection: Camera
    var lastColumn: Int
    val random: Random
    val comparator: DistanceComparator
    var behindDistance: Float
    /**
     * Instances by column number; each carries its program as its DrawMode.Program extra. Columns
     * leaving the window are removed here as they are in the layers.
     */
    val cachedColumns: SparseArray<ArrayList<Instance>>
    /**
     * Per frame each layer gets remove for columns leaving the window, onPositionUpdated for new
     * ones and onUpdate, then its items are drawn; a new level clears them all.
     */
    val layers: ArrayList<Layer>
    val zOffset: Float
    val baseZ: Float get() = zOffset
    /**
     * Handed to the terrain, water, fog-model and fogged programs in init.
     */
    val fogDistance: FloatArray
    /**
     * Handed to waterProgram in init and advanced at the end of each drawFrame.
     */
    val wavePhase: FloatArray
    val drops: Array<List<FloatArray>>
    /** Normals callback for the torch and goal models: every normal becomes the light direction. */
    val fixedNormals: (FloatArray) -> Unit
    val terrainProgram: TerrainProgram
    val ambilightShader: TerrainProgram get() = terrainProgram
    val waterProgram: WaterProgram
    val fogModelProgram: ModelProgram
    val lightProgram: LightProgram
    val colorProgram: TextureMixProgram
    val flatProgram: MaskedTextureProgram
    val modelProgram: ModelProgram
    val foggedProgram: AmbilightProgram
    val textureProgram: PointSpriteShader
    val coinLayer: PickupLayer
    val crushLayer: PickupLayer
    val flyLayer: PickupLayer
    val pathLayer: CaveDecorLayer
    val groundTextures: Array<Texture>
    val patternTextures: Array<Texture>
    val edgeTexture: Texture
    val pairModels: Array<Model>
    val plainTexture: Texture
    val girlPainter: DressUpModel
    val maxViewDistance: Float
    val minViewDistance: Float
    val lightMap: LightMap?
    val minCameraDistance: Float
    val maxCameraDistance: Float
    val cameraZoom: Float
    var cameraDistance: Float
    val placeholderModel: Model
    /** The play screen lowers the camera by this much; no setting changes it in this build. */
    val zoomOffset = 0f
    /** Detail setting (0..1) that picks the view distance between its minimum and maximum. */
    val detail = 0.5f

    init {
        // The main camera. Its up vector is +z (set below), so z is height, y the running
        // direction and x the lane.
        val camera = Camera()
        viewProjection = camera
        lastColumn = -1
        random = Random()
        comparator = DistanceComparator()
        // 6 while the layers below are constructed; raised once they all exist.
        behindDistance = 6f
        cachedColumns = SparseArray()
        layers = ArrayList()
        zOffset = -0.01f
        fogDistance = floatArrayOf(0f)
        wavePhase = floatArrayOf(0f)
        // Starts as one zero drop until addDrop replaces it.
        drops = arrayOf(listOf(FloatArray(4)))
        // Normalized, so each component is about 0.577.
        val light = Vector3(1f, 1f, -1f)
        light.normalize()
        val direction = Vector3(1f, 0f, 0f)
        // Copies direction, the +x unit vector, over the first three floats of each normal it
        // gets.
        fixedNormals = { normal -> System.arraycopy(direction.values, 0, normal, 0, 3) }
        // The same light Vector3 goes to the terrain, light, model and fogged programs, and
        // fogDistance to four programs.
        terrainProgram = TerrainProgram(myRenderer, light, fogDistance)
        waterProgram = WaterProgram(myRenderer, fogDistance, wavePhase, drops)
        fogModelProgram = ModelProgram(myRenderer, fogDistance)
        lightProgram = LightProgram(myRenderer, light)
        colorProgram = TextureMixProgram(myRenderer)
        flatProgram = MaskedTextureProgram(myRenderer)
        modelProgram = ModelProgram(myRenderer, light)
        foggedProgram = AmbilightProgram(myRenderer, light, fogDistance)
        textureProgram = PointSpriteShader(myRenderer)
        // The results of the following layer constructors are discarded; any effect comes from the
        // constructors themselves.
        coinLayer = PickupLayer(myRenderer, this, 1)
        crushLayer = PickupLayer(myRenderer, this, 0)
        flyLayer = PickupLayer(myRenderer, this, 2)
        WaveLayer(myRenderer, this)
        SceneLayer(myRenderer, this, 2)
        SceneLayer(myRenderer, this, 0)
        pathLayer = CaveDecorLayer(myRenderer, this)
        SceneLayer(myRenderer, this, 4)
        // Three tiling textures with mipmapped linear filtering and GL_REPEAT on both axes.
        groundTextures = arrayOf(
            SharedHelper.createTextureFromArgs(myRenderer.textures, 2131099849, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR, GLES20.GL_REPEAT, GLES20.GL_REPEAT, 0),
            SharedHelper.createTextureFromArgs(myRenderer.textures, 2131099838, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR, GLES20.GL_REPEAT, GLES20.GL_REPEAT, 0),
            SharedHelper.createTextureFromArgs(myRenderer.textures, 2131099836, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR, GLES20.GL_REPEAT, GLES20.GL_REPEAT, 0)
        )
        // The first two are drawn offscreen by createPatternTexture from eleven parts each; the
        // last three load like the ground textures.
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
            SharedHelper.createTextureFromArgs(myRenderer.textures, 2131099796, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR, GLES20.GL_REPEAT, GLES20.GL_REPEAT, 0),
            SharedHelper.createTextureFromArgs(myRenderer.textures, 2131099839, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR, GLES20.GL_REPEAT, GLES20.GL_REPEAT, 0),
            SharedHelper.createTextureFromArgs(myRenderer.textures, 2131099795, GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_LINEAR, GLES20.GL_REPEAT, GLES20.GL_REPEAT, 0)
        )
        // Clamped to the edge and using GL_NEAREST, unlike the tiling textures.
        edgeTexture = SharedHelper.createTextureFromArgs(myRenderer.textures, 2131099837, GLES20.GL_LINEAR, GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE, 0)
        ObjectSpawnLayer(this, myRenderer)
        WaterRoadLayer(myRenderer, this, 1)
        WaterRoadLayer(myRenderer, this, 0)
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
        plainTexture = SharedHelper.createTextureFromArgs(myRenderer.textures, 2131099769, 0, 0, 0, 0, 62)
        SceneLayer(this, myRenderer)
        ObjectSpawnLayer(myRenderer, this)
        SceneLayer(myRenderer, this, 1)
        SkyLayer(myRenderer, this)
        ParticleLayer(myRenderer, this, 1)
        ParticleLayer(myRenderer, this, 0)
        girlPainter = DressUpModel(this)
        // From here on the column window starts 50 behind the eye.
        behindDistance = 50f
        maxViewDistance = 100f
        minViewDistance = 60f
        (camera.camera as LookAt).up.set(0f, 0f, 1f)
        val projection = camera.projection as Projection
        // Every setter is followed by marking the projection and its owning camera dirty, so the
        // next matrix() rebuilds both the frustum and the product: near 0.7, far 200, perspective.
        projection.near = 0.7f
        projection.dirty = true
        val owner = projection.camera
        owner.dirty = true
        projection.far = 200f
        projection.dirty = true
        owner.dirty = true
        projection.aspect = 0.35f
        projection.dirty = true
        owner.dirty = true
        projection.mode = ProjectionType.Persp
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
        val instances = (0 until 10).map { Instance(placeholderModel, 0, null, 0f, it.toFloat(), 0f, 1f, 1f, 1f, 0f) }
        val batch = Model3D(myRenderer)
        Tasks.launch(Runnable {
            instances.forEach { it.setModel(batch) }
        })
    }

    /**
     * Runs the game step and draws one frame. frame is stored in this.frame; elapsedMillis only
     * advances the wave phase and frameNanos only feeds the level's speed.
     */
    fun drawFrame(frame: Int, elapsedMillis: Long, frameNanos: Long) {
        this.frame = frame
        // Culling is on by default; layer drawing turns it off only around double-sided models.
        GLES20.glEnable(GLES20.GL_CULL_FACE)
        // Levels are compared by identity. A new level clears cached columns, the light map and
        // every layer, and sets the window to the empty range 0..-1, so the next frame creates
        // every visible column.
        if (level !== myRenderer.app.getGame()) {
            level = myRenderer.app.getGame()
            cachedColumns.clear()
            lightMap?.clear()
            layers.forEach { it.clear() }
            firstColumn = 0
            lastColumn = -1
        }
        val current = level
        // The camera and girl code after this block dereferences level with !!, so drawFrame needs
        // getGame to return a level.
        if (current != null) {
            if (current.isPlaying()) {
                val girl = current.girl
                // Below z -1.3 nothing in this block runs for her: no win or loss test, pickup or
                // movement; the loss test further down fires earlier, at -0.2.
                if (girl != null && !(girl.z() < -1.3)) {
                    if (!girl.world.isBusy) {
                        val y = girl.y()
                        val lvl = girl.world
                        // Winning means passing the level's length; lvl is girl.world, so isBusy
                        // is the same flag tested just above.
                        if (y > lvl.length && !lvl.isBusy) {
                            val app = lvl.game
                            app.winSound?.also { Sound.play(it, 1f) }
                            // Only ColorChoice particles of the dress-up screen are scanned; each
                            // child is cast to ShopItem, and wheel() says whether it is unlocked.
                            val groups = app.gameManager.root.dressUpScreen.particles.filterIsInstance<ColorChoice>()
                            // Taken before the win is applied, so the later pass can tell which
                            // items this win unlocked.
                            val unlockedBefore = ArrayList<ShopItem>()
                            val newIcons = ArrayList<Texture>()
                            for (group in groups) {
                                for (item in group.children) {
                                    if ((item as ShopItem).wheel.invoke()) unlockedBefore.add(item)
                                }
                            }

                            lvl.phase = LevelState.PreScene
                            app.logger.log("" + lvl.difficulty)
                            val progress = app.levelProgress
                            val number = lvl.number
                            val score = lvl.score
                            val bonuses = lvl.pickupCount
                            val previous = progress.levelCounts.get(number)
                            // An equal score also rewrites the stored score and bonuses. The total
                            // grows by the difference; for example, a previous score of 7 and a
                            // new one of 10 add 3.
                            if (previous <= score) {
                                progress.levelCounts.put(number, score)
                                progress.app.preferences.saveValue(score, "level_$number")
                                progress.bonusCounts.put(number, bonuses)
                                progress.app.preferences.saveValue(bonuses, "bonusesCount_$number")
                                progress.totalCount += score - previous
                            }
                            val unlocks = app.config
                            // For example, winning level 4 with levelId 4 unlocks 5 and saves it;
                            // replaying level 2 then leaves levelId at 5.
                            val next = number + 1
                            // Same as next > lastLevel, so the unlocked level only ever moves
                            // forward.
                            if (next in unlocks.levelId + 1..Int.MAX_VALUE) {
                                unlocks.levelId = next
                                unlocks.app.preferences.saveValue(next, "levelId")
                            }
                            // A win here raises no finish flag on the top screen and submits no score to an
                            // online leaderboard.

                            // items unlocked by this win
                            for (group in groups) {
                                for (item in group.children) {
                                    // An item counts as new if wheel() holds now but did not
                                    // before the win; its icon is the texture of its last child
                                    // sprite.
                                    if ((item as ShopItem).wheel.invoke() && !unlockedBefore.contains(item)) newIcons.add(((item as ShopItem).children.last() as WidgetSprite).texture!!)
                                }
                            }

                            // Built after the state is set to Win, so the first argument is always
                            // true here.
                            lvl.state = LevelResult(lvl.phase == LevelState.PreScene, lvl.score, lvl.pickupCount, newIcons)
                        }
                        // Runs after the win check, so a level won this frame is already finished
                        // and cannot also be lost.
                        if (!lvl.isFinished() && girl.z() < -0.2f) {
                            // A loss stores a failed result with no icons and plays the lose
                            // sound; the phase becomes PostScene, whose slower speed decay follows
                            // below.
                            val app = lvl.game
                            app.gameManager.state?.addDrop(lvl.helper.x, lvl.helper.y + 0.5f, 0.6f)
                            app.loseSound?.also { Sound.play(it, 1f) }
                            lvl.state = LevelResult(false, lvl.score, lvl.pickupCount, emptyList<Texture>())
                            lvl.phase = LevelState.PostScene
                            app.logger.log("" + lvl.difficulty)
                        }
                    }
                    // Movement runs only while the level is alive and the girl is not standing. A
                    // standing girl is switched to Run at the end of this block, so she starts
                    // moving on the next frame.
                    if (girl.world.isAlive && girl.state != PlayerState.Stay) {
                        // Pickups are keyed by row; y 4.3 gives row 5. A hit compares the girl's
                        // target lane and height, not her current position.
                        val pickup = girl.world.pickups.get((girl.y + 1.0).toInt())
                        if (pickup != null && girl.targetLane == pickup.lane && girl.targetHeight == pickup.height) {
                            // The key came from girl.y and this row from girl.y(); the pickup
                            // counts only if this row also equals the pickup's stored row, so a
                            // lookup hit alone is not enough.
                            val row = (girl.y() + 1.0).toInt()
                            val pickupRow = pickup.row
                            if (row == pickupRow) {
                                val owner = pickup.level
                                val pickups = owner.pickups
                                val maxEnergy = owner.maxEnergy
                                val app = owner.game
                                // The pickup leaves the level's map before its effect is applied,
                                // so it cannot be collected twice.
                                pickups.remove(pickupRow)
                                when (pickup.kind) {
                                    PickupType.Coin -> {
                                        // Each coin adds one point to the level score, which the
                                        // win later saves as the level's count.
                                        owner.score++
                                        app.gameManager.state?.removePickup(pickupRow, PickupType.Coin)
                                        app.coinSound?.also { Sound.play(it, 1f) }
                                    }
                                    PickupType.Crush -> {
                                        app.gameManager.state?.removePickup(pickupRow, PickupType.Crush)
                                        // Crush takes half of maxEnergy and can go negative: with
                                        // maxEnergy 1, 0.3 becomes -0.2. Only the flight branch
                                        // below clamps energy back to 0.
                                        owner.helper.energy -= maxEnergy / 2
                                    }
                                    PickupType.Fly -> {
                                        // Fly refills the bar completely, whatever was left.
                                        owner.helper.energy = maxEnergy
                                        app.gameManager.state?.removePickup(pickupRow, PickupType.Fly)
                                    }
                                }
                            }
                        }

                        // She runs only at height 0.1 or below over a cell that is not water;
                        // otherwise she flies.
                        girl.state = if (!(girl.z > 0.1f) && girl.world.tiles.get(girl.y.toInt()).terrain != TerrainType.WATER) PlayerState.Run else PlayerState.Fly
                        if (girl.state == PlayerState.Run) {
                            // While running, the target height is never below ground level.
                            girl.targetHeight = maxOf(0, girl.targetHeight)
                        } else {
                            // Energy drains 1/flightTime per flying frame. With maxEnergy 1 and
                            // flightTime 120, a full bar lasts 120 frames.
                            girl.energy -= 1f / girl.world.flightTime
                            if (girl.energy <= 0f) {
                                // out of energy: sink only over open water, else land
                                girl.targetHeight = if (girl.world.tiles.get((girl.y - 0.5f).toInt()).terrain == TerrainType.WATER
                                    && girl.world.tiles.get(girl.y.toInt()).terrain == TerrainType.WATER
                                    && girl.world.tiles.get((girl.y + 0.5f).toInt()).terrain == TerrainType.WATER
                                ) -3 else 0
                                // Clamped so the bar never shows negative energy.
                                girl.energy = 0f
                            }
                        }

                        if (girl.world.isBusy) {
                            when (girl.world.phase) {
                                LevelState.PostScene -> {
                                    // The decay runs per frame once the level is finished, slower
                                    // after a loss; 0.98^50 is about 0.36 of the starting speed.
                                    girl.forwardSpeed = girl.forwardSpeed * 0.98f
                                    girl.speed = girl.speed * 0.99f
                                }
                                else -> {
                                    // Other busy phases, such as PreScene after a win, slow her
                                    // faster: 0.95^50 leaves about 0.08 of the forward speed.
                                    girl.forwardSpeed = girl.forwardSpeed * 0.95f
                                    girl.speed = girl.speed * 0.97f
                                }
                            }
                        }

                        // Near the target she closes 30% of the gap; farther away she moves at
                        // unit speed. Both are then scaled by speedFactor.
                        if (abs(girl.targetLane - girl.x) < girl.speed) {
                            // For example, target lane 1 with speed 0.2: from x 0.9 the gap 0.1 is
                            // within reach and velocity x is 0.03; from x 0 it is 1. Both are
                            // later scaled by speed.
                            girl.velocity.values[0] = 0.3f * (girl.targetLane - girl.x)
                        } else {
                            girl.velocity.values[0] = sign(girl.targetLane - girl.x)
                        }
                        val speed = 50f
                        girl.velocity.values[1] = girl.forwardSpeed
                        if (abs(girl.targetHeight - girl.z) < girl.speed) {
                            girl.velocity.setZ(0.3f * (girl.targetHeight - girl.z))
                        } else {
                            girl.velocity.setZ(sign(girl.targetHeight - girl.z))
                        }
                        // Yaw and pitch follow the unscaled sideways and vertical velocity, times
                        // 50.
                        girl.yaw = girl.velocity.values[0] * speed
                        girl.pitch = girl.velocity.values[2] * speed
                        // Scaling comes after yaw and pitch are taken, and applies to forwardSpeed
                        // as well.
                        girl.velocity.scale(girl.speed)
                        // The 0.03 above becomes a 0.006 step at speed 0.2; y advances by
                        // forwardSpeed × speed.
                        girl.position.values[1] = girl.y + girl.velocity.values[1]
                        girl.position.values[0] = girl.x + girl.velocity.values[0]
                        girl.position.setZ(girl.z + girl.velocity.values[2])
                    }
                    if (girl.world.isAlive && girl.state == PlayerState.Stay) {
                        girl.state = PlayerState.Run
                    }
                }
            }
            val playing = level!!
            val state = playing.phase.ordinal
            // Compares enum ordinals, so reordering LevelState changes which states accumulate
            // time. The input is divided by 1e9, so 16,000,000 adds 0.016.
            if (state == 3 || state == 4) playing.speed = frameNanos / 1E9f + playing.speed

            // Cached for the rest of the frame: the painter places the girl and looks up lights
            // from these.
            level?.girl?.let {
                girlX = it.x()
                girlY = it.y()
                girlZ = it.z()
            }
        }

        // camera looks ahead of the girl, slightly along her velocity
        val trace = Vector3(0f, 1f, -0.2f)
        // With velocity (0, 1, 0), heading is (0, 0.3, 0) and the trace (0, 1.3, -0.2) normalises
        // to about (0, 0.988, -0.152), a slight downward look.
        val heading = Vector3(level!!.helper.velocity)
        heading.normalize()
        heading.scale(0.3f)
        trace.add(heading)
        trace.normalize()

        val camVector = Vector3(trace)
        val camera = viewProjection
        // Current view direction, from offset (the eye) toward origin (the target), as setLookAtM
        // in ViewProjection uses them.
        val lookVector = Vector3((camera.camera as LookAt).origin)
        lookVector.subtract((camera.camera as LookAt).offset)
        lookVector.normalize()
        // Turns the view 15% of the way toward the desired direction each frame, which smooths the
        // camera.
        camVector.subtract(lookVector)
        camVector.scale(0.15f)
        // Looking straight along (0, 1, 0) with the goal above, one step moves the z part from 0
        // to about -0.023 before normalising.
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
        if (myRenderer.aspect > 1f) eye.setZ(eyeValues[2] - 0.5f)
        // The cell two units ahead of the eye decides cave mode. The eye is then capped at
        // caveHeight + 1 and pulled 25% toward x = 0.
        if (level!!.tiles.get((eyeValues[1] + 2f).toInt()).terrain == TerrainType.CAVE) {
            eye.setZ(minOf(eyeValues[2], level!!.heightCount + 1f))
            eye.values[0] = eyeValues[0] * 0.75f
        }
        // heading has length 0.3, so the eye shifts that far against her motion.
        eye.subtract(heading)
        // This floor comes after the cave cap, so the eye never goes below 2 even in a cave; only
        // the zoom offset below can lower it further.
        eye.setZ(maxOf(eyeValues[2], 2f))
        if (myRenderer.root.currentNode == myRenderer.root.layout) eye.setZ(eyeValues[2] - zoomOffset)

        // If the eye goal is 2 units to the side, the camera moves 0.2 this frame and 0.18 the
        // next.
        val eyePoint = (camera.camera as LookAt).offset
        val eyePointValues = eyePoint.values
        // x and z ease 10% toward the goal each frame. y is copied directly, so the camera never
        // falls behind in the forward direction.
        eyePoint.set(
            (eyeValues[0] - eyePointValues[0]) * 0.1f + eyePointValues[0],
            eyeValues[1],
            (eyeValues[2] - eyePointValues[2]) * 0.1f + eyePointValues[2]
        )
        val view = camera.camera as LookAt
        val target = view.origin
        lookVector.add(view.eye)
        // The target is set 1 unit ahead of the eye along the smoothed direction. arraycopy
        // changes the values without any setter, so the dirty flags are raised here by hand.
        System.arraycopy(lookVector.values, 0, target.values, 0, 3)
        view.dirty = true
        view.viewProjection.dirty = true

        // Fog uses the viewDistance of the previous frame because it is written before
        // viewDistance is recomputed; on the first frame it is 0. The programs were given this
        // same array object, so writing element 0 changes what they read.
        fogDistance[0] = viewDistance * 0.9f

        // For example, detail 0.5 gives (100 - 60) * 0.5 + 60 = 80.
        viewDistance = (maxViewDistance - minViewDistance) * detail + minViewDistance
        // Read after this frame's camera move, so the window follows the new eye position.
        val yCamCurrent = (viewProjection.camera as LookAt).offset.values[1]
        // The window runs from behindDistance behind the eye to viewDistance ahead; an eye at y 10
        // gives columns -40..90.
        val camFrom = (yCamCurrent - behindDistance).toInt()
        val camTo = (yCamCurrent + viewDistance).toInt()
        // An exception stops the removal loop where it happened and is logged; creation below
        // still runs.
        try {
            // firstColumn and lastColumn still hold last frame's window, because they are updated
            // only at the end of drawFrame. Columns that left the window are dropped from the
            // cache and from every layer.
            for (cachedColumn in firstColumn..lastColumn) {
                if (cachedColumn < camFrom || cachedColumn > camTo) {
                    cachedColumns.remove(cachedColumn)
                    layers.forEach { it.remove(cachedColumn) }
                }
            }
        } catch (ex: Exception) {
            myRenderer.app.logger.logError(ex)
        }
        // Only columns outside last frame's window are created, so a column still in view is never
        // built twice.
        for (cachedColumnToCreate in camFrom..camTo) {
            // Moving from window 0..90 to 2..92 builds only columns 91 and 92, while 0 and 1 were
            // removed above.
            if (cachedColumnToCreate < firstColumn || cachedColumnToCreate > lastColumn) {
                layers.forEach {
                    // Each layer is guarded separately, so one failing layer does not stop the
                    // others from building the column.
                    try {
                        it.onPositionUpdated(cachedColumnToCreate)
                    } catch (e: Throwable) {
                        myRenderer.app.logger.log(it.toString())
                        e.printStackTrace()
                    }
                }
            }
        }
        // Every layer updates each frame, after new columns are built and before anything is
        // drawn.
        layers.forEach {
            try {
                it.onUpdate()
            } catch (e: Throwable) {
                myRenderer.app.logger.log(it.toString())
                e.printStackTrace()
            }
        }
        // A layer draws its noTransparent items first, then every list in transparent, all with
        // its one program; when getProgram returns null nothing of that layer is drawn.
        layers.forEach { layer ->
            val columns = layer.transparent
            val items = layer.noTransparent
            if (items.size() > 0) {
                // Culling is decided by the first item only, so every item in one layer must share
                // the same double-sidedness.
                if ((items.valueAt(0) as Instance).model.showBackFaces) GLES20.glDisable(GLES20.GL_CULL_FACE)
                layer.getProgram()?.also { program -> for (i in 0 until items.size()) program.draw(items.valueAt(i) as Instance, viewProjection) }
                if ((items.valueAt(0) as Instance).model.showBackFaces) GLES20.glEnable(GLES20.GL_CULL_FACE)
            }
            if (columns.size() > 0) {
                // If the first list is empty the whole transparent pass of the layer is skipped,
                // since culling is read from its first instance.
                if ((columns.valueAt(0) as List<*>).isNotEmpty()) {
                    // Same rule for column instances: the first instance of the first column
                    // decides culling for the whole layer.
                    if (((columns.valueAt(0) as List<*>)[0] as Instance).model.showBackFaces) GLES20.glDisable(GLES20.GL_CULL_FACE)
                    layer.getProgram()?.also { program ->
                        for (i in 0 until columns.size()) {
                            val column = columns.valueAt(i) as List<*>
                            for (j in column.indices) program.draw(column[j] as Instance, viewProjection)
                        }
                    }
                    if (((columns.valueAt(0) as List<*>)[0] as Instance).model.showBackFaces) GLES20.glEnable(GLES20.GL_CULL_FACE)
                }
            }
        }

        // Cached columns are drawn from the highest key to the lowest, and each column from its
        // last item to its first.
        if (cachedColumns.size() > 0) {
            for (i in cachedColumns.size() - 1 downTo 0) {
                // Each instance draws with the program stored as its DrawMode.Program extra;
                // without one the cast throws.
                val column = cachedColumns.valueAt(i)
                for (j in column.size - 1 downTo 0) {
                    val item = column[j]
                    (item.getExtra(DrawMode.Program) as AnyProgram).draw(item, viewProjection)
                }
            }
        }

        val painter = girlPainter
        // The girl is drawn only once the application reports its resources loaded.
        if (painter.renderer.myRenderer.app.resourcesLoaded) {
            val painterLevel = painter.renderer.level
            if (painterLevel != null) {
                val shownGirl = painterLevel.helper
                // mode is set from the girl each frame and state catches up below, so a change
                // shows as state != mode for one frame.
                painter.mode = shownGirl.state
                if (painter.renderer.level!!.isPlaying()) {
                    when (painter.action) {
                        // Progress grows each frame with forward speed. Running at forwardSpeed
                        // 0.1 completes a step in 20 frames.
                        PlayerState.Run -> painter.stepProgress += shownGirl.forwardSpeed * 0.5f
                        PlayerState.Fly -> painter.stepProgress += shownGirl.forwardSpeed * 0.15f
                        else -> {}
                    }
                } else if (painter.action == PlayerState.Stay) {
                    // In a level that is not playing, a Stay action puts both blend frames back to
                    // 0.
                    painter.frameIndex = 0
                    painter.nextFrame = 0
                }
                // A drop is added on the frame she switches into flight.
                if (painter.state != painter.mode && painter.mode == PlayerState.Fly) {
                    val owner = painter.activity
                    owner.addDrop(owner.girlX, owner.girlY, 0.2f)
                }
                if (painter.stepProgress >= 1f || painter.state != painter.mode) {
                    painter.state = painter.mode as PlayerState
                    // The next blend starts from the reached frame only if the step passed
                    // halfway; otherwise it restarts from the same source frame.
                    if (painter.stepProgress > 0.5f) painter.frameIndex = painter.nextFrame
                    painter.stepProgress = 0f
                    when (painter.action) {
                        PlayerState.Run -> {
                            // Running frames cycle within 1..runFrames - 1. Reaching runFrames
                            // restarts at 0 -> 1 and flips the mirror direction.
                            painter.nextFrame++
                            if (painter.nextFrame > painter.runFrames) painter.nextFrame = 1
                            // With runFrames 8 the target runs 1 to 7; the step that would reach 8
                            // blends from 0 to 1 instead.
                            if (painter.nextFrame == painter.runFrames) {
                                painter.frameIndex = 0
                                painter.nextFrame = 1
                                painter.mirror *= -1
                            }
                        }
                        PlayerState.Fly -> {
                            // Flying frames stay within runFrames..runFrames + flyFrames - 1, with
                            // the mirror direction flipped at each wrap.
                            painter.nextFrame++
                            if (painter.nextFrame == painter.runFrames + painter.flyFrames) {
                                // With runFrames 8 and flyFrames 4 the target runs 8 to 11, and
                                // reaching 12 restarts with a blend from 8 to 9.
                                painter.frameIndex = painter.runFrames
                                painter.nextFrame = painter.runFrames + 1
                                painter.mirror *= -1
                            }
                            // A target left below runFrames, as after running, is lifted to
                            // runFrames, so flight starts at that frame.
                            if (painter.nextFrame < painter.runFrames) painter.nextFrame = painter.runFrames
                        }
                        else -> {}
                    }
                }

                val owner = painter.activity
                // Lights come from the light map at the girl's rounded y, e.g. 4.5 gives 5, and go
                // to dressUpRenderer, the instance that draws the wings.
                painter.dressUpRenderer.lights = owner.lightMap?.getSortedModels(Math.round(owner.girlY))
                // Pitch and yaw ease 15% toward the girl's values each frame.
                painter.pitch = (painter.activity.level!!.helper.pitch - painter.pitch) * 0.15f + painter.pitch
                painter.yaw = (painter.activity.level!!.helper.yaw - painter.yaw) * 0.15f + painter.yaw
                MatrixUtil.setTransform(
                    painter.instance.matrix, owner.girlX, owner.girlY, owner.girlZ + 0.2f,
                    -painter.pitch, -painter.yaw + 180, painter.mirror.toFloat(), 1f, 1f
                )

                // The energy ratio becomes the alpha of the energy color.
                painter.dressColor[3] = painter.activity.level!!.helper.energy / painter.activity.level!!.maxEnergy

                // One instance is reused for body, head, crown, wings and outline. Model, texture
                // and color set for one draw carry over to the next unless reset, so each draw
                // must follow its own setters.
                val body = painter.instance
                body.frame0 = painter.frameIndex
                body.frame1 = painter.nextFrame
                body.progress = painter.stepProgress
                // textureId, topId, hairId and skirtId are read at [0] every frame, so a choice
                // changed elsewhere shows on the next frame.
                body.texture = painter.topIconList[painter.textureId[0]]
                body.color = painter.skinColor
                body.setModel(painter.colorLayers[painter.topId[0]])
                painter.renderer.modelProgram.draw(body, painter.renderer.viewProjection)

                val head = painter.instance
                head.color = painter.skinColor
                head.texture = painter.topIconList[painter.textureId[0]]
                head.setModel(painter.layerA)
                painter.renderer.modelProgram.draw(head, painter.renderer.viewProjection)
                // Any other hairId draws no crown.
                when (painter.hairId[0]) {
                    1 -> {
                        // The crown is drawn with the skin texture and body color left from the
                        // head.
                        head.setModel(painter.layerB)
                        painter.renderer.modelProgram.draw(head, painter.renderer.viewProjection)
                    }
                    2 -> {
                        head.setModel(painter.layerC)
                        painter.renderer.modelProgram.draw(head, painter.renderer.viewProjection)
                    }
                    3 -> {
                        head.setModel(painter.layerD)
                        painter.renderer.modelProgram.draw(head, painter.renderer.viewProjection)
                    }
                }

                val wingsModel = painter.layerE
                val baseTexture = painter.backgroundImage
                val wings = painter.dressUpRenderer
                // The color is set even when skirtId is outside 0..3 and no wings are drawn.
                wings.color = painter.hairColor
                when (painter.skirtId[0]) {
                    0 -> {
                        wings.setModel(wingsModel)
                        wings.texture = baseTexture
                        painter.renderer.modelProgram.draw(wings, painter.renderer.viewProjection)
                    }
                    1 -> {
                        wings.setModel(wingsModel)
                        wings.texture = painter.frameImage
                        painter.renderer.modelProgram.draw(wings, painter.renderer.viewProjection)
                        // The feather model keeps the feather texture set just above.
                        wings.setModel(painter.layerF)
                        painter.renderer.modelProgram.draw(wings, painter.renderer.viewProjection)
                    }
                    2 -> {
                        wings.setModel(painter.layerG)
                        wings.texture = baseTexture
                        painter.renderer.modelProgram.draw(wings, painter.renderer.viewProjection)
                    }
                    3 -> {
                        wings.setModel(painter.layerH)
                        wings.texture = baseTexture
                        painter.renderer.modelProgram.draw(wings, painter.renderer.viewProjection)
                    }
                }

                // Texture and color are set again because the head and crown left skin values on
                // this shared instance.
                val outline = painter.instance
                outline.texture = painter.backgroundImage
                outline.color = painter.tintColor
                outline.setModel(painter.layerI)
                painter.renderer.modelProgram.draw(outline, painter.renderer.viewProjection)
            }
        }

        val energyPainter = girlPainter
        val energyOwner = energyPainter.activity
        val energyTextures = energyPainter.itemIconList
        val energyWings = energyPainter.instance
        // Outside flight the raw step progress is the blend. In flight it is folded: 0.2 gives
        // 0.6, 0.5 gives 0.48 and 0.8 gives 0.42.
        var flap = energyPainter.stepProgress
        if (energyPainter.action == PlayerState.Fly) {
            // wing flap goes up and back down within one step
            if (flap > 0.66) {
                flap = (flap - 0.66f) * 3
            } else if (flap > 0.33f) {
                flap = 3 * (0.66f - flap)
            } else {
                flap *= 3
            }
        }
        energyOwner.level!!.helper
        // 0 % size is 0 for any non-empty list, so the first icon is always used; an empty list
        // throws ArithmeticException.
        energyWings.texture = energyTextures[0 % energyTextures.size]
        energyWings.color = energyPainter.dressColor
        energyWings.setModel(energyPainter.layerJ)
        energyWings.blend = flap
        // Not gated on resourcesLoaded like the girl above, and it needs a level, since level!! is
        // read just before.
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
        drops[0] = listOf(floatArrayOf(f, f1, f2))
    }

    /**
     * The model is added to the list when the launched task runs. RenderTexture receives the list
     * object itself, not a copy of its current contents.
     */
    fun createPatternTexture(parts: List<MeshPart>): RenderTexture {
        val models = ArrayList<Any>()
        Tasks.ioScope.launch {
            models.add(Instance(Model(myRenderer, parts), 0, null, 0f, 0f, 0f, 1f, 1f, 1f, 0f))
        }
        val color = floatArrayOf(0.0f, 0.37f, 0.0f, 1f)
        val u = Camera()
        val view = u.camera as LookAt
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
        // Ortho with aspect 0.5: at ratio 1 the view spans -0.5..0.5 on both axes into the square
        // 512 target.
        projection.aspect = 0.5f
        projection.dirty = true
        owner.dirty = true
        projection.mode = ProjectionType.Ortho
        projection.dirty = true
        owner.dirty = true
        view.origin.set(0f, 0f, 0f)
        view.eye.set(0f, -5f, 5f)
        return RenderTexture(
            myRenderer.context, models, modelProgram, color, GLES20.GL_LINEAR, GLES20.GL_LINEAR,
            512, 512, GLES20.GL_REPEAT, GLES20.GL_REPEAT, true, u
        )
    }

    /**
     * Gives the projection the render size, width into left and height into right, which matrix()
     * divides into the aspect ratio, and marks it dirty.
     */
    fun onSurfaceChanged(size: SurfaceSize) {
        GameApplicationSDK16.launchCount
        val app = size.renderer.app
        val name = app.packageName
        val hashName = name.hashCode()
        val camera = viewProjection
        try {
            // a package name other than the expected one degenerates the projection
            if (hashName != -528474892) {
                app.logger.logWithTag("pn", "timez:" + hashName + "   pn=" + name)
                val projection = camera.projection as Projection
                projection.aspect = Float.MIN_VALUE
                projection.dirty = true
                projection.camera.dirty = true
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        val projection = camera.projection as Projection
        projection.left = size.renderWidth.toFloat()
        projection.dirty = true
        projection.camera.dirty = true
        projection.right = size.renderHeight.toFloat()
        projection.dirty = true
        projection.camera.dirty = true
        // The scales this surface was set up for, so the host reruns the setup (which pauses the
        // game) only when they change.
        projection.lastScaleX = size.scaleX
        projection.lastScaleY = size.scaleY

        println("onSurfaceChanged  " + size.renderWidth + "," + size.renderHeight + " thread = " + Thread.currentThread().name)
    }

    /**
     * Layers key their pickups by row, matching the row removed from the level.
     */
    fun removePickup(i: Int, t: PickupType) {
        when (t) {
            PickupType.Coin -> coinLayer.remove(i)
            PickupType.Crush -> crushLayer.remove(i)
            PickupType.Fly -> flyLayer.remove(i)
        }
    }

}
