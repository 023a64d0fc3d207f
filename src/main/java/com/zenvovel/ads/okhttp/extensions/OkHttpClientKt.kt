package com.zenvovel.ads.okhttp.extensions

import kotlin.coroutines.cancellation.CancellationException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody

internal suspend fun <T> OkHttpClient.fetch(
    request: Request,
    transform: ((body: ResponseBody) -> T)? = null
) = runCatching {
    // An error status gives no result; a body that no transform takes, or whose transform fails, is closed here
    val response = newCall(request).await()
    if (!response.isSuccessful || transform == null) response.close()
    response.takeIf { it.isSuccessful }?.body?.let { body ->
        try { transform?.invoke(body) } catch (e: Throwable) { body.close(); throw e }
    }
}.onFailure { if (it is CancellationException) throw it }.getOrNull()
