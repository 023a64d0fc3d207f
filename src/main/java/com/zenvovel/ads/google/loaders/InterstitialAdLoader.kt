package com.zenvovel.ads.google.loaders

import H0.o_2
import I0.b_2
import I0.d_2
import I0.e_2
import O0.r_2
import android.content.Context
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
    adRequest: b_2,
) : AdLoader<d_2>(context, "interstitial", adUnitId, adRequest) {

    override suspend fun loadAd(): LoadResult<d_2> = suspendCancellableCoroutine { cont ->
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
        if (j8.i.s() as Boolean && r_2.d.c.a(K7.hb) as Boolean) {
            // Each path builds a new ja for the unit before loading.
            S0.b_2.b.execute { ja(context, adUnitId).c(request.a, callback) }
        } else {
            ja(context, adUnitId).c(request.a, callback)
        }
    }

    class InterstitialLoadCallback(
        private val continuation: Continuation<LoadResult<d_2>>
    ) : e_2<d_2>() {

        override fun onAdFailedToLoad(error: o_2) {
            continuation.resume(LoadResult.Failure(error))
        }

        override fun onAdLoaded(ad: d_2) {
            continuation.resume(LoadResult.Success(ad))
        }

    }

}
