// Stand-in for the ads SDK core's Google loader base (com.zenvovel.ads.google.loaders), which no registry serves.
package com.zenvovel.ads.google.loaders

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

internal abstract class AdLoader<T>(
    val context: Context,
    val name: String,
    val adUnitId: String,
    val adRequest: AdRequest,
) {

    sealed class LoadResult<out T> {
        data class Success<T>(val ad: T) : LoadResult<T>()
        data class Failure(val error: LoadAdError) : LoadResult<Nothing>()
    }

    /** Loads one ad; a loader overrides this or [loadAd]. */
    open suspend fun load(): LoadResult<T> = loadAd()

    open suspend fun loadAd(): LoadResult<T> = load()
}
