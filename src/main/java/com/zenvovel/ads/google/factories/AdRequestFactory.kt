/*
 * Builds an SDK AdRequest by applying any GoogleParams extras to a builder and then setting its
 * request agent.
 */
package com.zenvovel.ads.google.factories

import android.content.Context
import com.zenvovel.ads.google.extensions.modifyRequest
import com.zenvovel.ads.google.models.GoogleParams
import com.google.android.gms.ads.AdRequest

internal object AdRequestFactory {

    fun createAdRequest(context: Context, params: GoogleParams? = null): AdRequest {
        val builder = AdRequest.Builder()
            .modifyRequest(params?.extras())
        // Identifies the request agent
        builder.internalBuilder.requestAgent = "Zenvovel"
        // The agent has to be set before this line, because the request is built from the
        // builder's state at this point.
        return AdRequest(builder)
    }

}
