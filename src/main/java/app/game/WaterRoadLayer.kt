/*
 * Provides one of two layers depending on mode. Any mode other than 1 places a single half-scale
 * sprite model, drawn with the fog model program, at position level.length + 10. Mode 1 lays thin
 * strips across each boundary where a ROAD cell and a WATER cell meet at 16-position steps,
 * passing this layer's mirrored-repeat texture to each node as an extra. The untyped context and
 * spriteGroup fields change meaning with the mode and are cast back in getProgram and
 * onPositionUpdated.
 */
package app.game

import android.opengl.GLES20
import app.appset.SharedHelper
import app.render.ColorMesh
import app.render.GlTexture
import app.render.Model3D
import app.render.ModelCacheBase
import app.render.RenderNode
import app.render.Renderer
import app.render.BaseShaderProgram

class WaterRoadLayer(

    renderer: Renderer,
    val game: game.WorldRenderer, val mode: Int
) : ModelCacheBase(game) {

    val context: Any
    val texture: GlTexture
    val spriteGroup: Any
    val scale: Float

    init {
        when {
            // Every mode value except 1 takes this branch, including 0 and 2.
            mode != 1 -> {
                spriteGroup = Model3D(
                    renderer, SpriteAnimation(24),
                    1f, game.fixedNormals
                )
                texture = SharedHelper.cacheTexture(
                    renderer.textures, 2131099744,
                    0, 0, 0, 0, 62
                )
                context = game.fogModelProgram
                scale = 0.5f
            }

            else -> {
                context = renderer
                // Linear filtering with mirrored repeat on both axes; the other branch passes
                // zeros for these arguments.
                texture = SharedHelper.cacheTexture(
                    renderer.textures, 2131099860,
                    GLES20.GL_LINEAR, GLES20.GL_LINEAR,
                    GLES20.GL_MIRRORED_REPEAT, GLES20.GL_MIRRORED_REPEAT,
                    8
                )
                spriteGroup = game.flatProgram
                scale = 1f
            }
        }
    }

    override fun getProgram(): BaseShaderProgram {

        return when {
            mode != 1 -> context as ColorMesh
            else -> spriteGroup as MaskedTextureProgram
        }

    }

    override fun onPositionUpdated(position: Int) {

        val level = game.level as Level
        when {
            mode != 1 -> {
                // Only the position ten past level.length gets a node, and it sits 0.1 below the
                // shared zOffset.
                if (position == level.length + 10) {

                    val node = RenderNode(
                        spriteGroup as Model3D, 0, texture,
                        0f, position.toFloat(),
                        game.zOffset - 0.1f, scale, scale, scale, 0f
                    )
                    noTransparent.put(position, node)
                }
            }
            else -> {
                val renderer = context as Renderer
                if (level.tiles.get(position) != null) {
                    if (position % 16 == 0) {
                        if (level.tiles.get(position)
                                .terrain == TerrainType.ROAD
                        ) {
                            // A road cell followed by water 16 positions later gets a strip of
                            // height 1 centred at position + 16.5, just past the boundary. A
                            // missing tile at position + 16 makes the ?. chain yield null, so no
                            // strip is made.
                            if (level.tiles.get(position + 16)
                                    ?.terrain == TerrainType.WATER
                            ) {
                                val s = scale
                                val node = RenderNode(
                                    renderer.spriteModel, 0,
                                    game.backdropTextureB, 0f, position.toFloat() + 16 + s / 2, 0f,
                                    100f, s, 1f, 0f
                                )
                                node.putExtra(
                                    arrayOf(game.edgeTexture, game.overlayTexture, texture))
                                noTransparent.put(position, node)
                            }
                        }
                        if (level.tiles.get(position)
                                .terrain == TerrainType.WATER
                        ) {
                            // Water followed by road centres the strip at position + 15.5, just
                            // before the boundary, so in both cases the strip lies on the water
                            // side.
                            if (level.tiles.get(position + 16)
                                    ?.terrain == TerrainType.ROAD
                            ) {
                                val s = scale
                                val node = RenderNode(
                                    renderer.spriteModel, 0,
                                    game.backdropTextureB, 0f, position.toFloat() + 16 - s / 2, 0f,
                                    100f, s, 1f, 0f
                                )
                                node.putExtra(
                                    arrayOf(game.edgeTexture, game.overlayTexture, texture))
                                // A tile has one terrain, so at most one of the two branches
                                // stores a node under this position.
                                noTransparent.put(position, node)
                            }
                        }
                    }
                }
            }
        }

    }

}
