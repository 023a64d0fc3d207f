/*
 * Renders one of five decoration sets, chosen by mode. The mode decides what the untyped drawable,
 * texture and animation fields hold, and later code casts them back by the same mode, so a layer
 * must be used in the mode its constructor filled. The first constructor covers modes 0, 1, 2 and
 * 4, and the second always builds mode 3. onPositionUpdated inspects the level at a position and
 * puts at most one node under that key in noTransparent. onUpdate animates modes 1 and 2, and the
 * drawer getter picks the shader the base class draws with.
 */
package app.game

import asd.kids_games.abstract_game.princess_wings.R
import android.opengl.GLES20
import android.opengl.Matrix
import math.MatrixUtil
import app.render.BaseShaderProgram as BaseShader
import app.render.GameRenderer
import app.render.GlTexture
import app.render.Model3D
import app.render.ModelCacheBase
import app.render.ColorMesh as ModelShader
import app.render.OffscreenRenderNode
import app.render.ProjectionMode
import app.render.ProjectionState
import app.render.RenderNode
import app.render.BaseShaderProgram
import app.render.ShaderProgram
import app.render.WaveShader as SurfaceShader
import app.render.TransformGroup
import app.render.FpsQuality as UpdateMode
import app.render.Vector3
import app.render.ViewProjection
import app.appset.SharedHelper
import java.util.ArrayList
import java.util.Random

/**
 * The fields are typed Any? because their contents differ per mode. For example, texture holds a
 * GlTexture in modes 0, 1 and 4, the cloud RenderNode in mode 2 and a Model3D array in mode 3.
 */
class SceneLayer : ModelCacheBase {
    val mode: Int
    val game: GameState
    val drawable: Any?
    val texture: Any?
    val animation: Any?

    constructor(renderer: GameRenderer, game: GameState, mode: Int) : super(game) {
        this.mode = mode
        this.game = game
        when (mode) {
            1 -> {
                val model = Model3D(renderer, AnimationFrame(5), 0.06f)
                drawable = model
                texture = SharedHelper.cacheTexture(renderer.context, R.drawable.coin)
                model.doubleSided = true
                animation = game.modelProgram
            }
            2 -> {
                animation = renderer
                drawable = ShaderProgram(renderer, 1)
                // The cloud quad uses the renderer's shared model, a texture clamped at the edges
                // and a zero-filled 16-float matrix that onUpdate passes to
                // MatrixUtil.setTransform each frame. It is the only node in this mode and is
                // stored at key 0.
                val node = RenderNode(renderer.model, 0, SharedHelper.createTextureFromArgs(renderer.textures, R.drawable.cloud, 0, 0, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE, 2), FloatArray(16))
                texture = node
                noTransparent!!.put(0, node)
            }
            4 -> {
                animation = renderer
                texture = SharedHelper.cacheTexture(renderer.context, R.drawable.water)
                drawable = game.waterProgram
            }
            else -> {
                // Mode 0 loads this animated model, and drawer later returns the fog model program
                // held in animation.
                drawable = Model3D(renderer, FrameSequence(29), 1f / 30, game.fixedNormals)
                texture = SharedHelper.cacheTexture(renderer.context, R.drawable.torch)
                animation = game.fogModelProgram
            }
        }
    }

    // Mode 3: random point meshes placed along roads, drawn with offscreen-rendered decorations
    constructor(game: GameState, renderer: GameRenderer) : super(game) {
        // Mode 3 builds five shared point meshes and one offscreen-rendered texture per entry of
        // game.pairModels. onPositionUpdated later pairs a random mesh with a random texture.
        mode = 3
        this.game = game
        val models = game.pairModels
        val nodes = arrayOfNulls<OffscreenRenderNode>(models.size)
        drawable = nodes
        val meshes = arrayOfNulls<Model3D>(5)
        texture = meshes
        for (i in 0..4) {
            meshes[i] = Model3D(renderer)
            val mesh = meshes[i]!!
            // Each mesh gets 120 random floats in [-0.5, 0.5), so the five meshes differ in shape.
            val points = FloatArray(120)
            val random = Random()
            for (j in 0 until 120) {
                points[j] = random.nextFloat() - 0.5f
            }
            mesh.addMesh(points)
        }
        var index = 0
        while (index < models.size) {
            // The pair model is shrunk to .01 on every axis and set to animate from frame 0 to
            // frame 1.
            val scene = RenderNode(models[index], 0, game.plainTexture, 0f, 0f, 0f, .01f, .01f, .01f, 0f)
            scene.frame0 = 0
            scene.nextFrame = 1
            val list = ArrayList<Any>()
            list.add(scene)
            val viewProjection = ViewProjection()
            val camera = (viewProjection.camera as TransformGroup)
            val projectionState = (viewProjection.projection as ProjectionState)
            // The offscreen view is orthographic, with z as up, near 0.7, far 20 and aspect 0.5.
            // Every projection assignment is followed by raising dirty on the state and on its
            // owner.
            camera.up!!.set(0f, 0f, 1f).also { projectionState.near = 0.7f }
            projectionState.dirty = true
            projectionState.owner.dirty = true
            projectionState.far = 20f
            projectionState.dirty = true
            projectionState.owner.dirty = true
            projectionState.aspect = 0.5f
            projectionState.dirty = true
            projectionState.owner.dirty = true
            projectionState.mode = ProjectionMode.Ortho
            projectionState.dirty = true
            projectionState.owner.dirty = true
            // The origin sits five units from the offset along -y at the same height of 0.5, so
            // offset minus origin is (0, 5, 0).
            camera.offset.set(0f, 0f, .5f).also { camera.origin.set(0f, -5f, .5f) }
            // Each offscreen node renders its one-node list with the model program into a 128 by
            // 128 texture. The texture uses linear filtering and repeat wrapping and is cleared to
            // zero color.
            nodes[index] = OffscreenRenderNode(renderer.textures, list, game.modelProgram, floatArrayOf(0f, 0f, 0f, 0f), GLES20.GL_LINEAR, GLES20.GL_LINEAR, 128, 128, GLES20.GL_REPEAT, GLES20.GL_REPEAT, true, viewProjection)
            nodes[index]!!.fpsQuality = UpdateMode.once
            ++index
        }
        // animation holds the texture program, which drawer casts to PointSpriteShader in this
        // mode.
        animation = game.textureProgram
    }

    /**
     * Mode 2 ignores clear and remove, so its single cloud node, added in the constructor, is not
     * dropped from noTransparent.
     */
    override fun clear() {
        when (mode) {
            2 -> {}
            else -> super.clear()
        }
    }

    override fun remove(index: Int) {
        when (mode) {
            2 -> {}
            else -> super.remove(index)
        }
    }

    /**
     * Modes 0, 1 and 3 add a node only where the cell at the position matches, mode 2 adds nothing
     * here, and the remaining modes place water strips.
     */
    override fun onPositionUpdated(position: Int) {
        when (mode) {
            0 -> {
                if (game.level!!.items[position] != null) {
                    val cell = game.level!!.items[position]!!
                    if (cell.decor == DecorType.SKALA) {
                        val model = drawable as Model3D
                        model.doubleSided = true
                        val size = 16f
                        // The block is centred 8 units past the position and stretched 16 along y,
                        // so it spans position to position + 16. Position 32 gives centre 40,
                        // covering 32 to 48. Its x scale is maxHorizontalStep + 2, its z scale
                        // heightCount + 1, and it is turned 180 degrees.
                        val rock = RenderNode(model, 0, texture as GlTexture, 0f, size / 2f + position, game.baseZ,
                                (game.level!!.maxHorizontalStep + 2).toFloat(), size, (game.level!!.heightCount + 1).toFloat(), 180f)
                        noTransparent!!.put(position, rock)
                    }
                }
            }
            1 -> {
                if (game.level!!.items[position] != null) {
                    val cell = game.level!!.items[position]!!
                    if (cell.decor == DecorType.FLOWER6) {
                        // Scale falls in [0.7, 1.2). The offset is 5 to 9 units to either side,
                        // and the rotation is a whole degree from 0 to 359.
                        val scale = game.random.nextFloat() / 2f + .7f
                        val offsetX = (game.random.nextInt(5) + 5) * (if (game.random.nextBoolean()) 1 else -1)
                        val coin = RenderNode(drawable as Model3D,
                                0,
                                texture as GlTexture,
                                offsetX.toFloat(),
                                position.toFloat(),
                                game.baseZ,
                                scale,
                                scale,
                                scale,
                                game.random.nextInt(360).toFloat())
                        noTransparent!!.put(position, coin)
                    }
                }
            }
            2 -> {}
            3 -> {
                val cell = game.level!!.tiles[position]
                // A node is placed only where this tile and both neighbours are ROAD. A null tile
                // gives a null terrain and fails the check.
                if (cell?.terrain === TerrainType.ROAD
                        && game.level!!.tiles[position - 1]?.terrain === TerrainType.ROAD
                        && game.level!!.tiles[position + 1]?.terrain === TerrainType.ROAD) {
                    val meshes = texture as Array<Model3D?>
                    // Any of the five meshes and any offscreen texture may be picked, so
                    // neighbouring road segments vary.
                    val mesh = meshes[game.random.nextInt(meshes.size)]!!
                    val nodes = drawable as Array<OffscreenRenderNode>
                    val node = nodes[game.random.nextInt(nodes.size)]
                    val offsetX = if (game.random.nextBoolean()) 35f else -35f
                    // The node sits 35 units left or right at height 1, is scaled 60 by 3 by 0,
                    // and is drawn at 30 percent alpha.
                    val scene = RenderNode(mesh,
                            0,
                            node,
                            offsetX,
                            position.toFloat(),
                            1f, 60f, 3f, 0f, 0f)
                    scene.color[3] = .3f
                    noTransparent!!.put(position, scene)
                }
            }
            else -> {
                if (game.level!!.tiles[position] != null) {
                    // Non-null tiles other than WATER or CAVE return early.
                    if (game.level!!.tiles[position].terrain != TerrainType.WATER
                            && game.level!!.tiles[position].terrain != TerrainType.CAVE) {
                        return
                    }
                    // Only every 16th position gets a strip, centred 8 units on and 16 long, so
                    // strips meet end to end. Position 48 gives centre 56, spanning 48 to 64.
                    if (position % 16 == 0) {
                        val size = 16f
                        val strip = RenderNode(game.renderer.model, 0, texture as GlTexture, 0f, size / 2f + position, game.zOffset, 200f, size, 1f, 0f)
                        noTransparent!!.put(position, strip)
                    }
                }
            }
        }
    }

    /**
     * Each mode casts back the field that holds its shader: animation for modes 0, 1 and 3, and
     * drawable for mode 2 and the rest.
     */
    override val drawer: BaseShader
        get() = when (mode) {
            0 -> animation as ModelShader
            1 -> animation as ModelShader
            2 -> drawable as ShaderProgram
            3 -> animation as PointSpriteShader
            else -> drawable as SurfaceShader
        }

    override fun getProgram(): BaseShaderProgram = drawer

    override fun onUpdate() {
        when (mode) {
            1 -> {
                val nodes = noTransparent!!
                var i = 0
                val size = nodes.size()
                while (i < size) {
                    // Adding the position key times 1000 ms offsets each coin's phase. The clock
                    // is reduced modulo 1,000,000 before the division, so the sine argument stays
                    // below about 334 radians.
                    val time = System.currentTimeMillis() + nodes.keyAt(i) * 1000
                    val period = 1000000L
                    // The vertical bob has amplitude 0.3. Key 3 shifts the phase by 3000 ms, which
                    // is one radian at this 3000 ms scale.
                    MatrixUtil.translate(0F, Math.sin((time % period / 3000f).toDouble()).toFloat() * .3f, (nodes.valueAt(i) as RenderNode).matrix)
                    // The z scale factor swings between 0.999 and 1.001 on a faster sine with a
                    // separate phase offset, and scaleM is skipped when it comes out exactly 1.
                    val timeMultiplier = Math.sin(((System.currentTimeMillis() + nodes.keyAt(i) * 2000) % period / 300f).toDouble()).toFloat() * 0.001f + 1
                    val matrix = (nodes.valueAt(i) as RenderNode).matrix
                    if (timeMultiplier != 1f) {
                        Matrix.scaleM(matrix, 0, 1f, 1f, timeMultiplier)
                    }
                    i++
                }
            }
            2 -> {
                val camera = game.viewProjection.camera as TransformGroup
                // The direction is the unit vector from the camera origin to its offset, and its x
                // and z parts shift the cloud quad against the view.
                val direction = Vector3(camera.offset) - camera.origin
                direction.normalize()
                val renderer = game.renderer
                // Scale follows the screen aspect: 1920 by 1080 pixels gives 5 / 1080 * 1920,
                // about 8.9.
                val scale = 5f / renderer.heightPixels * renderer.widthPixels
                val renderNode = texture as RenderNode
                val x = 0f - direction.values[0] * 3
                // Looking straight along y gives x = 0 and y = -0.15, while a direction with z =
                // 0.2 lowers y to -0.65.
                val y = -0.15f - direction.values[2] * 2.5f
                MatrixUtil.setTransform(renderNode.matrix, x, y, .9995f, 0F, 0F, scale, .5f, 1f)
            }
            else -> {}
        }
    }
}
