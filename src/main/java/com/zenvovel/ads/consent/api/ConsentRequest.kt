/*
 * Consent payload serialized by Gson under the annotated names; all fields are private and only
 * udid may be null.
 */
package com.zenvovel.ads.consent.api

import com.google.gson.annotations.SerializedName
import com.zenvovel.ads.consent.models.ConsentData

data class ConsentRequest(
    @SerializedName("assetKey")
    private val assetKey: String,
    @SerializedName("auid")
    private val auid: String,
    @SerializedName("consent")
    private val consent: ConsentData,
    @SerializedName("udid")
    private val udid: String?
)
