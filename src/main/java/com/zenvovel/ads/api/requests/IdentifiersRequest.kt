package com.zenvovel.ads.api.requests

import com.zenvovel.ads.identifier.IdentifierType

/**
 * auid is lateinit, so reading it before it is assigned throws; the other fields stay null until
 * their setters run.
 */
open class IdentifiersRequest {

    @I1.b_2("auid")
    lateinit var auid: String

    @I1.b_2("assetKey")
    private var assetKey: String? = null

    @I1.b_2("udid")
    private var udid: String? = null

    @I1.b_2("udidType")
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
