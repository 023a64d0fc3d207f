// Stand-in for the ads SDK core's HTML loading helper (com.zenvovel.ads.html.extensions), which no registry serves.
package com.zenvovel.ads.html.extensions

import com.zenvovel.ads.AdResponse
import com.zenvovel.ads.html.HtmlWebView

/** Loads the ad's markup, with its URL as the base for relative links. */
fun HtmlWebView.loadAd(adResponse: AdResponse) =
    loadDataWithBaseURL(adResponse.url, adResponse.markup.orEmpty(), "text/html", "UTF-8", null)
