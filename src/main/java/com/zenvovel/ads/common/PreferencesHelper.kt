/*
 * Gives the SDK one private SharedPreferences file for reading, and batches edits to it.
 */
package com.zenvovel.ads.common

import android.content.Context
import android.content.SharedPreferences

internal object PreferencesHelper {

    private const val PREFERENCES_NAME = "com.zenvovel.ads"

    // region Helpers
    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * All changes made inside the block go to one editor and are committed together by a single
     * asynchronous apply.
     */
    inline fun edit(context: Context, block: SharedPreferences.Editor.() -> Unit) {
        val editor = getPreferences(context).edit()
        editor.block()
        editor.apply()
    }
    // endregion

}
