/*
 * Loads a native ad for a GoogleNativeAd owner by building an SDK AdLoader with two listeners that
 * share one continuation. The loaded listener resumes with Success, and the ad listener resumes
 * with Failure. The ad listener also forwards clicks and impressions to the owner for as long as
 * the SDK keeps calling it.
 */
package com.zenvovel.ads.google.loaders

import android.os.RemoteException
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader.Builder
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.internal.client.AdListenerWrapper
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener
import com.google.android.gms.internal.ads.NativeAdLoadedListenerWrapper
import com.zenvovel.ads.google.loaders.AdLoader.LoadResult
import com.zenvovel.ads.natives.GoogleNativeAd
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class NativeAdLoader(
    private val nativeAd: GoogleNativeAd,
    adUnitId: String,
    adRequest: AdRequest,
) : AdLoader<NativeAd>(nativeAd.context, "native", adUnitId, adRequest) {

    /**
     * Both listeners are registered on the builder's delegate before build, so the AdLoader that
     * gets built reports to them.
     */
    override suspend fun loadAd(): LoadResult<NativeAd> = suspendCancellableCoroutine { cont ->
        val builder = Builder(context, adUnitId)
        val delegate = builder.delegate
        val loadedListener = NativeAdLoadedListener(cont)
        // Registration failures are ignored
        try {
            delegate.setNativeAdLoadedListener(NativeAdLoadedListenerWrapper(1, loadedListener))
        } catch (e: RemoteException) {
        }
        val adListener = NativeAdListener(cont)
        try {
            delegate.setAdListener(AdListenerWrapper(adListener))
        } catch (e: RemoteException) {
        }
        // Options are applied only when the owner supplies them, so a null leaves the builder's
        // defaults in place.
        nativeAd.getNativeAdOptions()?.let { builder.withNativeAdOptions(it) }
        // The load starts only after both listeners and any options are set.
        builder.build().loadAd(adRequest.internalRequest)
    }

    inner class NativeAdLoadedListener(
        private val continuation: Continuation<LoadResult<NativeAd>>
    ) : OnNativeAdLoadedListener {

        /**
         * Success carries the SDK NativeAd itself, not the owning GoogleNativeAd.
         */
        override fun onNativeAdLoaded(ad: NativeAd) {
            continuation.resume(LoadResult.Success(ad))
        }

    }

    /**
     * Inner so that clicks and impressions reach the owning nativeAd, and these can arrive after
     * the coroutine has already resumed.
     */
    inner class NativeAdListener(
        private val continuation: Continuation<LoadResult<NativeAd>>
    ) : AdListener() {

        override fun onAdClicked() {
            nativeAd.onClicked()
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            continuation.resume(LoadResult.Failure(error))
        }

        /**
         * Impressions go to the owner directly and never through the continuation.
         */
        override fun onAdImpression() {
            nativeAd.onImpression()
        }

    }

}
