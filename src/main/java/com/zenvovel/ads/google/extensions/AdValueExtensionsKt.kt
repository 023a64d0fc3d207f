package com.zenvovel.ads.google.extensions

import com.google.android.gms.ads.AdValue as GoogleAdValue
import com.zenvovel.ads.AdResponse
import com.zenvovel.ads.AdValue

/**
 * valueMicros is divided by a million, so 2,500,000 gives 2.5; an unknown precisionType yields null precision.
 */
internal fun GoogleAdValue.toAdValue(adResponse: AdResponse) = AdValue(
    currencyCode,
    adResponse.revenue()?.network(),
    when (precisionType) {
        1 -> AdValue.Precision.ESTIMATED
        2 -> AdValue.Precision.PUBLISHER_DEFINED
        3 -> AdValue.Precision.PRECISE
        else -> null
    },
    valueMicros.toDouble() / 1_000_000
)
