/*
 * Loads a rewarded ad by turning a callback-based load into a suspending call. load() suspends and
 * wraps its continuation in an AdLoadListener, then hands that listener to whichever loader runs.
 * The listener resumes the call with Success or Failure. Arguments are checked and Flags
 * initialized before the loader is chosen, and checkMainThread requires load() to be entered on
 * the main thread.
 */
package com.zenvovel.ads.google.loaders

import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.internal.BackgroundAdLoadTask
import com.google.android.gms.ads.internal.client.FlagRegistry
import com.google.android.gms.ads.internal.util.client.AdsExecutors
import com.google.android.gms.ads.internal.util.client.AdsLog
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.internal.ads.BackgroundFlags
import com.google.android.gms.internal.ads.Flags
import com.google.android.gms.internal.ads.RewardedAdLoadClient
import com.google.android.gms.common.internal.Preconditions
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class RewardedLoader(
    context: Context,
    adUnitId: String,
    adRequest: AdRequest
) : AdLoader<RewardedAd>(context, "rewarded", adUnitId, adRequest) {

    /**
     * Turns each SDK callback into a LoadResult; whichever callback arrives resumes the suspended
     * load() call.
     */
    private class AdLoadListener(
        private val continuation: Continuation<AdLoader.LoadResult<RewardedAd>>
    ) : AdLoadCallback<RewardedAd>() {

        override fun onAdFailedToLoad(error: LoadAdError) {
            continuation.resume(AdLoader.LoadResult.Failure(error))
        }

        override fun onAdLoaded(ad: RewardedAd) {
            continuation.resume(AdLoader.LoadResult.Success(ad))
        }

    }

    override suspend fun load() = suspendCancellableCoroutine<AdLoader.LoadResult<RewardedAd>> { continuation ->
        val listener = AdLoadListener(continuation)

        Preconditions.checkNotNull(context, "Context cannot be null.")
        Preconditions.checkNotNull(adUnitId, "AdUnitId cannot be null.")
        Preconditions.checkNotNull(adRequest, "AdManagerAdRequest cannot be null.")
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.")
        Flags.initialize(context)

        // Only when both checked flags are true does the load run on the AdsExecutors.SERIAL executor.
        // Otherwise it starts on the calling thread.
        if (BackgroundFlags.REWARDED_LOAD.get() as Boolean && FlagRegistry.INSTANCE.reader.read(Flags.LOAD_IN_BACKGROUND) as Boolean) {
            AdsLog.d("Loading on background thread")
            // The background task receives the same listener, so its outcome still resumes load()
            // through AdLoadListener.
            AdsExecutors.SERIAL.execute(BackgroundAdLoadTask(context, adUnitId, adRequest, listener, 5))
            // This returns from the lambda only; the coroutine stays suspended until the listener
            // resumes it.
            return@suspendCancellableCoroutine
        }

        AdsLog.d("Loading on UI thread")
        // The main-thread path reports through the same listener as the background path.
        RewardedAdLoadClient(context, adUnitId).loadAd(adRequest.internalRequest, listener)
    }

}
