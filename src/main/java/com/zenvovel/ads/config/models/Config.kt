/*
 * Remote config read through Gson serialized names; every field is nullable, so callers must
 * handle missing consent, networks or consent flag.
 */
package com.zenvovel.ads.config.models

import com.google.gson.annotations.SerializedName
import com.zenvovel.ads.consent.models.ConsentData
import com.zenvovel.ads.mediation.models.NetworkConfig

internal data class Config(
    @SerializedName("consent")
    val consent: ConsentData? = null,
    @SerializedName("networks")
    val networks: List<NetworkConfig>? = null,
    @SerializedName("requiresConsent")
    val requiresConsent: Boolean? = null,
)
