package com.zenvovel.ads.cache.modules

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.zenvovel.ads.AdFormat
import com.zenvovel.ads.AdResponse
import com.zenvovel.ads.cache.CacheModule
import com.zenvovel.ads.html.HtmlWebView
import com.zenvovel.ads.html.HtmlWebViewRegistry
import com.zenvovel.ads.html.extensions.loadAd
import com.zenvovel.ads.html.mraid.MraidControllerFactory
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Preloads HTML ads: prepare builds a web view through MraidControllerFactory, suspends until the
 * view reports being rendered, then registers it in HtmlWebViewRegistry under the ad id, which
 * destroy later uses to remove it.
 */
internal object HtmlCache : CacheModule {

    override fun supports(adResponse: AdResponse): Boolean =
        adResponse.format == AdFormat.HTML

    override fun destroy(context: Context, adResponse: AdResponse) =
        HtmlWebViewRegistry.remove(adResponse.id)

    override suspend fun prepare(context: Context, adResponse: AdResponse) {
        val webView = MraidControllerFactory.create(context, adResponse)
        // Registration follows rendering, so a cancelled wait leaves nothing in the registry.
        awaitRender(webView, adResponse)
        HtmlWebViewRegistry.register(adResponse.id, webView)
    }

    private suspend fun awaitRender(webView: HtmlWebView, adResponse: AdResponse) =
        suspendCancellableCoroutine { cont ->
            webView.setListener(object : HtmlWebView.Listener {
                // The isActive check stops a second onRendered from resuming an already resumed
                // continuation, which would throw.
                override fun onRendered(view: HtmlWebView) { if (cont.isActive) cont.resume(Unit) }
            })
            // A wait that ends early destroys the view it made, on the main thread
            cont.invokeOnCancellation { Handler(Looper.getMainLooper()).post { webView.destroy() } }
            // Loading starts only after the listener and the cancellation handler are in place.
            webView.loadAd(adResponse)
        }

}
