// Stand-in for the ads SDK core's referrer factory (com.zenvovel.ads.referrer.factories), which no registry serves.
package com.zenvovel.ads.referrer.factories

import com.android.installreferrer.api.ReferrerDetails
import com.zenvovel.ads.referrer.models.ReferrerData

object ReferrerFactory {
    fun create(details: ReferrerDetails) = ReferrerData(
        details.installReferrer,
        details.referrerClickTimestampSeconds,
        details.installBeginTimestampSeconds,
        details.googlePlayInstantParam,
    )
}
