// Stand-in for the ads SDK core's Google request helper (com.zenvovel.ads.google.extensions), which no registry serves.
package com.zenvovel.ads.google.extensions

import I0.a_2
import O0.z0_2
import android.os.Bundle

/** Adds [extras] to the request's network extras. */
internal fun a_2.modifyRequest(extras: Bundle?): a_2 = apply {
    extras?.let { (a as z0_2).b.putAll(it) }
}
