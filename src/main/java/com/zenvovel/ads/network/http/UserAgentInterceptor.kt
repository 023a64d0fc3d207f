package com.zenvovel.ads.network.http

import android.os.Build
import com.zenvovel.ads.ZenvovelSdk
import com.zenvovel.ads.device.UserAgentProvider
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Interceptor that adds a User-Agent header, falling back to an SDK-built
 * one if the device User-Agent is not available.
 */
internal object UserAgentInterceptor : Interceptor {

    /**
     * Built once on first use; the device value is still checked on every request.
     */
    private val defaultUserAgent: String by lazy {
        buildDefaultUserAgent()
    }

    private fun buildDefaultUserAgent(): String {
        val sdkVersion = ZenvovelSdk.getVersion()
        val apiLevel = Build.VERSION.SDK_INT
        return "Zenvovel/${sdkVersion} Android/${apiLevel}"
    }

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(addUserAgent(chain.request()))

    private fun addUserAgent(request: Request): Request {
        // Falls back when the provider returns null, e.g. API 33 gives "Zenvovel/<version>
        // Android/33".
        val userAgent = UserAgentProvider.get() ?: defaultUserAgent

        return request.newBuilder().apply {
            addHeader("User-Agent", userAgent)
        }.build()
    }

}
