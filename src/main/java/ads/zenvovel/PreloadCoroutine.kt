/*
 * Runs the ad's preload as a suspend function of a scope, ignoring the scope, and returns when
 * preloadAd returns.
 */
package ads.zenvovel

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** The coroutine block InterfaceTask launches after a rewarded ad shows: loads the next one. */
class PreloadCoroutine(val ad: ZenvovelInterstitialAds, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ad.preloadAd()
    }
}
