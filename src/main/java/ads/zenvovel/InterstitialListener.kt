/*
 * Handles the callbacks of the interstitial ad that ZenvovelInterstitialAds.loadAd creates, and
 * keeps that slot reloading. A failed load clears the slot's ad and runs enableAfterDelay again. A
 * dismissal starts loadAd again. Both calls are suspend functions, so they run in
 * AsyncRunner.ioScope coroutines.
 */
package ads.zenvovel

import app.render.AsyncRunner
import com.zenvovel.ads.AdError
import com.zenvovel.ads.interstitial.InterstitialAd
import kotlinx.coroutines.launch

class InterstitialListener(
    val zenvovelInterstitialAds: ZenvovelInterstitialAds
) : InterstitialAd.Listener {
    override fun onInterstitialLoaded(ad: InterstitialAd) {
        println("Wortis load ads complete")
    }

    override fun onInterstitialFailedToLoad(ad: InterstitialAd, error: AdError) {
        println(error.message)
        // The failed ad is dropped and the next one loads after the same hold-back as the first
        zenvovelInterstitialAds.interstitialAd = null
        // enableAfterDelay ends in loadAd, which builds a new ad only while interstitialAd is
        // null, hence the clearing above.
        AsyncRunner.ioScope.launch {
            zenvovelInterstitialAds.enableAfterDelay()
        }
    }

    override fun onInterstitialShown(ad: InterstitialAd) {
    }

    override fun onInterstitialFailedToShow(ad: InterstitialAd, error: AdError) {
    }

    override fun onInterstitialDismissed(ad: InterstitialAd) {
        //prerender next ad
        AsyncRunner.ioScope.launch {
            zenvovelInterstitialAds.loadAd()
        }
    }

    override fun onInterstitialClicked(ad: InterstitialAd) {
    }

    override fun onInterstitialImpression(ad: InterstitialAd) {
    }


}
