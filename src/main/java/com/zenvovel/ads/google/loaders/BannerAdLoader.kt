/*
 * Loads a banner AdView of a fixed AdSize by suspending until the view's listener reports the
 * outcome. The view is created lazily once per loader. loadAd attaches a listener that holds the
 * continuation, checks that it is running on the main thread, then starts the load either on the
 * SDK's serial executor or inline. The listener detaches itself on either outcome, destroys the
 * view on failure, and resumes the continuation.
 */
package com.zenvovel.ads.google.loaders

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.internal.client.FlagRegistry
import com.google.android.gms.ads.internal.util.client.AdsExecutors
import com.google.android.gms.internal.ads.BackgroundFlags
import com.google.android.gms.internal.ads.Flags
import com.zenvovel.ads.google.loaders.AdLoader.LoadResult
import com.google.android.gms.common.internal.Preconditions
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class BannerAdLoader(
    context: Context,
    adUnitId: String,
    adRequest: AdRequest,
    private val adSize: AdSize
) : AdLoader<AdView>(context, "banner", adUnitId, adRequest) {

    /**
     * Created on the first loadAd call, and any later load on this loader reuses the same view
     * instance.
     */
    private val adView by lazy { createAdView(context, adUnitId, this) }

    override suspend fun loadAd(): LoadResult<AdView> = suspendCancellableCoroutine { cont ->
        adView.setAdListener(BannerLoadCallback(cont))
        // Throws when called off the main thread, after the listener is attached but before any
        // load starts.
        Preconditions.checkMainThread("#008 Must be called on the main UI thread.")
        // The flags have to be initialized from the view's context before the flag reads below.
        Flags.initialize(adView.context)
        // Loads on the background executor when both flags are enabled
        if (BackgroundFlags.BANNER_LOAD.get() as Boolean && FlagRegistry.INSTANCE.reader.read(Flags.LOAD_IN_BACKGROUND) as Boolean) {
            // On this path loadAd stays suspended while the load runs on the executor, and the
            // listener resumes it later.
            AdsExecutors.SERIAL.execute { adView.impl.loadAd(adRequest.internalRequest) }
        } else {
            // On this path the load starts on the calling main thread.
            adView.impl.loadAd(adRequest.internalRequest)
        }
    }

    companion object {

        /**
         * Reads adSize through the loader, because the companion object cannot see instance
         * properties.
         */
        private fun createAdView(
            context: Context,
            adUnitId: String,
            loader: BannerAdLoader
        ) = AdView(context).apply {
            Preconditions.checkNotNull(context, "Context cannot be null")
            this.setAdUnitId(adUnitId)
            this.setAdSize(loader.adSize)
        }

    }

    /**
     * Inner so it can reach adView, which lets it detach itself from the view and destroy it.
     */
    inner class BannerLoadCallback(
        private val continuation: Continuation<LoadResult<AdView>>
    ) : AdListener() {

        override fun onAdFailedToLoad(error: LoadAdError) {
            // Only this load hears its outcome: a reload or refresh of the view resumes nothing
            adView.setAdListener(null)
            // destroy() is called on the view before the failure is reported.
            adView.destroy()
            continuation.resume(LoadResult.Failure(error))
        }

        override fun onAdLoaded() {
            adView.setAdListener(null)
            // Success returns the loader's own view, so the caller and this loader share one
            // instance.
            continuation.resume(LoadResult.Success(adView))
        }

    }

}
