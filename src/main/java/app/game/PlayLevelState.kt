/*
 * Runs the play screen each tick by firing the change callback of every counter in callbacks and
 * then choosing the scene's default node from the level being played. If the app's game is no
 * longer currentLevel, the scene goes to the menu. A paused level sends it to the pause screen. In
 * the pre- or post-scene phase, once speed exceeds scale, the scene goes to a fade-out when the
 * level has no state, and otherwise to a results screen filled from that state. sprites must be
 * assigned and onShown called before the first tick so that currentLevel names the level in play.
 */
package app.game

import ads.zenvovel.ZenvovelInterstitialAds
import app.appset.SharedHelper
import app.render.Button3DParams
import app.render.DigitCounter
import app.render.GamePhase
import app.render.GlTexture
import app.render.MainScene
import app.render.ResultsScreen
import app.render.Screen
import app.render.SelectableItem
import app.render.WidgetSprite

class PlayLevelState(mainScene: MainScene) : Screen(mainScene)
{
    /**
     * Set by onShown and compared with the app's game on every tick.
     */
    var currentLevel: Level? = null
    /** The result screen, built on the first result. */
    var resultsScreen: ResultsScreen? = null
    /**
     * lateinit, so a tick before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var sprites: ArrayList<Any>
    /**
     * Every entry is cast to DigitCounter in tick, so an entry of any other type throws
     * ClassCastException there.
     */
    var callbacks: ArrayList<Any>? = null
    /**
     * scoreCounter and energyCounter are written by LevelUpdateTask: the score in mode 0, and the
     * energy with its digit colours in other modes.
     */
    var scoreCounter: DigitCounter? = null
    var energyCounter: DigitCounter? = null

    override fun tick()
    {

        val w = sprites.iterator()
        while (w.hasNext())
        {
            w.next()

        }


        // A null list skips the callbacks.
        if (callbacks != null)
        {
            val counters = callbacks?.iterator()
            if (counters != null)
                while (counters.hasNext())
                {
                    val counter = counters.next() as DigitCounter

                    counter.onChanged.invoke()

                }
        }


        val scene = scene3D

        // Later assignments in the same tick win, so a paused level or a shown result replaces
        // this menu choice.
        if (scene.app.game != currentLevel)
        {
            scene.defaultNode = scene.getMenu()

        }

        val level = currentLevel
        if (level != null)
        {
            // Phases other than Pause, PreScene and PostScene leave defaultNode unchanged.
            when (level.phase)
            {
                GamePhase.Pause ->
                {
                    scene.defaultNode = scene.pauseScreen

                }

                GamePhase.PreScene , GamePhase.PostScene ->
                {
                    // The scene stays as it is until speed passes scale. For example, speed 1.2
                    // against scale 1.0 opens the fade-out or the results, while equal values do
                    // not.
                    if (level.speed > level.scale)
                    {
                        val state = level.state
                        if (state == null)
                        {
                            // A level without a state has no result to show, so it only fades out.
                            scene.defaultNode = scene.fadeOutScene
                        }
                        else
                        {
                            // The HUD scene is created lazily and kept in resultsScreen, so later
                            // results reuse the same instance.
                            var resultsScreen = this.resultsScreen
                            if (resultsScreen == null)
                            {
                                val newScreen = ResultsScreen(scene.host.root)
                                resultsScreen = newScreen
                                this.resultsScreen = newScreen
                            }

                            val won = state.isSuccess
                            val score = state.levelScore
                            val bestScore = state.maxScore
                            val icons = state.unlockedPaints
                            val rightButton = resultsScreen.startItem
                            val leftButton = resultsScreen.exitItem
                            val subtitle = resultsScreen.rightPanel
                            val iconTemplate = resultsScreen.frame
                            // The splash on the counted score is for a win; the gauge counts up
                            // to the score and the stars compare it with the best possible.
                            resultsScreen.won = won
                            resultsScreen.score = score
                            resultsScreen.bestScore = bestScore
                            resultsScreen.time = 0.0f

                            // Title text and colour depend on the result
                            val title = resultsScreen.leftPanel
                            // Title and subtitle start this result with width 0, and the bars and
                            // both buttons start with height 0, so every result begins from
                            // collapsed geometry rather than from where the last one ended.
                            title.normalSprite!!.sizeX = 0.0f
                            title.selectedSprite!!.sizeX = 0.0f
                            val titleSprite = title.sprites.first()
                            val hudScene = resultsScreen.scene3D
                            val app = hudScene.app
                            // The title string depends only on won. It is rendered into a fresh
                            // texture from the HUD host's textures.
                            val text = if (won) app.getString(2131427441) else app.getString(2131427401)
                            titleSprite.texture = SharedHelper.createTextTexture(hudScene.host.textures, text, 0, 62)
                            // The green and blue channels go to 1 on a win and to 0 on a loss. The
                            // red channel is left as it was.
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

                            subtitle.normalSprite!!.sizeX = 0.0f
                            subtitle.selectedSprite!!.sizeX = 0.0f
                            subtitle.update()

                            // The score gauge draws nothing while its value is 0.
                            val overlay = resultsScreen.gauge
                            // Resetting to 0 and redrawing clears the previous result's gauge.
                            overlay.value = 0
                            overlay.redraw()

                            for (item in resultsScreen.bars)
                            {
                                item.normalSprite!!.sizeY = 0.0f
                                item.selectedSprite!!.sizeY = 0.0f
                                item.update()
                            }

                            leftButton.normalSprite!!.sizeY = 0.0f
                            leftButton.selectedSprite!!.sizeY = 0.0f
                            leftButton.update()

                            rightButton.normalSprite!!.sizeY = 0.0f
                            rightButton.selectedSprite!!.sizeY = 0.0f
                            rightButton.update()

                            // Replace the icon nodes of the previous result
                            resultsScreen.children.removeAll(resultsScreen.slots.toSet())
                            resultsScreen.touchTargets.removeAll(resultsScreen.slots.toSet())
                            resultsScreen.observers.removeAll(resultsScreen.slots.toSet())
                            // Builds one SelectableItem per unlocked texture, so an empty
                            // collection leaves the screen with no icon slots.
                            resultsScreen.slots = (icons as Iterable<GlTexture>).map { texture ->
                                val iconNode = SelectableItem(resultsScreen, hudScene.host)
                                iconNode.addSprite()
                                iconNode.addSprite(texture, true)
                                (iconNode.children.last() as WidgetSprite).scale = 0.7f
                                // Each icon copies the template's place and width, with height 0
                                // and the sprite scaled to 0.7.
                                iconNode.normalSprite = Button3DParams(iconTemplate.normalSprite!!.x, iconTemplate.normalSprite!!.y, iconTemplate.normalSprite!!.sizeX, 0.0f)
                                iconNode.selectedSprite = Button3DParams(iconTemplate.selectedSprite!!.x, iconTemplate.selectedSprite!!.y, iconTemplate.selectedSprite!!.sizeX, 0.0f)
                                iconNode
                            }
                            // items and slots share the same list.
                            resultsScreen.items = resultsScreen.slots

                            // An ad is offered only after a lost level
                            var showAd = false
                            // The check walks priorities in order and stops at the first slot
                            // whose interstitial reports itself available. Keys with no slot are
                            // skipped.
                            if (!won)
                            {
                                val adManager = app.adManager
                                val adApp = adManager.app
                                val keys = adManager.priorities
                                var interstitialReady = false
                                try
                                {
                                    for (index in 0 until keys.size)
                                    {
                                        val slot = adManager.slots[keys[index]]
                                        if (slot != null)
                                        {
                                            // A slot of another type throws ClassCastException.
                                            // That is caught below and logged, and the loop ends
                                            // at that point.
                                            val interstitial = (slot as ZenvovelInterstitialAds).interstitialAd
                                            if (interstitial != null && interstitial.isAvailable())
                                            {
                                                interstitialReady = true
                                                break
                                            }
                                        }
                                    }
                                }
                                catch (e: Exception)
                                {
                                    // A thrown Exception or Error ends the search without a ready
                                    // interstitial, unless one was already found.
                                    adApp.logger.logError(e)
                                }
                                catch (e: Error)
                                {
                                    adApp.logger.logError(e)
                                }
                                // Either a ready interstitial or canShowAd is enough to mark the
                                // ad.
                                if (interstitialReady || app.adManager.canShowAd())
                                {
                                    showAd = true
                                }
                            }
                            resultsScreen.showAd = showAd

                            var host1 = this.resultsScreen

                            if (host1 == null)
                            {
                                val newScreen = ResultsScreen(scene.host.root)
                                host1 = newScreen
                                this.resultsScreen = newScreen
                            }

                            // The reused or newly built results screen becomes what the scene
                            // shows.
                            scene.defaultNode = host1
                        }
                    }
                }

                else ->
                {}
            }

        }

        // The parent tick runs after defaultNode has been chosen for this tick.
        super.tick()
    }

    override fun onBack()
    {
        val scene = scene3D

        // Back always opens the pause screen, whatever the level's phase.
        scene.defaultNode = scene.pauseScreen

    }

    override fun onShown()
    {
        val scene = scene3D
        // The level shown now is the one this screen plays until the app's game changes.
        currentLevel = scene.app.getGame()
        // Logs the difficulty of the app's current game.
        scene.host.app.logger.log("Play level${scene.host.app.getGame().difficulty}")
    }

}
