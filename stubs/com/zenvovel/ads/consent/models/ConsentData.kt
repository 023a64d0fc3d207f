// Stand-in for the ads SDK core's consent model (com.zenvovel.ads.consent.models), which no registry serves.
package com.zenvovel.ads.consent.models

import com.google.gson.annotations.SerializedName

data class ConsentData(
    @SerializedName("status") val status: String? = null,
    @SerializedName("tcString") val tcString: String? = null,
)
