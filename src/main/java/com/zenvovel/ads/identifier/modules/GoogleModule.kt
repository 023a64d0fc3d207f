/*
 * Fetches the Google advertising ID info on the IO dispatcher and wraps the ID with its
 * limit-ad-tracking flag as a GOOGLE identifier.
 */
package com.zenvovel.ads.identifier.modules

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.zenvovel.ads.identifier.Identifier
import com.zenvovel.ads.identifier.IdentifierType
import com.zenvovel.ads.utils.ZeroIdFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object GoogleModule : IdentifierModule() {

    override suspend fun fetch(context: Context) = withContext(Dispatchers.IO) {
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
        // A null, empty or ZeroIdFilter-matched ID throws here or on the next line instead of
        // being returned.
        val id = requireNotNull(adInfo.id)
        require(id.isNotEmpty() && !ZeroIdFilter.isZeroId(id))

        Identifier(id, adInfo.isLimitAdTrackingEnabled, IdentifierType.GOOGLE)
    }

}
