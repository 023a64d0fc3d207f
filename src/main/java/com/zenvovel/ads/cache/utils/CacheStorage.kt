/*
 * Locates the SDK cache directory inside the app's cache dir and picks a size limit for it from
 * the total capacity of the volume holding a given directory.
 */
package com.zenvovel.ads.cache.utils

import android.content.Context
import android.os.StatFs
import java.io.File
import kotlin.math.min

internal object CacheStorage {

    fun cacheFile(context: Context) = File(context.cacheDir, "zenvovel-cache")

    // 2% of the total storage, clamped between 10 MB and 30 MB
    fun calculateMaxSize(dir: File, default: Long = 10 * 1024 * 1024L): Long {
        // If StatFs throws, the default is used and still clamped, so the result always lies
        // between 10 MB and 30 MB; for example, a 64 GB volume gives about 1.3 GB, which is capped
        // to 30 MB.
        val available = runCatching {
            val stat = StatFs(dir.absolutePath)
            stat.blockCountLong * stat.blockSizeLong / 50
        }.getOrDefault(default)
        val maxSize = min(available, 30 * 1024 * 1024L)
        return maxSize.coerceAtLeast(10 * 1024 * 1024L)
    }

}
