// Stand-in for the ads SDK core's creative cache interface (com.zenvovel.ads.cache), which no registry serves.
package com.zenvovel.ads.cache

import android.content.Context
import com.zenvovel.ads.AdResponse

internal interface CacheModule {

    fun supports(adResponse: AdResponse): Boolean

    /** Gets the ad's creative ready to show; throws when it cannot. */
    suspend fun prepare(context: Context, adResponse: AdResponse)

    fun destroy(context: Context, adResponse: AdResponse) {}
}
