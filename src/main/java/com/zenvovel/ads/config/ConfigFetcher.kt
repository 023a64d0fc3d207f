/*
 * Loads the SDK config from the API, logs whether it succeeded, and passes any failure on to the
 * caller. The request is built by ConfigRequestFactory and run through ApiClient. An unsuccessful
 * response is written to the log as an initialization failure, and its body is still read
 * afterwards.
 */
package com.zenvovel.ads.config

import android.content.Context
import com.zenvovel.ads.ZenvovelLog
import com.zenvovel.ads.api.ApiClient
import com.zenvovel.ads.api.models.ApiResponse
import com.zenvovel.ads.config.api.ConfigRequestFactory
import com.zenvovel.ads.config.models.Config
import com.zenvovel.ads.internal.extensions.log
import com.zenvovel.ads.okhttp.extensions.body

internal object ConfigFetcher {

    suspend fun fetch(context: Context): Config {
        // runCatching catches any exception so it can be logged here; getOrThrow then rethrows the
        // same exception.
        val result = runCatching { request(context) }

        result.exceptionOrNull()?.let { logError(it) }

        if (result.isSuccess) logSuccess()

        return result.getOrThrow()
    }

    private suspend fun request(context: Context) =
        ApiClient.newCall().execute(ConfigRequestFactory.create(context)).run {
            // Only logs the failure; this branch does not throw or return early.
            if (!isSuccess) {
                val error = getErrorMessage()
                log(context, "Zenvovel SDK failed to initialize - $error")
            }
            body()
        }

    private fun logError(throwable: Throwable) =
        ZenvovelLog.e("Config could not be fetched", throwable)

    private fun logSuccess() =
        ZenvovelLog.d("Config fetched successfully")

    /**
     * Falls back to an asset-key hint when the API error has no message.
     */
    private fun ApiResponse<Config?>.getErrorMessage() =
        error?.message ?: "Please, check your asset key"
}
