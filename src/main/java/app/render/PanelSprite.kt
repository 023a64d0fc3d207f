package app.render

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The type picks the content: 1 is start_label text, 2 is start text, 3 is the next drawable, any
 * other type is the ramka0 frame.
 */
public open class PanelSprite public constructor(
    public val owner: SpeedController,
    public val type: Int,
) : Widget(owner.scene, owner.scene.renderer.appContext) {
    init {
        when (type) {
            1 -> {
                val cache: TextureCache = renderer.textures
                val label: String = owner.scene.renderer.appContext.app.getString(R.string.start_label)
                addSprite()
                addTexture(cache.createTextTexture(label), true)
                (children.first() as TextureSprite2).scale = 0.9f
            }

            2 -> {
                val cache: TextureCache = renderer.textures
                val label: String = owner.scene.renderer.appContext.app.getString(R.string.start)
                // The text is tinted opaque yellow, RGBA 1, 1, 0, 1.
                addTexture(cache.createTextTexture(label), true)
                (children.first() as TextureSprite2).color = floatArrayOf(1f, 1f, 0f, 1f)
            }

            3 -> {
                addTexture(renderer.textures.cacheTexture(R.drawable.next))
            }

            else -> {
                val tex: GlTexture = owner.scene.renderer.ramka0
                addTexture(tex)
            }
        }
    }

    override fun onInit() {
        when (type) {
            1 -> {
                val s: SpeedController = owner
                // Flips speedMode between 0 and 1.
                s.speedMode = (s.speedMode + 1) % 2
                s.panel.visible = false
                s.toggle.initialized = true
            }
        }
    }

    override fun registerSprites() {
        when (type) {
            0 -> {
                val s: SpeedController = owner
                val j: Job? = s.job
                // registerSprites runs repeatedly. This check starts a new LevelUpdateCoroutine
                // only when no job exists or the previous one completed, so updates never stack.
                if (j == null || j.isCompleted) {
                    s.job = ExecutorHolder.scope.launch { LevelUpdateCoroutine(s, s.scene).run() }
                }
                super.registerSprites()
            }

            else -> super.registerSprites()
        }
    }

    override fun redraw() {
        when (type) {
            0 -> {
                val s: SpeedController = owner
                // Only the width depends on orientation: half in landscape, full in portrait. y =
                // 0.425 * startSpeed + 0.75, so startSpeed 0 gives 0.75 and startSpeed 1 gives
                // 1.175.
                if (s.scene.renderer.appContext.aspect > 1.0) {
                    width = 0.5f
                    height = 0.5f
                    x = 0.5f
                    y = 0.5f * 0.85f * s.startSpeed + (1 - 0.5f / 2.0f)
                } else {
                    width = 1.0f
                    height = 0.5f
                    x = 0.5f
                    y = 0.5f * 0.85f * s.startSpeed + (1 - 0.5f / 2.0f)
                }
                super.redraw()
            }
            1 -> {
                // Types 1, 2 and the rest are sized and placed relative to owner.target. Type 1 is
                // 60% wide and 12% tall, centred 0.43 heights below the target's centre.
                val target: Widget = owner.target
                width = target.width * 0.6f
                height = target.height * 0.12f
                x = target.x
                y = target.y - target.height * 0.43f
                super.redraw()
            }
            2 -> {
                val target: Widget = owner.target
                width = target.width * 0.3f
                height = target.height * 0.12f
                // Shifted left by a fifth of the target width.
                x = target.x - target.width * 0.2f
                y = target.y - target.height * 0.3f
                super.redraw()
            }
            else -> {
                val target: Widget = owner.target
                x = target.x
                // The frame covers 95% by 70% of the target, raised by 0.1 heights.
                y = target.y + 0.1f * target.height
                width = target.width * 0.95f
                height = target.height * 0.7f
                super.redraw()
            }
        }
    }
}
