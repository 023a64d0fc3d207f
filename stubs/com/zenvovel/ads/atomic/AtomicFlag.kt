// Stand-in for the ads SDK core's one-shot flag (com.zenvovel.ads.atomic), which no registry serves.
package com.zenvovel.ads.atomic

import java.util.concurrent.atomic.AtomicBoolean

class AtomicFlag {
    private val flag = AtomicBoolean()

    /** Sets the flag; throws IllegalStateException when it was already set. */
    fun set() = check(flag.compareAndSet(false, true)) { "Already set" }
}
