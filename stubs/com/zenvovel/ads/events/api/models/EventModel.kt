// Stand-in for the ads SDK core's event model (com.zenvovel.ads.events.api.models), which no registry serves.
package com.zenvovel.ads.events.api.models

import com.google.gson.annotations.SerializedName

data class EventModel(
    @SerializedName("type") val type: Type,
    @SerializedName("adId") val adId: String,
) {
    enum class Type { IMPRESSION, CLICK }
}
