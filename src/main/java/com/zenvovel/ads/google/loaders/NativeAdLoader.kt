package com.zenvovel.ads.google.loaders

import H0.d_2
import H0.e_2
import H0.o_2
import I0.b_2
import O0.X0_2
import X0.c_2
import android.os.RemoteException
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.internal.ads.p9
import com.zenvovel.ads.google.loaders.AdLoader.LoadResult
import com.zenvovel.ads.natives.GoogleNativeAd
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class NativeAdLoader(
    private val nativeAd: GoogleNativeAd,
    adUnitId: String,
    adRequest: b_2,
) : AdLoader<NativeAd>(nativeAd.context, "native", adUnitId, adRequest) {

    /**
     * Success arrives through NativeAdLoadedListener and failure through NativeAdListener; both
     * resume the same continuation.
     */
    override suspend fun loadAd(): LoadResult<NativeAd> = suspendCancellableCoroutine { cont ->
        val builder = e_2(context, adUnitId)
        val delegate = builder.b
        val loadedListener = NativeAdLoadedListener(cont)
        // Registration failures are ignored
        try {
            delegate.s2(p9(1, loadedListener))
        } catch (e: RemoteException) {
        }
        val adListener = NativeAdListener(cont)
        try {
            delegate.h3(X0_2(adListener))
        } catch (e: RemoteException) {
        }
        // Options are applied only when the native ad supplies them.
        nativeAd.getNativeAdOptions()?.let { builder.b(it) }
        // Built and started only after both listeners are attached.
        builder.a().a(adRequest.a)
    }

    inner class NativeAdLoadedListener(
        private val continuation: Continuation<LoadResult<NativeAd>>
    ) : c_2 {

        override fun onNativeAdLoaded(ad: NativeAd) {
            continuation.resume(LoadResult.Success(ad))
        }

    }

    /**
     * Clicks and impressions go to the native ad; only a failure resumes the continuation.
     */
    inner class NativeAdListener(
        private val continuation: Continuation<LoadResult<NativeAd>>
    ) : d_2() {

        override fun onAdClicked() {
            nativeAd.onClicked()
        }

        override fun onAdFailedToLoad(error: o_2) {
            continuation.resume(LoadResult.Failure(error))
        }

        override fun onAdImpression() {
            nativeAd.onImpression()
        }

    }

}
