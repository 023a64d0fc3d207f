package com.zenvovel.ads.okhttp.extensions

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody

internal suspend fun <T> OkHttpClient.fetch(
    request: Request,
    transform: ((body: ResponseBody) -> T)? = null
) = runCatching {
    newCall(request).await().body?.let { body ->
        transform?.invoke(body)
    }
}.getOrNull()
