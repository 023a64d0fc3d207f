// Stand-in for the ads SDK core's general helpers (com.zenvovel.ads.extensions), which no registry serves.
package com.zenvovel.ads.extensions

import android.net.Uri
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/** Starts [block] for every element at once. */
suspend fun <T, R> Iterable<T>.mapAsync(block: suspend (T) -> R): List<Deferred<R>> =
    coroutineScope { map { async { block(it) } } }

/** Throws IllegalArgumentException for a null or empty value. */
fun requireNotEmpty(value: String?) = require(!value.isNullOrEmpty()) { "Value is empty" }

/** The URI of this string, or null when it has no scheme. */
fun String.toUri(): Uri? = runCatching { Uri.parse(this) }.getOrNull()?.takeIf { it.scheme != null }
