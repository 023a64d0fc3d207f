// Stand-in for the ads SDK core's HTML ad view and its registry (com.zenvovel.ads.html), which no
// registry serves: a WebView that reports rendering, ad events and clicked links.
package com.zenvovel.ads.html

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenvovel.ads.AdEvent
import com.zenvovel.ads.ZenvovelLog
import com.zenvovel.ads.logging.BaseLogger

@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
open class HtmlWebView(context: Context) : WebView(context) {

    interface Listener {
        fun onRendered(view: HtmlWebView)

        fun onAdEvent(view: HtmlWebView, event: AdEvent) {}
    }

    protected val logger: BaseLogger get() = ZenvovelLog

    var isDestroyed = false
        private set

    private var listener: Listener? = null

    init {
        settings.javaScriptEnabled = true
        webViewClient = createWebViewClient()
    }

    open fun createWebViewClient(): WebViewClient = HtmlWebViewClient()

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun injectJavascript(script: String) {
        if (!isDestroyed) evaluateJavascript(script, null)
    }

    fun onAdEvent(event: AdEvent) {
        listener?.onAdEvent(this, event)
    }

    fun onRendered() {
        listener?.onRendered(this)
    }

    /** Opens a clicked link outside the ad and reports the click. */
    open fun handleUrl(uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        runCatching { context.startActivity(intent) }
            .onSuccess { onAdEvent(AdEvent.CLICK) }
            .onFailure { logger.d("Cannot open $uri", it) }
    }

    override fun destroy() {
        isDestroyed = true
        listener = null
        super.destroy()
    }
}

/** Routes the links an ad opens to [HtmlWebView.handleUrl] and reports the page rendered. */
open class HtmlWebViewClient : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val htmlView = view as? HtmlWebView ?: return false
        htmlView.handleUrl(request.url)
        return true
    }

    override fun onPageFinished(view: WebView, url: String?) {
        (view as? HtmlWebView)?.onRendered()
    }
}

object HtmlWebViewRegistry {

    private val views = HashMap<String, HtmlWebView>()

    @Synchronized
    fun register(id: String, view: HtmlWebView) {
        views.put(id, view)?.takeIf { it !== view }?.destroy()
    }

    @Synchronized
    fun get(id: String) = views[id]

    @Synchronized
    fun remove(id: String) {
        views.remove(id)?.destroy()
    }
}
