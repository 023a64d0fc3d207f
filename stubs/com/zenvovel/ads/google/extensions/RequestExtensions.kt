// Stand-in for the ads SDK core's Google request helper (com.zenvovel.ads.google.extensions), which no registry serves.
package com.zenvovel.ads.google.extensions

import android.os.Bundle
import com.google.android.gms.ads.AdRequest

/** Adds [extras] to the request's network extras. */
internal fun AdRequest.Builder.modifyRequest(extras: Bundle?): AdRequest.Builder = apply {
    extras?.let { internalBuilder.networkExtras.putAll(it) }
}
