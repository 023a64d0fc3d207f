/*
 * Preloads image ads: a url that UrlUtils.isUrl accepts goes to HttpClient.cache, and any other
 * value goes to ImageLoader.cacheImage.
 */
package com.zenvovel.ads.cache.modules

import android.content.Context
import com.zenvovel.ads.AdFormat
import com.zenvovel.ads.AdResponse
import com.zenvovel.ads.cache.CacheModule
import com.zenvovel.ads.image.ImageLoader
import com.zenvovel.ads.network.http.HttpClient
import com.zenvovel.ads.utils.UrlUtils

internal object ImageCache : CacheModule {

    override fun supports(adResponse: AdResponse): Boolean =
        adResponse.format == AdFormat.IMAGE

    override suspend fun prepare(context: Context, adResponse: AdResponse) {
        // A null url throws IllegalArgumentException.
        val url = requireNotNull(adResponse.url)
        val result = when {
            UrlUtils.isUrl(url) -> HttpClient.cache(context, url)
            else -> ImageLoader.cacheImage(context, url)
        }
        // A false result from either cache also throws IllegalArgumentException, so prepare fails
        // instead of returning.
        require(result)
    }

}
