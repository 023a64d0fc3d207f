// Stand-in for the ads SDK core's referrer model (com.zenvovel.ads.referrer.models), which no registry serves.
package com.zenvovel.ads.referrer.models

import com.google.gson.annotations.SerializedName

data class ReferrerData(
    @SerializedName("referrer") val value: String? = null,
    @SerializedName("clickTimestamp") val clickTimestamp: Long = 0,
    @SerializedName("installBeginTimestamp") val installBeginTimestamp: Long = 0,
    @SerializedName("instantExperienceLaunched") val instant: Boolean = false,
)
