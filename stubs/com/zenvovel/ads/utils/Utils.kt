// Stand-in for the ads SDK core's utilities (com.zenvovel.ads.utils), which no registry serves: JSON
// through Gson, URL and id checks, and the shared-fetch base of the SDK's managers.
package com.zenvovel.ads.utils

import com.google.gson.Gson
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

private val gson = Gson()

object JsonUtils {
    fun toJson(value: Any): String = gson.toJson(value)
}

object JsonParser {
    fun <T> fromJson(json: String, type: Type): T? = gson.fromJson<T>(json, type)
}

object UrlUtils {
    /** True for an http or https URL. */
    fun isUrl(value: String) = value.toHttpUrlOrNull() != null
}

object ZeroIdFilter {
    /** True for an id made only of zeros (and dashes), as a device reports when tracking is off. */
    fun isZeroId(id: String) = id.all { it == '0' || it == '-' }
}

/** Runs one fetch at a time: while one is running, callers share its result. */
abstract class AsyncManager<T> {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var current: Deferred<T?>? = null

    @Synchronized
    protected fun fetchAsync(block: suspend () -> T?): Deferred<T?> =
        current?.takeIf { it.isActive } ?: scope.async { block() }.also { current = it }
}
