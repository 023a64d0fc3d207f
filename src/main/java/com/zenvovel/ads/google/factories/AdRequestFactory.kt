package com.zenvovel.ads.google.factories

import O0.z0_2
import android.content.Context
import com.zenvovel.ads.google.extensions.modifyRequest
import com.zenvovel.ads.google.models.GoogleParams
import I0.b_2

internal object AdRequestFactory {

    fun createAdRequest(context: Context, params: GoogleParams? = null): b_2 {
        // The agent tag is set after modifyRequest, so params cannot override it.
        val builder = I0.a_2(0)
            .modifyRequest(params?.c())
        // Identifies the request agent
        (builder.a as z0_2).h = "Zenvovel"
        return b_2(builder)
    }

}
