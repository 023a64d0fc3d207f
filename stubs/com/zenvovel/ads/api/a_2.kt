// Stands in for an ads SDK core API helper (obfuscated a_2, not served) that
// functions.ProcessorFunction's kind 0 calls: a plain stand-in, it does nothing.
package com.zenvovel.ads.api

import net.HttpRequestConfig

object a_2 {
    fun f(config: HttpRequestConfig) = Unit
}
