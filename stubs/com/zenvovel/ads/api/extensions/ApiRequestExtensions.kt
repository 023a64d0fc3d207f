// Stand-in for the ads SDK core's request helpers (com.zenvovel.ads.api.extensions), which no registry serves.
package com.zenvovel.ads.api.extensions

import android.content.Context
import com.zenvovel.ads.ZenvovelLog
import com.zenvovel.ads.ZenvovelSdk
import com.zenvovel.ads.api.ApiClient
import com.zenvovel.ads.api.ApiRequest
import kotlinx.coroutines.launch

/** Fills the fields every SDK request carries: the asset key and the app's package. */
fun ApiRequest.execute(context: Context) {
    assetKey = ZenvovelSdk.assetKey
    packageName = context.packageName
}

/** Sends the request: awaited (a failure throws) or, when [async], in the background. */
suspend fun ApiRequest.send(context: Context, async: Boolean) {
    execute(context)
    if (!async) return ApiClient.apiCall().send(this)
    ApiClient.scope.launch {
        runCatching { ApiClient.apiCall().send(this@send) }
            .onFailure { ZenvovelLog.d("Request to $path failed", it) }
    }
}
