// Stand-in for the ads SDK core's MRAID factory, page client and screen metrics
// (com.zenvovel.ads.html.mraid), which no registry serves.
package com.zenvovel.ads.html.mraid

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.webkit.WebView
import com.zenvovel.ads.AdResponse
import com.zenvovel.ads.html.HtmlWebView
import com.zenvovel.ads.html.HtmlWebViewClient

internal object MraidControllerFactory {
    fun create(context: Context, adResponse: AdResponse): HtmlWebView = MraidWebView(
        context,
        if (adResponse.fullscreen) PlacementType.INTERSTITIAL else PlacementType.INLINE
    )
}

/** Tells the ad its placement, state and readiness once the page has loaded. */
internal class MraidWebViewClient : HtmlWebViewClient() {
    override fun onPageFinished(view: WebView, url: String?) {
        (view as? MraidWebView)?.apply {
            notifyPlacementType()
            notifySupports(false, false, false, false, true)
            notifyState(ViewState.DEFAULT)
            notifyReady()
        }
        super.onPageFinished(view, url)
    }
}

/** The view's, its parent's, its root's and the screen's rects, in density-independent pixels. */
internal object ScreenMetricsFactory {
    fun create(view: View): MraidScreenMetrics {
        val density = view.resources.displayMetrics.density
        fun View.rectOnScreen(): Rect {
            val location = IntArray(2).also { getLocationOnScreen(it) }
            return Rect(location[0], location[1], location[0] + width, location[1] + height)
        }
        fun Rect.toDips() = Rect(
            (left / density).toInt(), (top / density).toInt(),
            (right / density).toInt(), (bottom / density).toInt()
        )
        val metrics = view.resources.displayMetrics
        return MraidScreenMetrics(
            view.context,
            view.rectOnScreen().toDips(),
            (view.parent as? View)?.rectOnScreen()?.toDips(),
            view.rootView?.rectOnScreen()?.toDips(),
            Rect(0, 0, metrics.widthPixels, metrics.heightPixels).toDips()
        )
    }
}
