// Stands in for the ads SDK core's HTTP helpers (obfuscated b_2 and c_2, not served) that
// functions.ProcessorFunction's kinds 15-17 call: plain stand-ins, they do nothing.
package com.zenvovel.ads.network.http

import net.HttpRequestConfig
import net.HttpResponseData

object b_2 {
    fun b(config: HttpRequestConfig) = Unit
}

object c_2 {
    fun c(response: HttpResponseData) = Unit
    fun d(response: HttpResponseData) = Unit
}
