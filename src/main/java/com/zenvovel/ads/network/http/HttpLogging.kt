/*
 * Sends OkHttp's HTTP logs, at BODY level so headers and bodies are included, to ZenvovelLog's
 * verbose output through one shared interceptor.
 */
package com.zenvovel.ads.network.http

import com.zenvovel.ads.ZenvovelLog
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

internal object HttpLogging {

    private val interceptor = HttpLoggingInterceptor(
        logger = HttpLoggingInterceptor.Logger(::log)
    ).apply { level = HttpLoggingInterceptor.Level.BODY }

    fun getInterceptor(): Interceptor = interceptor

    private fun log(msg: String) {
        ZenvovelLog.v(msg)
    }

}
