/*
 * Keeps one full-screen sky node. init builds the model, three textures, the interpolating shader
 * and the node, and stores the node once. onUpdate then picks the texture by level, places the
 * node from the camera's view direction and advances a blend value from the clock. getProgram
 * returns the same sky shader that drawer exposes.
 */
package app.game

import asd.kids_games.abstract_game.princess_wings.R
import math.MatrixUtil
import app.render.GameRenderer
import app.render.GlTexture
import app.render.Model3D
import app.render.ModelCacheBase
import app.render.RenderNode
import app.render.BaseShaderProgram
import app.render.TransformGroup
import app.render.Vector3
import app.appset.SharedHelper

/**
 * Draws a single sky node stored under key 0. clear, remove and onPositionUpdated do nothing, so
 * the node is never dropped or duplicated.
 */
class SkyLayer(val renderer: GameRenderer, val game: GameState) : ModelCacheBase(game) {
    val textures: Array<GlTexture?>
    val shader: SkyInterpolateProgram
    val node: RenderNode

    override val drawer: SkyInterpolateProgram
        get() = shader

    override fun getProgram(): BaseShaderProgram = drawer

    init {
        val drawer = SkyInterpolateProgram(renderer)
        val drawable = Model3D(renderer, R.raw.sky, 60)
        textures = arrayOf<GlTexture?>(
                SharedHelper.cacheTexture(renderer.context, R.drawable.sky),
                SharedHelper.cacheTexture(renderer.context, R.drawable.sky1),
                SharedHelper.cacheTexture(renderer.context, R.drawable.sky2)
        )
        shader = drawer
        node = RenderNode(drawable, 0, textures[0]!!, FloatArray(16))
        drawable.doubleSided = true
        node.nextFrame = 1
        node.color = floatArrayOf(1.5f, 1.5f, 1.5f, 1f)
        noTransparent!!.put(0, node)
    }

    override fun onUpdate() {
        // Pick the texture for the current level
        val index = (game.level as Level).number
        // Cycles through the three skies by level number, for example level 3 uses the first sky
        // again.
        node.texture = textures[index % textures.size]
        val camera = game.viewProjection.camera as TransformGroup
        // The vector runs from the camera origin to its offset and is made unit length, so the
        // sky's shift doesn't depend on camera distance.
        val direction = Vector3(camera.offset) - camera.origin
        direction.normalize()
        // Same aspect-ratio scaling as the fixed node in SceneLayer. Depth 0.999999 keeps the sky
        // behind everything else.
        val scale = 5f / renderer.heightPixels * renderer.widthPixels
        // A direction x of 1 moves the sky 3 units left, and a direction z of 1 moves its centre
        // from 0.5 down to -2.
        val x = 0f - direction.values[0] * 3
        val y = 0.5f - direction.values[2] * 2.5f
        MatrixUtil.setTransform(node.matrix, x, y, .999999f, 0F, 0F, scale, 1f, 1f)
        // Repeats every 100 seconds, and its magnitude is always below 1.
        node.blend = -System.nanoTime() % 100000000000L / 1e11f
    }

    override fun remove(index: Int) {
        // Do nothing
    }

    override fun onPositionUpdated(position: Int) {
        // Do nothing
    }

    override fun clear() {
        // Do nothing
    }
}
