/*
 * Builds, per variant, one model and one texture shared by all nodes of a pickup kind. Variant 1
 * loads a scaled part model. Variant 2 builds its model by hand from a rotated, scaled mesh. Every
 * position update checks the level's pickup at index i and stores a node under key i in the
 * inherited noTransparent only when its kind matches.
 */
package app.game

import asd.kids_games.abstract_game.princess_wings.R
import app.render.GlTexture
import app.render.Model3D
import app.render.MeshBuffers
import app.render.Mesh
import app.render.ModelCacheBase
import app.render.RenderNode
import app.render.BaseShaderProgram
import app.render.GameRenderer as RenderGameRenderer
import game.WorldRenderer
import math.MatrixUtil
import app.appset.SharedHelper

/**
 * PickupLayer holds one Model3D mesh and texture for one kind of level object.
 * It creates a RenderNode for each object of that kind in the level.
 */
class PickupLayer(
    renderer: RenderGameRenderer,
    owner: WorldRenderer,
    val variant: Int,
) : ModelCacheBase(owner) {
    /**
     * Typed alias of the owner passed to ModelCacheBase, used for level and program lookups.
     */
    val game: WorldRenderer = owner

    /**
     * The same Model3D object is given to every node this layer creates.
     */
    val layer: Model3D

    /**
     * The texture given, alongside layer, to every node.
     */
    val image: GlTexture

    /**
     * Kotlin requires both layer and image to be assigned on every branch. Variant 0, and any
     * value other than 1 or 2, takes the else branch: SpriteAnimation(22) with topbig.
     */
    init {
        when (variant) {
            1 -> {
                layer = Model3D(
                    renderer,
                    CodecTables(0),
                    0.01f
                )

                image = SharedHelper.cacheTexture(
                    renderer.textures,
                    R.drawable.back,
                    0,
                    0,
                    0,
                    0,
                    62
                )
            }

            2 -> {
                // Part 23 is wrapped in a mesh at scale 1, then transformed below before any
                // buffers are made from it.
                val animation = SpriteAnimation(23)
                val matrix = FloatArray(16)
                val mesh = Mesh(animation, 1.0f)
                val model = Model3D(renderer)
                layer = model
                // Rotate by 90 degrees and scale the mesh down
                MatrixUtil.setTransform(matrix, 0f, 0f, 0f, 90f, 0f, 0.02f, 0.02f, 0.02f)
                // The transform runs before MeshBuffers is built, so the buffers are made from the
                // rotated, scaled mesh.
                mesh.transform(matrix)
                // A failure here is printed, then the !! below throws NullPointerException.
                // Construction with variant 2 fails either way.
                val buffers: MeshBuffers? = try {
                    MeshBuffers(mesh)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    null
                }
                model.meshes.add(buffers!!)
                model.upgradeMeshes()
                model.showBackFaces = true

                image = SharedHelper.cacheTexture(
                    renderer.textures,
                    R.drawable.item,
                    0,
                    0,
                    0,
                    0,
                    62
                )
            }

            else -> {
                layer = Model3D(
                    renderer,
                    SpriteAnimation(22),
                    0.01f
                )

                image = SharedHelper.cacheTexture(
                    renderer.textures,
                    R.drawable.topbig,
                    0,
                    0,
                    0,
                    0,
                    62
                )
            }
        }
    }

    /**
     * Fills slot i only when pickup i exists and matches this layer's kind: 0 for Crush, 1 for
     * Coin, anything else for Fly. Other slots are left untouched. A level that is not a Level
     * throws ClassCastException.
     */
    override fun onPositionUpdated(i: Int) {
        when (variant) {
            0 -> {
                val crush = (game.level as Level).pickups[i]
                if (crush != null && crush.kind == PickupType.Crush) {
                    // The lane becomes the node's x, so a pickup in lane -2 is drawn at x = -2.
                    val x = crush.x
                    // Placed one unit above the pickup's height. The index i is used as the middle
                    // coordinate, and the last argument is i * 15, so index 4 gives 60.
                    val z = (crush.height + 1).toFloat()

                    // Create a render node for the item
                    val node = RenderNode(
                        layer,
                        0,
                        image,
                        x, i.toFloat(), z, 1f, 1f, 1f,
                        (i * 15).toFloat()
                    )
                    // Stores under key i, replacing any node already held there, so a repeated
                    // update for one index doesn't add a second node.
                    noTransparent[i] = node
                }
            }

            1 -> {
                val coin = (game.level as Level).pickups[i]
                if (coin != null && coin.kind == PickupType.Coin) {
                    val x = coin.x
                    // Same placement as variant 0: a pickup at height 2 and index 7 gives z 3, a
                    // middle coordinate of 7 and a last argument of 105.
                    val z = (coin.height + 1).toFloat()

                    // Create a render node for the coin
                    val node = RenderNode(
                        layer,
                        0,
                        image,
                        x, i.toFloat(), z, 1f, 1f, 1f,
                        (i * 15).toFloat()
                    )
                    noTransparent[i] = node
                }
            }

            else -> {
                // Variant 2 and every other value land here, so all of them show Fly pickups.
                val booster = (game.level as Level).pickups[i]
                if (booster != null && booster.kind == PickupType.Fly) {
                    val x = booster.x
                    val z = (booster.height + 1).toFloat()

                    // Create a render node for the item
                    val node = RenderNode(
                        layer,
                        0,
                        image,
                        x, i.toFloat(), z, 1f, 1f, 1f,
                        (i * 15).toFloat()
                    )
                    noTransparent[i] = node
                }
            }
        }
    }

    /**
     * Every variant returns the same game.foggedProgram program.
     */
    override fun getProgram(): BaseShaderProgram {
        return when (variant) {
            0 -> {
                game.foggedProgram
            }
            1 -> {
                game.foggedProgram
            }
            else -> {
                game.foggedProgram
            }
        }
    }
}
