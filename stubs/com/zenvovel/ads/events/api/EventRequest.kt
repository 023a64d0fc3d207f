// Stand-in for the ads SDK core's event request (com.zenvovel.ads.events.api), which no registry serves.
package com.zenvovel.ads.events.api

import com.google.gson.annotations.SerializedName
import com.zenvovel.ads.api.ApiRequest
import com.zenvovel.ads.events.api.models.EventModel
import com.zenvovel.ads.models.Extras

internal class EventRequest(
    @SerializedName("event") val event: EventModel,
    @SerializedName("extras") val extras: Extras,
) : ApiRequest("events")
