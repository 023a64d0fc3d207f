/*
 * Loads an interstitial ad by suspending until a load callback resumes the coroutine. loadAd wraps
 * the continuation in a callback, checks its arguments and that it runs on the main thread, and
 * initializes the SDK flags. It then hands the request to a new InterstitialAdLoadClient, either
 * on the SDK's serial executor or on the calling thread. The callback resumes with Success or
 * Failure.
 */
package com.zenvovel.ads.google.loaders

import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.internal.client.FlagRegistry
import com.google.android.gms.ads.internal.util.client.AdsExecutors
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.internal.ads.BackgroundFlags
import com.google.android.gms.internal.ads.Flags
import com.google.android.gms.internal.ads.InterstitialAdLoadClient
import com.zenvovel.ads.google.loaders.AdLoader.LoadResult
import com.google.android.gms.common.internal.Preconditions
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class InterstitialAdLoader(
    context: Context,
    adUnitId: String,
    adRequest: AdRequest,
) : AdLoader<InterstitialAd>(context, "interstitial", adUnitId, adRequest) {

    override suspend fun loadAd(): LoadResult<InterstitialAd> = suspendCancellableCoroutine { cont ->
        val callback = InterstitialLoadCallback(cont)
        // Each of these checks throws before any load starts, so a failed check ends the call with
        // that exception rather than a Failure result.
        Preconditions.checkNotNull(context, "Context cannot be null.")
        Preconditions.checkNotNull(adUnitId, "AdUnitId cannot be null.")
        Preconditions.checkNotNull(adRequest, "AdManagerAdRequest cannot be null.")
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.")
        // The flags are initialized from the loader's context before the flag reads below.
        Flags.initialize(context)
        // Loads on the background executor when both flags are enabled
        if (BackgroundFlags.INTERSTITIAL_LOAD.get() as Boolean && FlagRegistry.INSTANCE.reader.read(Flags.LOAD_IN_BACKGROUND) as Boolean) {
            // Each path builds a new InterstitialAdLoadClient for the unit before loading.
            AdsExecutors.SERIAL.execute { InterstitialAdLoadClient(context, adUnitId).loadAd(adRequest.internalRequest, callback) }
        } else {
            // This is the same load as the executor path, run inline on the main thread.
            InterstitialAdLoadClient(context, adUnitId).loadAd(adRequest.internalRequest, callback)
        }
    }

    /**
     * Resuming the continuation a second time would throw, so each instance serves only one load.
     */
    class InterstitialLoadCallback(
        private val continuation: Continuation<LoadResult<InterstitialAd>>
    ) : AdLoadCallback<InterstitialAd>() {

        override fun onAdFailedToLoad(error: LoadAdError) {
            continuation.resume(LoadResult.Failure(error))
        }

        override fun onAdLoaded(ad: InterstitialAd) {
            continuation.resume(LoadResult.Success(ad))
        }

    }

}
