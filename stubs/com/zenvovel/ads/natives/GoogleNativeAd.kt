// Stand-in for the ads SDK core's Google native ad (com.zenvovel.ads.natives), which no registry serves.
package com.zenvovel.ads.natives

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAdOptions

open class GoogleNativeAd(val context: Context, private val options: NativeAdOptions? = null) {

    var clicks = 0
        private set
    var impressions = 0
        private set

    fun getNativeAdOptions() = options

    open fun onClicked() {
        clicks++
    }

    open fun onImpression() {
        impressions++
    }
}
