// Stands in for the ads SDK core's install referrer helper (obfuscated a_2, not served) that
// functions.ProcessorFunction's kind 18 calls: a plain stand-in, it does nothing.
package com.zenvovel.ads.referrer

import install.InstallReferrerData

object a_2 {
    fun b(data: InstallReferrerData) = Unit
}
