package com.zenvovel.ads.config.models

import I1.b_2
import com.zenvovel.ads.consent.models.ConsentData
import com.zenvovel.ads.mediation.models.NetworkConfig

/**
 * Every field is nullable with a null default, so absent keys stay null.
 */
internal data class Config(
    @b_2("consent")
    val consent: ConsentData? = null,
    @b_2("networks")
    val networks: List<NetworkConfig>? = null,
    @b_2("requiresConsent")
    val requiresConsent: Boolean? = null,
)
