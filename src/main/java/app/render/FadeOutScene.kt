/*
 * Screen that fades a full-screen stars layer in over fadeFrames ticks and then picks what comes
 * next: an interstitial ad, a one-time feedback panel, or the menu. frame counts ticks from
 * refresh(), and the choice is made on the tick where frame reaches fadeFrames. After fadeFrames
 * plus holdFrames ticks the menu is set as the default node regardless. onPause moves the current
 * level forward by one, capped at levelId, and copies it into the level list selection.
 */
package app.render

import asd.kids_games.abstract_game.princess_wings.R
import app.appset.SharedHelper

class FadeOutScene(mainScene: MainScene) : Screen(mainScene) {
    var frame = 0
    var fadeFrames = 60  // число кадров плавного появления слоя
    var holdFrames = 180 // число кадров ожидания после появления
    val overlay: PlainWidget  // сам слой затухания
    init {
        // 1. Создаем слой с текстурой, изначально полностью прозрачной
        val layer = PlainWidget(this, mainScene.host)
        layer.addTexture(SharedHelper.createTextureFromArgs(mainScene.host.textures, R.drawable.stars, 0, 0, 0, 0, 62))
        layer.children[0].color = floatArrayOf(1.0f, 1.0f, 1.0f, 0.0f)

        // 2. Растягиваем слой на весь экран
        layer.apply {
            width = 1.0f
            height = 1.0f
            x = 0.5f
            y = 0.5f
        }
        overlay = layer
    }

    override fun tick()
    {
        // frame is incremented before use, so the first tick after refresh computes alpha with
        // frame 1. The fade block runs while the pre-increment value is at most fadeFrames.
        val previous = frame++
        val main = scene

        if (previous <= fadeFrames)
        {
            var handled = 0
            val color = overlay.children[0].color
            // Alpha rises with frame. With fadeFrames 60, frame 1 gives 1 - 0.98 = 0.02 because of
            // the 0.98 cap, frame 30 gives 0.5 and frame 60 gives 1.
            color[3] = 1f - Math.min(0.98f, 1f - frame * 1.0f / fadeFrames)

            // Runs once per fade, on the tick where frame reaches fadeFrames.
            if (frame == fadeFrames)
            {
                val app = main.app
                val adManager = app.adManager()
                // An ad is shown only if at least adInterval ms have passed since lastShownAt and
                // the manager reports ready. The scene then stays until the hold timeout below.
                if (adManager != null && (if (System.currentTimeMillis() - adManager.lastShownAt < adManager.app.adInterval) false else adManager.isReady()))
                {
                    Logger.logWithTag("TMP", "canShowInterstitialAd")
                    app.adManager()?.showInterstitial()
                }
                else
                {
                    // один раз просим отзыв, когда пройдено достаточно уровней
                    val feedback = app.preferences().getString("feedback")
                    // feedback is stored as a string, and any value other than "true" counts as
                    // not yet asked. The prompt also requires a levelId of at least 5.
                    if ((feedback == null || !feedback.toBoolean()) && app.config.levelId >= 5)
                    {
                        app.preferences.saveValue(true, "feedback")
                        // Resetting lastShownAt makes the ad interval count from this prompt, so
                        // no interstitial follows right after it.
                        app.adManager()?.lastShownAt = System.currentTimeMillis()
                        val feedbackScene = app.gameManager.root
                        feedbackScene.defaultNode = feedbackScene.feedbackPanel
                        handled = 1
                    }
                    if (handled == 0)
                    {
                        // Neither ad nor feedback was shown, so the menu is set at once instead of
                        // after the hold.
                        main.defaultNode = main.getMenu()
                    }
                }
            }
        }

        // With the defaults this is tick 240, and from then on every tick assigns the menu again.
        if (frame >= fadeFrames + holdFrames)
        {
            main.defaultNode = main.getMenu()
        }

        super.tick()
    }

    override fun onPause()
    {
        val app = scene.app
        val maxLevel = app.config.levelId
        // Example: levelId 5 and currentLevel 3 give 4, while currentLevel 5 stays 5.
        val nextLevel = Math.min(maxLevel, app.config.currentLevel + 1)
        val progress = app.config
        progress.currentLevel = Math.min(progress.levelId, nextLevel)
        (scene.getMenu() as MainMenuScreen).levelMenu?.levelList?.selectedLevel = app.config.currentLevel
    }

    override fun onShown()
    {
        Logger.logWithTag("TMP", "nextFragment= ShowAds")
    }

    override fun refresh()
    {
        // Restarting the counter replays the fade and repeats the decision made at fadeFrames.
        frame = 0
    }
}
