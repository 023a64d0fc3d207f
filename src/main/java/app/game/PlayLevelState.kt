package app.game

import ads.zenvovel.ZenvovelInterstitialAds
import app.render.DigitCounter
import app.render.GlTexture
import app.render.MainScene
import app.render.MenuScene
import app.render.Screen
import app.render.SpriteGroup
import app.render.Vector4

class PlayLevelState(w1: MainScene) : Screen(w1)
{
    var currentLevel: Level? = null
    lateinit var sprites: ArrayList<Any>
    var callbacks: ArrayList<Any>? = null
    var counterA: DigitCounter? = null
    var counterB: DigitCounter? = null

    override fun tick()
    {

        val w = sprites.iterator()
        while (w.hasNext())
        {
            val transform = w.next() as Transform

        }


        // Every callback must be a DigitCounter; each one's onChanged runs on every tick.
        if (callbacks != null)
        {
            val c = callbacks?.iterator()
            if (c != null)
                while (c.hasNext())
                {
                    val w = c.next() as DigitCounter

                    w.onChanged.invoke()

                }
        }


        val scene = scene3D

        // The menu becomes the default whenever the app's game is not this level. The phase
        // handling below can still override it.
        if (scene.app.game != currentLevel)
        {
            scene.defaultNode = scene.menu

        }

        val level = currentLevel
        if (level != null)
        {
            when (level.phase)
            {
                LevelPhase.PAUSE ->
                {
                    scene.defaultNode = scene.pause

                }

                LevelPhase.RUNNING_RUNNING , LevelPhase.RUNNING_STOPPING ->
                {
                    // The result screen is built only once speed exceeds scale. While the level
                    // state is null, the score handler is shown instead.
                    if (level.speed > level.scale)
                    {
                        val state = level.state
                        if (state == null)
                        {
                            scene.defaultNode = scene.scoreHandler
                        }
                        else
                        {
                            // The HUD scene is created lazily and stored in scene.hud, so later
                            // results reuse the same instance.
                            var hud = scene.hud
                            if (hud == null)
                            {
                                val menuScene = MenuScene(scene.host.root)
                                hud = menuScene
                                scene.hud = menuScene
                            }

                            val won = state.won
                            val score = state.score
                            val bestScore = state.bestScore
                            val icons = state.icons
                            val rightButton = hud.rightButton
                            val leftButton = hud.leftButton
                            val subtitle = hud.subtitle
                            val iconTemplate = hud.iconTemplate
                            hud.won = won
                            hud.score = score
                            hud.bestScore = bestScore
                            hud.icons = icons
                            // Timer, title and subtitle z, item and button w, and overlay alpha
                            // are all zeroed before update(), so every result starts from the same
                            // values.
                            hud.time = 0.0f

                            // Title text and colour depend on the result
                            val title = hud.title
                            title.from!!.z = 0.0f
                            title.to!!.z = 0.0f
                            val titleSprite = title.sprites.first()
                            val hudScene = hud.scene3D
                            val app = hudScene.app
                            // The title string is chosen by won. A win sets green and blue to 1; a
                            // loss sets them to 0, leaving only the red channel as it was.
                            val text = if (won) app.getString(2131427441) else app.getString(2131427401)
                            titleSprite.texture = hudScene.host.textRenderer.createTexture(text)
                            if (won)
                            {
                                title.sprites.first().color[1] = 1.0f
                                title.sprites.first().color[2] = 1.0f
                            }
                            else
                            {
                                title.sprites.first().color[1] = 0.0f
                                title.sprites.first().color[2] = 0.0f
                            }
                            title.update()

                            subtitle.from!!.z = 0.0f
                            subtitle.to!!.z = 0.0f
                            subtitle.update()

                            val overlay = hud.overlay
                            overlay.alpha = 0.0f
                            overlay.update()

                            for (item in hud.items)
                            {
                                item.from!!.w = 0.0f
                                item.to!!.w = 0.0f
                                item.update()
                            }

                            leftButton.from!!.w = 0.0f
                            leftButton.to!!.w = 0.0f
                            leftButton.update()

                            rightButton.from!!.w = 0.0f
                            rightButton.to!!.w = 0.0f
                            rightButton.update()

                            // Replace the icon nodes of the previous result
                            hud.nodes.removeAll(hud.iconNodes.toSet())
                            hud.iconNodes = (icons as Iterable<GlTexture>).map { texture ->
                                val iconNode = SpriteGroup(hud, hudScene.host)
                                iconNode.setup()
                                iconNode.addSprite(texture, true)
                                iconNode.sprites.last().scale = 0.7f
                                // Each icon copies the template's x, y and z, with w set to 0 and
                                // the sprite scaled to 0.7.
                                iconNode.from = Vector4(iconTemplate.from!!.x, iconTemplate.from!!.y, iconTemplate.from!!.z, 0.0f)
                                iconNode.to = Vector4(iconTemplate.to!!.x, iconTemplate.to!!.y, iconTemplate.to!!.z, 0.0f)
                                iconNode
                            }

                            // An ad is offered only after a lost level
                            var showAd = false
                            if (!won)
                            {
                                val adManager = app.adManager
                                val adApp = adManager.app
                                val keys = adManager.keys
                                var interstitialReady = false
                                // A slot with an available interstitial, or canShowAd(), enables
                                // the ad. Keys with no slot are skipped. An Exception or Error
                                // during the lookup is logged and leaves interstitialReady false,
                                // so the tick goes on.
                                try
                                {
                                    for (index in 0 until keys.size)
                                    {
                                        val slot = adManager.slots[keys[index]]
                                        if (slot != null)
                                        {
                                            val interstitial = (slot as ZenvovelInterstitialAds).interstitial
                                            if (interstitial != null && interstitial.isAvailable)
                                            {
                                                interstitialReady = true
                                                break
                                            }
                                        }
                                    }
                                }
                                catch (e: Exception)
                                {
                                    adApp.logger.logException(e)
                                }
                                catch (e: Error)
                                {
                                    adApp.logger.logException(e)
                                }
                                if (interstitialReady || app.adManager.canShowAd())
                                {
                                    showAd = true
                                }
                            }
                            hud.showAd = showAd

                            var host1 = scene.hud

                            if (host1 == null)
                            {
                                val menuScene = MenuScene(scene.host.root)
                                host1 = menuScene
                                scene.hud = menuScene
                            }

                            scene.defaultNode = host1
                        }
                    }
                }

                else ->
                {}
            }

        }

        // The parent tick runs after the default node has been chosen for this frame.
        super.tick()
    }

    override fun onEnter()
    {
        val scene = scene3D

        // Entering this state always starts on the pause node.
        scene.defaultNode = scene.pause

    }

    override fun onExit()
    {
        val scene = scene3D
        scene.host.app.logger.log("Play level${scene.host.app.game.difficulty}")
    }

}
