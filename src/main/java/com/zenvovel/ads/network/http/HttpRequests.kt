/*
 * Sends GET and JSON POST requests through a lazily built OkHttp client that adds platform headers
 * and neither retries on connection failure nor follows redirects. HttpClient.buildRequest builds
 * each request and forces a network Cache-Control header before any caller block runs, so a POST
 * body is set after that header. A URL that cannot become a request makes the call return without
 * sending anything, and callers never receive response data.
 */
package com.zenvovel.ads.network.http

import com.zenvovel.ads.okhttp.OkHttpFactory
import com.zenvovel.ads.okhttp.extensions.fetch
import com.zenvovel.ads.utils.JsonUtils
import okhttp3.CacheControl
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

internal object HttpRequests {

    /**
     * With no synchronization, concurrent first reads may each parse the media type string.
     */
    private val jsonMediaTypeLazy = lazy(LazyThreadSafetyMode.NONE) {
        createJsonMediaType()
    }

    /**
     * Synchronized so that concurrent first callers share a single client.
     */
    private val httpClientLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        createHttpClient()
    }

    /**
     * Renames the delegated property's JVM getter so it does not clash with getJsonMediaType().
     */
    @get:JvmName("jsonMediaTypeValue")
    private val jsonMediaType: MediaType? by jsonMediaTypeLazy

    @get:JvmName("httpClientValue")
    private val httpClient: OkHttpClient by httpClientLazy

    private fun createJsonMediaType(): MediaType? =
        try {
            "application/json; charset=utf-8".toMediaType()
        } catch (e: IllegalArgumentException) {
            // A null media type leads toRequestBody to build a body with no Content-Type.
            null
        }

    private fun createHttpClient(): OkHttpClient =
        OkHttpFactory.create { configureClientBuilder(this) }

    private fun getJsonMediaType(): MediaType? =
        jsonMediaType

    private fun getHttpClient(): OkHttpClient =
        httpClient

    private fun configureClientBuilder(builder: OkHttpClient.Builder) {
        builder.apply {
            addInterceptor(PlatformHeaderInterceptor)
            // A 3xx response is handed back as it is instead of being followed.
            retryOnConnectionFailure(false)
            followRedirects(false)
        }
    }

    private fun setPostBody(data: Any, builder: Request.Builder) {
        val body = data.toRequestBody()
        builder.method("POST", body)
    }

    private fun Any.toRequestBody(): RequestBody {
        var mediaType = getJsonMediaType()
        val str = JsonUtils.toJson(this)
        var charset: Charset = StandardCharsets.UTF_8

        // Without a charset in the media type, UTF-8 is used and appended to it
        val currentType = mediaType
        if (currentType != null) {
            val resolvedCharset = currentType.charset()
            if (resolvedCharset == null) {
                mediaType = "$currentType; charset=utf-8".toMediaTypeOrNull()
            } else {
                charset = resolvedCharset
            }
        }

        // For the fixed type, charset() yields UTF-8, so the type is kept and the JSON is encoded
        // as UTF-8.
        return str.toByteArray(charset).toRequestBody(mediaType)
    }

    private fun setCacheControl(
        block: (Request.Builder.() -> Unit)?,
        builder: Request.Builder
    ) {
        // FORCE_NETWORK renders as "no-cache", which makes OkHttp skip its cached copy.
        val cacheControl = CacheControl.FORCE_NETWORK.toString()
        if (cacheControl.isEmpty()) {
            builder.removeHeader("Cache-Control")
        } else {
            builder.header("Cache-Control", cacheControl)
        }
        // The caller's block runs last, so it can replace this header.
        if (block != null) {
            builder.block()
        }
    }

    suspend fun executeRequest(request: Request) {
        // The result is typed as Unit and discarded.
        getHttpClient().fetch<Unit>(request)
    }

    suspend fun getRequest(url: String) {
        val request = url.createRequest() ?: return
        executeRequest(request)
    }

    suspend fun postRequest(url: String, data: Any) {
        val request = url.createRequest {
            setPostBody(data, this)
        } ?: return

        executeRequest(request)
    }

    private fun String.createRequest (
        block: (Request.Builder.() -> Unit)? = null
    ): Request? = with(HttpClient) {
        // Inside with, this refers to HttpClient, so the label selects the URL string.
        this@createRequest.buildRequest { setCacheControl(block, this) }
    }
}
