package com.zenvovel.ads.consent.api

import com.zenvovel.ads.consent.models.ConsentData

/**
 * udid is the only nullable field; the others must always be given.
 */
data class ConsentRequest(
    @I1.b_2("assetKey")
    private val assetKey: String,
    @I1.b_2("auid")
    private val auid: String,
    @I1.b_2("consent")
    private val consent: ConsentData,
    @I1.b_2("udid")
    private val udid: String?
)
