// Stands in for the ads SDK core's location helpers (obfuscated k_2, not served) that
// functions.ProcessorFunction's kinds 11-14 call: a plain stand-in, it does nothing.
package com.zenvovel.ads.internal.extensions

import android.location.Location

object k_2 {
    fun g(location: Location) = Unit
    fun h(location: Location) = Unit
    fun i(location: Location) = Unit
    fun j(location: Location) = Unit
}
