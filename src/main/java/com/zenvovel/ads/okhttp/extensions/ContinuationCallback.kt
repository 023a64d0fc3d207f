package com.zenvovel.ads.okhttp.extensions

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Bridges OkHttp callbacks to a coroutine: a response resumes it, and an IOException is rethrown
 * at the await point.
 */
internal class ContinuationCallback(private val continuation: CancellableContinuation<Response>) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        // A cancelled call reports a failure too; the continuation is already done then
        if (continuation.isCancelled) return

        continuation.resumeWithException(e)
    }

    override fun onResponse(call: Call, response: Response) {
        // A cancelled coroutine takes no response: it is closed instead
        continuation.resume(response) { _, value, _ -> value.close() }
    }

}
