// Stand-in for the ads SDK core's Google request parameters (com.zenvovel.ads.google.models), which no registry serves.
package com.zenvovel.ads.google.models

import android.os.Bundle

/** [extras] gives the network extras added to each Google ad request. */
class GoogleParams(private val extras: Bundle?) {
    fun extras() = extras
}
