/*
 * Lists MRAID view states, each exposing its name as a JSON-quoted string ready to embed in
 * injected JavaScript.
 */
package com.zenvovel.ads.html.mraid

import org.json.JSONObject

internal enum class ViewState(private val value: String) {

    DEFAULT("default"),
    EXPANDED("expanded"),
    HIDDEN("hidden"),
    LOADING("loading"),
    RESIZED("resized");

    // MRAID JS-compatible quoted value (example: "default")
    val quotedValue: String by lazy { JSONObject.quote(value) }

}
