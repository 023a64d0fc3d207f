package com.zenvovel.ads.html.mraid

import org.json.JSONObject

/**
 * The bridge only receives these names through quotedValue, which each constant builds once.
 */
internal enum class PlacementType(private val value: String) {

    INLINE("inline"),
    INTERSTITIAL("interstitial");

    // MRAID JS-compatible quoted value (example: "inline")
    val quotedValue: String by lazy { JSONObject.quote(value) }

}
