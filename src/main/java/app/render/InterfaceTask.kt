package app.render

import ads.zenvovel.PreloadCoroutine
import ads.zenvovel.ZenvovelInterstitialAds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * kind 0 shows the fade-out scene, 1 tries to show an ad, and any other value pauses the game.
 */
class InterfaceTask(val mainScene: MainScene, val kind: Int) : () -> Any {
    override fun invoke(): Any {
        when (kind) {
            // fadeOutScene must be non-null; the score view holds for 50 frames with a 10-frame
            // fade.
            0 -> mainScene.run { fadeOutScene!!.fadeFrames= 10
                fadeOutScene!!.holdFrames= 50
                defaultNode= fadeOutScene }
            1 -> {
                val storage = mainScene.app.storage
                val foregroundRunner = InterfaceTask(mainScene, 2)
                val priorities = storage.priorities
                val app = storage.app

                // Shows the first available ad; when none is shown, resets the load time and runs the pause task.
                run shown@{
                    try {
                        val size = priorities.size
                        for (i in 0 until size) {
                            // Sources are tried in the order given by priorities, and missing
                            // entries are skipped.
                            val ad = storage.slots[priorities[i]] as AdSlot?
                            if (ad != null) {
                                // Every non-null source is cast to ZenvovelInterstitialAds. Any
                                // other type throws, which is caught below and leads to the
                                // fallback.
                                val loadedAd = (ad as ZenvovelInterstitialAds).rewardedAd
                                if (loadedAd != null && loadedAd.isAvailable) {
                                    val zenvovelAd = ad as ZenvovelInterstitialAds
                                    println("ad isLoaded =WORTIS")
                                    val availableAd = zenvovelAd.rewardedAd
                                    if (availableAd != null && availableAd.isAvailable) {
                                        val activity = app.activity
                                        if (activity != null) {
                                            zenvovelAd.rewardedAd?.showAd(activity)
                                            // The ad is cleared once shown so it cannot show
                                            // twice, and a preload is started.
                                            zenvovelAd.rewardedAd = null
                                            AsyncRunner.ioScope.launch(block = PreloadCoroutine(zenvovelAd, null) as suspend CoroutineScope.() -> Unit)
                                        }
                                    }
                                    // Once an available ad is found, the fallback is skipped even
                                    // when there is no activity to show it.
                                    return@shown
                                }
                            }
                        }
                    } catch (exception: Exception) {
                        app.logger.logError(exception)
                    } catch (error: Error) {
                        app.logger.logError(error)
                    }

                    // This fallback also runs after a logged exception or error.
                    storage.lastLoadTime = 0L

                    storage.showAdIfReady()
                    foregroundRunner.invoke()
                }
            }
            else -> {
                val game = mainScene.app.game!!
                game.phase = GamePhase.Pause
                val helper = game.helper
                // A negative targetHeight is clamped to 0 before being used as Z.
                helper.targetHeight = maxOf(helper.targetHeight, 0)
                val targetHeight = helper.targetHeight
                helper.position.values[0] = helper.targetLane.toFloat()
                helper.position.setZ(targetHeight.toFloat())
                helper.energy = game.maxEnergy
                helper.velocity.values[0] = 0f
                helper.velocity.setZ(0f)
                game.game.gameManager.root.defaultNode = game.game.gameManager.root.pauseScreen
                // Back to the running speed (0.15 per frame) that decays after a loss.
                helper.forwardSpeed = 0.15f
                helper.yaw = 0f
                helper.pitch = 0f
            }
        }
        return Unit
    }
}
