/*
 * Finds the SDK config in a fixed order: unexpired cache, then network, then expired cache. The
 * lookup runs through the inherited fetchAsync, and fetch awaits its result.
 */
package com.zenvovel.ads.config

import android.content.Context
import com.zenvovel.ads.ZenvovelLog
import com.zenvovel.ads.config.models.Config
import com.zenvovel.ads.utils.AsyncManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object ConfigManager : AsyncManager<Config?>() {

    suspend fun fetch(context: Context) = fetchAsync(context).await()

    /**
     * The result is null only when there is no unexpired cache entry, the network fetch fails, and
     * no expired entry exists either.
     */
    fun fetchAsync(context: Context) = fetchAsync {
        fetchFromCache(context, false) ?:
        fetchFromNetwork(context) ?:
        fetchFromCache(context, true)
    }

    /**
     * Reads only an unexpired cached config, on the caller's thread, and never uses the network.
     */
    fun fetchBlocking(context: Context) = ConfigCache(context).read(false)

    /**
     * Any failure becomes null, so the chain falls through to the expired cache; only successful
     * results are saved.
     */
    private suspend fun fetchFromNetwork(context: Context) = runCatching {
        ConfigFetcher.fetch(context)
    }.onSuccess { result ->
        ConfigCache(context).save(result)
    }.getOrNull()

    private suspend fun fetchFromCache(
        context: Context,
        allowExpired: Boolean
    ) = withContext(Dispatchers.IO) {
        ConfigCache(context).read(allowExpired)?.also {
            ZenvovelLog.d("Config fetched from cache (expired = $allowExpired)")
        }
    }

}
