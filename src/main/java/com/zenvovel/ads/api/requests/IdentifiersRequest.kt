/*
 * Carries a request's identifier fields, which Gson writes under each SerializedName name; auid is
 * a public lateinit property, while the other three are private, nullable and only set through
 * their setters.
 */
package com.zenvovel.ads.api.requests

import com.google.gson.annotations.SerializedName
import com.zenvovel.ads.identifier.IdentifierType

open class IdentifiersRequest {

    @SerializedName("auid")
    lateinit var auid: String

    @SerializedName("assetKey")
    private var assetKey: String? = null

    @SerializedName("udid")
    private var udid: String? = null

    @SerializedName("udidType")
    private var udidType: IdentifierType? = null

    fun setAssetKey(assetKey: String?) {
        this.assetKey = assetKey
    }

    fun setUdid(udid: String?) {
        this.udid = udid
    }

    fun setUdidType(udidType: IdentifierType?) {
        this.udidType = udidType
    }

}
