/*
 * Places cave decoration sprites along the level: for each position reported to onPositionUpdated,
 * a CAVE tile whose position is a multiple of cellSize gets one RenderNode, stored in
 * noTransparent under that position. The four-animation sprite group, the cached texture and the
 * light program are set up once and shared by every node, and getProgram hands that light program
 * to the base class.
 */
package app.game

import app.appset.SharedHelper
import app.render.Model3D
import app.render.ModelCacheBase
import app.render.RenderNode
import app.render.Renderer
import app.render.BaseShaderProgram
import app.render.VertexLightShader
import kotlin.math.max

class CaveDecorLayer(
    renderer: Renderer, val game: game.WorldRenderer
) : ModelCacheBase(game) {

    val spriteGroup: Model3D = Model3D(
        renderer,
        listOf(
            SpriteAnimation(25),
            SpriteAnimation(26),
            SpriteAnimation(27),
            SpriteAnimation(28),
        ), 1f / 30f
    )

    val texture = SharedHelper.cacheTexture(
        renderer.textures, 2131099849,
        0, 0, 0, 0, 62
    )

    val program: VertexLightShader = game.lightProgram

    val minCellSize = 4
    var cellSize = 16

    init {

        // halve the cell size until it is no larger than the minimum
        while (cellSize > minCellSize) {
            // Starting from 16, this runs twice (16 to 8 to 4), so cellSize is 4 after
            // construction and cave nodes land on positions 0, 4, 8 and so on.
            cellSize /= 2
        }

    }

    override fun getProgram(): BaseShaderProgram {
        return program
    }

    override fun onPositionUpdated(position: Int) {

        val level = game.level as Level



        if (level.tiles.get(position) != null) {
            if (level.tiles.get(position).terrain == TerrainType.CAVE) {
                if (position % cellSize == 0) {

                    val rnd = game.random

                    spriteGroup.showBackFaces = true
                    // The index range is never narrower than 0..1, whatever the mesh count.
                    val modelIndex = (rnd.nextInt(max(2, spriteGroup.meshes.size)))
                    val scale = cellSize.toFloat()

                    // Width and depth cover the level sideways: maxHorizontalStep + 2 by heightCount
                    // + 1.
                    val w = (level.maxHorizontalStep + 2).toFloat()
                    val h = (level.heightCount + 1).toFloat()
                    val node = RenderNode(
                        spriteGroup, modelIndex, texture,
                        0f, position + scale / 2, 0f,
                        w, scale, h,
                        rnd.nextInt(2) * 180f
                    )

                    // Lights are taken at the cell centre, position + 2 with cellSize 4; a null
                    // lightMap leaves lights null.
                    node.lights = game.lightMap?.getSortedModels(position + cellSize / 2)
                    noTransparent.put(position, node)
                }

            }
        }


    }
}
