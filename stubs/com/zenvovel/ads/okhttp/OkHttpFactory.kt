// Stand-in for the ads SDK core's OkHttp client factory (com.zenvovel.ads.okhttp), which no registry serves.
package com.zenvovel.ads.okhttp

import com.zenvovel.ads.network.http.HttpLogging
import com.zenvovel.ads.network.http.UserAgentInterceptor
import okhttp3.OkHttpClient

internal object OkHttpFactory {

    /** A client that sends the SDK's User-Agent and logs its traffic, set up further by [block]. */
    fun create(block: OkHttpClient.Builder.() -> Unit): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(UserAgentInterceptor)
            .addInterceptor(HttpLogging.getInterceptor())
            .apply(block)
            .build()
}
