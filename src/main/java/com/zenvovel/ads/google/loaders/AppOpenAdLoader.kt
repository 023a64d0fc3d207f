/*
 * Loads an app-open ad by suspending the caller until the SDK's load callback fires. loadAd gives
 * AppOpenAd.load a callback that holds the continuation. The callback resumes it with a Success
 * carrying the ad or a Failure carrying the error.
 */
package com.zenvovel.ads.google.loaders

import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.zenvovel.ads.google.loaders.AdLoader.LoadResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class AppOpenAdLoader(
    context: Context,
    adUnitId: String,
    adRequest: AdRequest,
) : AdLoader<AppOpenAd>(context, "app-open", adUnitId, adRequest) {

    /**
     * If the coroutine is cancelled before the SDK answers, the later resume is ignored, but the
     * SDK load itself is not stopped.
     */
    override suspend fun loadAd(): LoadResult<AppOpenAd> = suspendCancellableCoroutine { cont ->
        AppOpenAd.load(context, adUnitId, adRequest, AppOpenLoadCallback(cont))
    }

    /**
     * Resuming the same continuation twice throws, so each callback instance serves exactly one
     * load.
     */
    class AppOpenLoadCallback(
        private val continuation: Continuation<LoadResult<AppOpenAd>>
    ) : AdLoadCallback<AppOpenAd>() {

        override fun onAdFailedToLoad(error: LoadAdError) {
            continuation.resume(LoadResult.Failure(error))
        }

        override fun onAdLoaded(ad: AppOpenAd) {
            continuation.resume(LoadResult.Success(ad))
        }

    }

}
