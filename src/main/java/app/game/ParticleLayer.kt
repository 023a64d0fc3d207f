/*
 * Creates one of two sets of animated decoration nodes, picked by mode. The constructor builds a
 * model and a cached texture, and both modes share the game's ambilight shader. When a position is
 * updated, a level item there with the matching decor gets a randomly scaled node, placed to one
 * side and stored under that position in the base class's noTransparent collection. Each update
 * then changes the blend of every node. Mode 1 drives it from a sine of the frame counter, and the
 * other modes fade it up in steps.
 */
package app.game

import asd.kids_games.abstract_game.princess_wings.R
import app.render.AmbilightShader
import app.render.GameRenderer
import app.render.GlTexture
import app.render.Model3D
import app.render.ModelCacheBase
import app.render.RenderNode
import app.render.BaseShaderProgram
import app.appset.SharedHelper

/**
 * Particle layer rendering.
 */
class ParticleLayer : ModelCacheBase {
    val mode: Int
    val game: GameState
    override val drawer: AmbilightShader
    val model: Model3D
    val texture: GlTexture

    override fun getProgram(): BaseShaderProgram = drawer

    /**
     * Any mode other than 1 takes the else branch. In both branches the model lists exactly two
     * frames, which the nextFrame = 1 set in onPositionUpdated relies on.
     */
    constructor(renderer: GameRenderer, game: GameState, mode: Int) : super(game) {
        this.mode = mode
        this.game = game
        when (mode) {
            1 -> {
                model = Model3D(renderer, listOf(AnimationFrame(17), AnimationFrame(18)), 0.13f)
                texture = SharedHelper.cacheTexture(renderer.context, R.drawable.sparks)
                model.doubleSided = true
                drawer = game.ambilightShader
            }
            else -> {
                // Frame 16 appears twice, so blending from frame 0 to frame 1 shows one unchanging
                // pose while index 1 stays valid.
                model = Model3D(renderer, listOf(AnimationFrame(16), AnimationFrame(16)), 1f / 20)
                texture = SharedHelper.cacheTexture(renderer.context, R.drawable.mayak)
                drawer = game.ambilightShader
            }
        }
    }

    /**
     * Only mode 0 checks for KAMUSH; every other mode, including 1, checks for KUVSHINKA.
     * Positions with no item, or with another decor, get no node.
     */
    override fun onPositionUpdated(position: Int) {
        when (mode) {
            0 -> {
                if (game.level!!.items[position] != null) {
                    val cell = game.level!!.items[position]!!
                    if (cell.decor == DecorType.KAMUSH) {
                        // Scale lies in [0.1, 0.6). A nextFloat of 0.8 gives 0.4 + 0.1 = 0.5,
                        // applied equally on all three axes.
                        val scale = game.random.nextFloat() / 2f + .1f
                        // The offset's size is 5 to 24 with a random sign, so the node sits to
                        // either side of the centre line. nextInt 10 with a false boolean gives
                        // -15.
                        val offsetX = ((game.random.nextInt(20) + 5) * (if (game.random.nextBoolean()) 1 else -1)).toFloat()
                        val node = RenderNode(model, 0, texture,
                                offsetX,
                                position.toFloat(),
                                game.baseZ,
                                scale,
                                scale,
                                scale, 0f)
                        node.nextFrame = 1
                        noTransparent!!.put(position, node)
                    }
                }
            }
            else -> {
                if (game.level!!.items[position] != null) {
                    val cell = game.level!!.items[position]!!
                    if (cell.decor == DecorType.KUVSHINKA) {
                        val scale = game.random.nextFloat() / 2f + .1f
                        val offsetX = ((game.random.nextInt(20) + 5) * (if (game.random.nextBoolean()) 1 else -1)).toFloat()
                        val node = RenderNode(model, 0, texture,
                                offsetX,
                                position.toFloat(),
                                game.baseZ,
                                scale,
                                scale,
                                scale, 0f)
                        node.nextFrame = 1
                        noTransparent!!.put(position, node)
                    }
                }
            }
        }
    }

    override fun onUpdate() {
        when (mode) {
            1 -> {
                val nodes = noTransparent
                val size = nodes!!.size()
                // The phase is the frame counter modulo 160, divided by 60, times pi. Frame 30
                // gives sin(0.5 pi) = 1 and frame 90 gives sin(1.5 pi) = -1, so blend swings over
                // the full sine range.
                for (i in 0 until size) {
                    (nodes.valueAt(i) as RenderNode).blend = Math.sin((game.frame % 160 / 60f * Math.PI)).toFloat()
                }
            }
            else -> {
                val nodes = noTransparent
                val size = nodes!!.size()
                for (i in 0 until size) {
                    val node = nodes.valueAt(i) as RenderNode
                    // Nodes fade in by .05 per update and stop once blend reaches 1; from 0 that
                    // takes 20 updates.
                    if (node.blend < 1f) node.blend += .05f
                }
            }
        }
    }
}
