/*
 * Counts a body's bytes by draining it into a discarding sink, then closes the body.
 */
package com.zenvovel.ads.okhttp.extensions

import com.zenvovel.ads.okio.NullSink
import okhttp3.ResponseBody

internal fun ResponseBody.countBytes() = use { source().readAll(NullSink()) }
