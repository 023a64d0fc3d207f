// Stand-in for the ads SDK core's logger base (com.zenvovel.ads.logging), which no registry serves.
package com.zenvovel.ads.logging

import android.util.Log

open class BaseLogger(private val tag: String) {

    fun v(msg: String) {
        Log.v(tag, msg)
    }

    fun d(msg: String, throwable: Throwable? = null) {
        Log.d(tag, msg, throwable)
    }

    fun e(msg: String, throwable: Throwable? = null) {
        Log.e(tag, msg, throwable)
    }
}
