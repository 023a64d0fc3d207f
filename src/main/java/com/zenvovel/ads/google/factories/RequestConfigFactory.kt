/*
 * Turns the child-directed and maximum content rating settings from AdSettings into an SDK
 * RequestConfiguration. The rating is first mapped to a string, then checked: empty or
 * unrecognized values are cleared, and unrecognized ones are also logged as a warning. The
 * configuration therefore carries only G, PG, T, MA or null.
 */
package com.zenvovel.ads.google.factories

import android.content.Context
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.internal.util.client.AdsLog
import com.zenvovel.ads.AdContentRating
import com.zenvovel.ads.AdSettings

/** Factory used to create new request configuration */
internal object RequestConfigFactory {

    /**
     * Any rating that is not listed maps to null, and so does a null setting.
     */
    private fun getContentRatingValue(context: Context) = when (AdSettings.getMaxAdContentRating(context)) {
        AdContentRating.G -> "G"
        AdContentRating.MA -> "MA"
        AdContentRating.PG -> "PG"
        AdContentRating.T -> "T"
        else -> null
    }

    fun createRequestConfig(context: Context): RequestConfiguration {
        // 1 tags the request as child-directed, -1 leaves it unspecified
        val childDirectedTag = if (AdSettings.isChildDirected(context)) 1 else -1
        var rating = getContentRatingValue(context)
        // A null rating skips the check entirely and is passed on as null.
        if (rating != null) {
            if (rating == "") {
                rating = null
            } else if (rating != "G" && rating != "PG" && rating != "T" && rating != "MA") {
                AdsLog.w("Invalid value passed to setMaxAdContentRating: $rating")
                rating = null
            }
        }
        // A new empty list is passed on every call, so no values from an earlier configuration
        // carry over.
        return RequestConfiguration(
            childDirectedTag,
            rating,
            ArrayList<String>()
        )
    }

}
