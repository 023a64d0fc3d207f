package com.zenvovel.ads.network.http

import android.content.Context
import com.zenvovel.ads.cache.utils.CacheStorage
import com.zenvovel.ads.okhttp.OkHttpFactory
import com.zenvovel.ads.okhttp.extensions.countBytes
import com.zenvovel.ads.okhttp.extensions.fetch as fetchClient
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import java.io.InputStream
import kotlin.coroutines.cancellation.CancellationException

/**
 * HTTP client with caching support.
 */
internal object HttpClient {

    private var client: OkHttpClient? = null

    /**
     * Synchronized so concurrent first calls share one client and one disk cache.
     */
    @Synchronized
    private fun getClient(context: Context): OkHttpClient {
        if (client == null) {
            // The client is kept for the object's lifetime, so the application context is stored
            // rather than the caller's.
            val appContext = context.applicationContext
            client = createClient(appContext)
        }
        return client!!
    }

    // Cache

    /**
     * Caches the file from the given [url].
     *
     * @param context The context.
     * @param url The URL to cache.
     * @return True if the resource was cached successfully, false otherwise.
     */
    suspend fun cache(context: Context, url: String): Boolean =
        url.buildRequest()?.fetch(context, ResponseBody::countBytes) != null

    // Fetch

    /**
     * Fetches a stream from the given [request].
     *
     * @param context The context.
     * @param request The request to fetch.
     * @return The input stream if the request was successful, null otherwise.
     */
    suspend fun fetchStream(context: Context, request: Request): InputStream? =
        request.fetch(context) { stream() }

    /**
     * Fetches a [ByteArray] from the given [request].
     *
     * @param context The context.
     * @param request The request to fetch.
     * @return The byte array if the request was successful, null otherwise.
     */
    suspend fun fetchBytes(context: Context, request: Request): ByteArray? =
        request.fetch(context, ResponseBody::bytes)

    // Internal

    private suspend fun <T> Request.fetch(
        context: Context,
        block: ResponseBody.() -> T?,
    ): T? =
        try {
            getClient(context).fetchClient(this, block)
        } catch (e: CancellationException) {
            // A cancelled caller stops here instead of running on with null
            throw e
        } catch (e: Throwable) {
            null
        }

    private fun createCache(context: Context): Cache {
        val directory = CacheStorage.cacheFile(context)
        // The cache limit is derived from the chosen directory.
        val cacheSize = CacheStorage.calculateMaxSize(directory)

        return Cache(directory, cacheSize)
    }

    private fun configureCache(cache: Cache, builder: OkHttpClient.Builder) {
        builder.cache(cache)
    }

    private fun createClient(context: Context): OkHttpClient {
        val cache = createCache(context)
        return OkHttpFactory.create { configureCache(cache, this) }
    }

    /**
     * Builds a [Request] for this URL with the given [block].
     *
     * @param block The block to build the request.
     * @return A [Request] object, or null if the URL is null or empty or the request cannot be built.
     */
    fun String?.buildRequest(block: (Request.Builder.() -> Unit)? = null): Request? {
        return runCatching {
            // Returns from buildRequest itself, skipping the builder.
            if (isNullOrEmpty()) return null
            // An invalid URL or a throwing block is caught by runCatching and yields null.
            Request.Builder()
                .url(this)
                .apply { block?.invoke(this) }
                .build()
        }
            .getOrNull()
    }

    /**
     * The stream reads straight from the body's source, without buffering it into memory.
     */
    private fun ResponseBody.stream(): InputStream = source().inputStream()
}
