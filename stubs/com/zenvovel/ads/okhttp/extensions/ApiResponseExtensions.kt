// Stand-in for the ads SDK core's response helper (com.zenvovel.ads.okhttp.extensions), which no registry serves.
package com.zenvovel.ads.okhttp.extensions

import com.zenvovel.ads.api.models.ApiResponse
import java.io.IOException

/** The response's data; a response without data throws. */
internal fun <T : Any> ApiResponse<T?>.body(): T =
    data ?: throw IOException(error?.message ?: "Empty response")
