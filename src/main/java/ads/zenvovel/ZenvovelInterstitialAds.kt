package ads.zenvovel

import app.render.AdManager
import app.render.AdSlot
import app.render.AsyncRunner
import app.render.InterfaceTask
import com.zenvovel.ads.interstitial.InterstitialAd
import com.zenvovel.ads.rewarded.RewardedAd
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ZenvovelInterstitialAds(
    adsControl: AdManager
) : AdSlot(adsControl) {
    val appId: String = "YOUR_ZENVOVEL_APP_ID"
    val interstitialUnitId: String = "YOUR_ZENVOVEL_INTERSTITIAL_UNIT_ID"
    val rewardedUnitId: String = "YOUR_ZENVOVEL_REWARDED_UNIT_ID"
    val logTag: String = "WORTISAds"

    var enabled =false
    var interstitialAd: InterstitialAd? = null
    var rewardedAd: RewardedAd? = null

    var shown = false

    /**
     * Starts loading an ad only when enabled and an activity exists. Always returns false;
     * readiness is reported through adShown.
     */
    override suspend fun loadAd(): Boolean {
        val manager = control
        if(!enabled){
            return false
        }

        try {

            val activity = manager.app.activity
            if (activity !=null) {
                // Only one ad object is kept; one that is still loading or already loaded is left
                // alone.
                if(interstitialAd==null) {
                    interstitialAd =  InterstitialAd(activity, interstitialUnitId)
                    interstitialAd!!.listener = InterstitialListener(this@ZenvovelInterstitialAds)
                    interstitialAd!!.loadAd()
                }

            }
        } catch (e: Throwable) {
            manager.app.logger.logWithTag(logTag, "WORTIS - load Error")
            e.printStackTrace()
        }

        return false
    }

    override val adShown: Boolean
        get() {
            if (interstitialAd != null && interstitialAd!!.isAvailable()) {


                val activity = control.app.activity
                if (activity != null) {
                    interstitialAd?.showAd(activity)
                    interstitialAd = null
                    AsyncRunner.ioScope.launch {
                        loadAd()
                    }
                }
                // Returns true whenever an ad was ready, even if no activity was there to show it.
                return true
            }
            return false
        }

    /**
     * Loading is held back 2000 ms; loadAd calls before then return without loading.
     */
    suspend fun enableAfterDelay() {
        delay(2000L)
        enabled = true
        loadAd()
    }
    /**
     * Loads the rewarded ad of the lost-level screen (once enabled, with an activity): watched to
     * the end, it revives the girl (InterfaceTask 2), as the fallback of InterfaceTask 1 does.
     */
    suspend fun preloadAd() {
        val activity = adsControl.app.activity
        if (enabled && rewardedAd == null && activity != null) {
            val ad = RewardedAd(activity, rewardedUnitId)
            ad.listener = RewardedAd.Listener { InterfaceTask(adsControl.app.gameManager.root, 2).invoke() }
            rewardedAd = ad
            ad.loadAd()
        }
        loadAd()
    }
}
