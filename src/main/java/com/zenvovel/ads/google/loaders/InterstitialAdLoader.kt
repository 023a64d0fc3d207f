package com.zenvovel.ads.google.loaders

import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.internal.client.FlagRegistry
import com.google.android.gms.ads.internal.util.client.AdsExecutors
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.internal.ads.K7
import com.google.android.gms.internal.ads.j8
import com.google.android.gms.internal.ads.ja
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
        val request = adRequest
        // Both load paths pass this same callback, so the outcome reaches the continuation either
        // way.
        val callback = InterstitialLoadCallback(cont)
        // Argument checks run before either load path is chosen.
        Preconditions.checkNotNull(context, "Context cannot be null.")
        Preconditions.checkNotNull(adUnitId, "AdUnitId cannot be null.")
        Preconditions.checkNotNull(request, "AdManagerAdRequest cannot be null.")
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.")
        K7.a(context)
        // Loads on the background executor when both flags are enabled
        if (j8.i.s() as Boolean && FlagRegistry.INSTANCE.reader.read(K7.hb) as Boolean) {
            // Each path builds a new ja for the unit before loading.
            AdsExecutors.SERIAL.execute { ja(context, adUnitId).c(request.internalRequest, callback) }
        } else {
            ja(context, adUnitId).c(request.internalRequest, callback)
        }
    }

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
