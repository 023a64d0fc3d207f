/*
 * Reads the advertising ID and limit-ad-tracking setting from the device's secure settings on the
 * IO dispatcher and returns them as an AMAZON identifier, throwing from require when either is
 * absent.
 */
package com.zenvovel.ads.identifier.modules

import android.content.ContentResolver
import android.content.Context
import android.provider.Settings
import com.zenvovel.ads.identifier.Identifier
import com.zenvovel.ads.identifier.IdentifierType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object AmazonModule : IdentifierModule() {

    override suspend fun fetch(context: Context): Identifier = withContext(Dispatchers.IO) {
        val resolver = context.contentResolver
        val id = readAdvertisingId(resolver)
        val isLat = readLimitAdTracking(resolver)

        // A limit ad tracking value of -1 means the setting is missing
        require(!id.isNullOrEmpty() && isLat != -1)
        // Any nonzero setting counts as limited tracking, so 1 gives true and 0 gives false; -1
        // never reaches here.
        Identifier(id, isLat != 0, IdentifierType.AMAZON)
    }

    private fun readAdvertisingId(resolver: ContentResolver): String? =
        Settings.Secure.getString(resolver, "advertising_id")

    private fun readLimitAdTracking(resolver: ContentResolver): Int =
        Settings.Secure.getInt(resolver, "limit_ad_tracking", -1)

}
