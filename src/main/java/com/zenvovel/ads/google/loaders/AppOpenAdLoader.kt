package com.zenvovel.ads.google.loaders

import H0.o_2
import I0.b_2
import I0.e_2
import android.content.Context
import com.zenvovel.ads.google.loaders.AdLoader.LoadResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class AppOpenAdLoader(
    context: Context,
    adUnitId: String,
    adRequest: b_2,
) : AdLoader<J0.a_2>(context, "app-open", adUnitId, adRequest) {

    /**
     * Suspends until a callback resumes the continuation; resuming it a second time would throw.
     */
    override suspend fun loadAd(): LoadResult<J0.a_2> = suspendCancellableCoroutine { cont ->
        J0.a_2.a(context, adUnitId, adRequest, AppOpenLoadCallback(cont))
    }

    /**
     * Maps the load failure or success onto LoadResult for the suspended loadAd call.
     */
    class AppOpenLoadCallback(
        private val continuation: Continuation<LoadResult<J0.a_2>>
    ) : e_2<J0.a_2>() {

        override fun onAdFailedToLoad(error: o_2) {
            continuation.resume(LoadResult.Failure(error))
        }

        override fun onAdLoaded(ad: J0.a_2) {
            continuation.resume(LoadResult.Success(ad))
        }

    }

}
