// Stand-in for the ads SDK core's install referrer request (com.zenvovel.ads.api.factories), which no registry serves.
package com.zenvovel.ads.api.factories

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.zenvovel.ads.api.ApiRequest
import com.zenvovel.ads.api.extensions.execute
import com.zenvovel.ads.referrer.InstallReferrerManager
import com.zenvovel.ads.referrer.models.ReferrerData

class InstallReferrerRequest(
    @SerializedName("referrer") val referrerInfo: ReferrerData?
) : ApiRequest("referrer")

object InstallReferrerRequestFactory {

    /** With [async] the referrer is fetched (or read from storage) first; else only the stored one is used. */
    suspend fun create(context: Context, async: Boolean): InstallReferrerRequest {
        val referrer = if (async) {
            InstallReferrerManager.fetchAsync(context).await()
        } else {
            InstallReferrerManager.getSavedReferrer(context)
        }
        return InstallReferrerRequest(referrer).apply { execute(context) }
    }
}
