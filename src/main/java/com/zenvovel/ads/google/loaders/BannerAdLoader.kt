package com.zenvovel.ads.google.loaders

import H0.d_2
import H0.i_2
import H0.o_2
import I0.b_2
import I0.c_2
import O0.r_2
import android.content.Context
import com.google.android.gms.internal.ads.K7
import com.google.android.gms.internal.ads.j8
import com.zenvovel.ads.google.loaders.AdLoader.LoadResult
import com.google.android.gms.common.internal.Preconditions
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class BannerAdLoader(
    context: Context,
    adUnitId: String,
    adRequest: b_2,
    private val adSize: i_2
) : AdLoader<c_2>(context, "banner", adUnitId, adRequest) {

    /**
     * Lazy, so one view per loader is built on first use and handed back on success.
     */
    private val adView by lazy { createAdView(context, adUnitId, this) }

    /**
     * The listener is replaced on each load, so only the latest continuation hears the outcome.
     */
    override suspend fun loadAd(): LoadResult<c_2> = suspendCancellableCoroutine { cont ->
        adView.setAdListener(BannerLoadCallback(cont))
        val request = adRequest
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.")
        K7.a(adView.context)
        // Loads on the background executor when both flags are enabled
        if (j8.f.s() as Boolean && r_2.d.c.a(K7.hb) as Boolean) {
            S0.b_2.b.execute { adView.a.b(request.a) }
        } else {
            adView.a.b(request.a)
        }
    }

    companion object {

        private fun createAdView(
            context: Context,
            adUnitId: String,
            loader: BannerAdLoader
        ) = c_2(context).apply {
            Preconditions.checkNotNull(context, "Context cannot be null")
            this.setAdUnitId(adUnitId)
            this.setAdSize(loader.adSize)
        }

    }

    inner class BannerLoadCallback(
        private val continuation: Continuation<LoadResult<c_2>>
    ) : d_2() {

        override fun onAdFailedToLoad(error: o_2) {
            // Only this load hears its outcome: a reload or refresh of the view resumes nothing
            adView.setAdListener(null)
            // a() is called on the view before the failure is reported.
            adView.a()
            continuation.resume(LoadResult.Failure(error))
        }

        /**
         * Success returns the shared adView rather than a new instance.
         */
        override fun onAdLoaded() {
            adView.setAdListener(null)
            continuation.resume(LoadResult.Success(adView))
        }

    }

}
