package com.zenvovel.ads.google.extensions

import H0.j_2
import com.zenvovel.ads.AdResponse
import com.zenvovel.ads.AdValue

/**
 * c is divided by a million, so 2,500,000 gives 2.5; an unknown a yields null precision.
 */
internal fun j_2.toAdValue(adResponse: AdResponse) = AdValue(
    b,
    adResponse.r()?.c(),
    when (a) {
        1 -> AdValue.Precision.ESTIMATED
        2 -> AdValue.Precision.PUBLISHER_DEFINED
        3 -> AdValue.Precision.PRECISE
        else -> null
    },
    c.toDouble() / 1_000_000
)
