/*
 * Discards everything written to it; write clears the buffer, so draining a stream keeps memory
 * bounded.
 */
package com.zenvovel.ads.okio

import okio.Buffer
import okio.Sink
import okio.Timeout

internal class NullSink : Sink {

    override fun timeout() = Timeout.NONE

    override fun write(source: Buffer, byteCount: Long) {
        source.clear()
    }

    override fun close() { }

    override fun flush() { }

}
