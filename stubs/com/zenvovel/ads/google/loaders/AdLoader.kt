// Stand-in for the ads SDK core's Google loader base (com.zenvovel.ads.google.loaders), which no registry serves.
package com.zenvovel.ads.google.loaders

import H0.o_2
import I0.b_2
import android.content.Context

internal abstract class AdLoader<T>(
    val context: Context,
    val name: String,
    val adUnitId: String,
    val adRequest: b_2,
) {

    sealed class LoadResult<out T> {
        data class Success<T>(val ad: T) : LoadResult<T>()
        data class Failure(val error: o_2) : LoadResult<Nothing>()
    }

    /** Loads one ad; a loader overrides this or [loadAd]. */
    open suspend fun load(): LoadResult<T> = loadAd()

    open suspend fun loadAd(): LoadResult<T> = load()
}
