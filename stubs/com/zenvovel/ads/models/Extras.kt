// Stand-in for the ads SDK core's request extras (com.zenvovel.ads.models), which no registry serves.
package com.zenvovel.ads.models

import com.google.gson.annotations.SerializedName

data class Extras(@SerializedName("values") val values: Map<String, String> = emptyMap())
