/*
 * Adds X-Platform and X-Version headers to each request in the chain, using addHeader, so any
 * existing values with those names are kept.
 */
package com.zenvovel.ads.network.http

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal object PlatformHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(addPlatformHeaders(chain.request()))

    private fun addPlatformHeaders(request: Request): Request = request.newBuilder().apply {
        addHeader("X-Platform", "android")
        addHeader("X-Version", "1.7.1")
    }.build()
}
