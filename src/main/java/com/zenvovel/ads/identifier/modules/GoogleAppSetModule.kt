/*
 * Fetches the Play services app set ID only when AdSettings reports child-directed traffic and
 * wraps it as a GOOGLE_APP_SET identifier; each failed require throws IllegalArgumentException.
 */
package com.zenvovel.ads.identifier.modules

import android.content.Context
import com.google.android.gms.appset.AppSet
import com.zenvovel.ads.AdSettings
import com.zenvovel.ads.identifier.Identifier
import com.zenvovel.ads.identifier.IdentifierType
import com.zenvovel.ads.utils.ZeroIdFilter
import kotlinx.coroutines.tasks.await

internal object GoogleAppSetModule : IdentifierModule() {

    override suspend fun fetch(context: Context): Identifier {
        // The app set ID is only used for child-directed traffic
        require(AdSettings.isChildDirected(context))

        val info = AppSet.getClient(context).appSetIdInfo.await()
        val id = info.id
        require(!id.isEmpty() && !ZeroIdFilter.isZeroId(id))

        // Limit ad tracking is always false for this type.
        return Identifier(id, false, IdentifierType.GOOGLE_APP_SET)
    }

}
