// Stand-in for the ads SDK core's mediation network model (com.zenvovel.ads.mediation.models), which no registry serves.
package com.zenvovel.ads.mediation.models

import com.google.gson.annotations.SerializedName

internal data class NetworkConfig(@SerializedName("name") val name: String? = null)
