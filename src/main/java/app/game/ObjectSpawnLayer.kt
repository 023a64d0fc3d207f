/*
 * Runs one of two decoration layers, fixed by which constructor is used and recorded in mode. Mode
 * 0 builds one flower model from randomly placed pair models, adds a mirrored node beside each
 * FLOWER item and animates progress every frame. Mode 1 puts a wide backdrop node on ROAD tiles
 * every 16 positions, switches the world renderer's ground and pattern textures by difficulty, and
 * pulses the items of an offscreen backdrop. The untyped target and source fields hold different
 * objects per mode and are cast back when used.
 */
package app.game

import app.render.ColorMesh
import app.render.Mesh
import app.render.MeshBuffers
import app.render.Model3D
import app.render.ModelCacheBase
import app.render.OffscreenRenderNode
import app.render.RenderNode
import app.render.Renderer
import game.WorldRenderer
import app.render.BaseShaderProgram
import math.MatrixUtil
import kotlin.math.PI
import kotlin.math.sin

class ObjectSpawnLayer : ModelCacheBase {

    val target: Any
    val source: Any
    val mode: Int
    val game: WorldRenderer

    /**
     * Mode 0 constructor: ten random placements are merged into two meshes, so mesh i gathers item
     * i of each placement's pair model.
     */
    constructor(renderer: Renderer, game: WorldRenderer) : super(game) {
        mode = 0
        this.game = game
        val model = Model3D(renderer)
        target = model
        val meshes = ArrayList<Mesh>().apply {
            for (i in 0 until 2) add(Mesh())
        }
        val animations = game.pairModels
        val rnd = game.random
        for (a in 0 until 10) {
            // Uniform scale drawn from [0.02, 0.04).
            val scale = rnd.nextFloat() * 0.02f + 0.02f
            val matrix = FloatArray(16)
            // Along with the scale, the random values passed are one in [0, 10), one in [-8, 8)
            // and an integer angle below 360.
            MatrixUtil.composeMatrix(
                matrix,
                rnd.nextFloat() * (10 + 0) + 0, (rnd.nextFloat() - 0.5f) * 16,
                0f, 0f, rnd.nextInt(360), scale,
                scale, scale
            )
            // advances the random sequence; the value is not used
            rnd.nextInt(20)
            // Placements cycle through the pair models; with 3 models, placements 0 to 9 use 0, 1,
            // 2, 0, 1 and so on. pairModels must be non-empty, and each entry needs at least two
            // items that are Mesh instances.
            val animationIndex = a % animations.size
            for (i in 0 until meshes.size) {
                val mesh = Mesh(animations[animationIndex].items[i] as Mesh)
                mesh.transform(matrix)
                meshes[i].append(mesh)
            }
        }
        for (a in meshes.indices) {
            model.meshes.add(MeshBuffers(meshes[a]))
        }
        model.upgradeMeshes()
        model.loaded = true
        model.showBackFaces = true
        source = game.modelProgram

    }

    /**
     * Mode 1 constructor; the reversed parameter order is what separates this overload from the
     * mode 0 one.
     */
    constructor(game: WorldRenderer, renderer: Renderer) : super(game) {
        mode = 1
        this.game = game
        source = renderer
        target = game.colorProgram
    }

    override fun getProgram(): BaseShaderProgram {
        return when (mode) {
            0 -> source as ColorMesh
            else -> target as TextureMixProgram
        }
    }

    override fun onPositionUpdated(position: Int) {
        val level = game.level as Level
        when (mode) {
            0 -> {
                if (level.items.get(position) != null) {
                    val obj = level.items.get(position)!!
                    if (obj.decor == DecorType.FLOWER) {
                        // One random flag sets both the x offset (+5 or -5) and the rotation (0 or
                        // 180 degrees), so the two always change together.
                        val right = game.random.nextBoolean()
                        val offsetX = (if (right) 1 else -1) * 5
                        val node = RenderNode(
                            target as Model3D, 0, game.plainTexture,
                            offsetX.toFloat(), position.toFloat(),
                            game.zOffset, 1f, 1f, 1f, if (right) 0f else 180f
                        )
                        node.frame0 = 0
                        node.frame1 = 1
                        noTransparent.put(position, node)
                    }
                }
            }
            else -> {
                if (level.tiles.get(position) != null) {
                    if (level.tiles.get(position)
                            .terrain == TerrainType.ROAD && position % 16 == 0
                    ) {
                        // Each qualifying road cell reassigns these shared textures; with
                        // difficulty 5 and three ground textures, index 5 % 3 = 2 is used.
                        game.underlayTexture =
                            game.groundTextures[level.difficulty % game.groundTextures.size]
                        game.backdropTextureA =
                            game.patternTextures[level.difficulty % game.patternTextures.size]
                        val size = 16f
                        // Centred at position + 8 (size / 2).
                        val node = RenderNode(
                            (source as Renderer).spriteModel, 0,
                            game.backdropTextureB, 0f, size / 2 + position, 0f,
                            100f, size, 1f, 0f
                        )
                        node.putExtra(arrayOf(game.edgeTexture, game.overlayTexture))
                        noTransparent.put(position, node)
                    }
                }
            }
        }
    }

    override fun onUpdate() {
        when (mode) {
            0 -> {
                val size = noTransparent.size()
                for (index in 0 until size) {
                    val node = noTransparent.valueAt(index) as RenderNode
                    // All mode 0 nodes share the single model built in the constructor, so this
                    // check holds for every node or for none; break ends the pass at the first
                    // node whose model is unloaded.
                    if (node.model.loaded) {
                        // Progress runs from 0 to 1 over a 100-frame period, and each position
                        // unit shifts the phase by 15 frames; at frame 25 with key 0, sin(pi/2) =
                        // 1 gives progress 1.
                        node.progress =
                            (sin((game.frame.toDouble() + noTransparent.keyAt(index) * 15) * (2 * PI) / 100.0) * 0.5f + 0.5f).toFloat()
                    } else {
                        break
                    }
                }
            }
            else -> {
                val orm = game.backdropTextureA
                if (orm is OffscreenRenderNode) {
                    val items =
                        orm.items
                    if (items.isNotEmpty())
                        // Every item gets the same value: the sine of the time within a 5000 ms
                        // cycle, mapped to 0..2pi, so it ranges from -1 to 1; 1250 ms into the
                        // cycle it is 1.
                        for (a in items) {
                            (a as RenderNode).progress = sin(
                                System.currentTimeMillis() % 5000 / 2500f * PI
                            ).toFloat()

                        }
                }

            }
        }
    }
}
