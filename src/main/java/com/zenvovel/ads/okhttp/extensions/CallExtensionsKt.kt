/*
 * Suspends on an enqueued OkHttp call until its callback fires, and cancels the call if the
 * coroutine is cancelled.
 */
package com.zenvovel.ads.okhttp.extensions

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Response

internal suspend fun Call.await() = suspendCancellableCoroutine<Response> { cont ->
    enqueue(ContinuationCallback(cont))
    cont.invokeOnCancellation { tryCancel() }
}

/**
 * Returns false instead of throwing if cancel fails.
 */
internal fun Call.tryCancel() = runCatching { cancel() }.isSuccess
