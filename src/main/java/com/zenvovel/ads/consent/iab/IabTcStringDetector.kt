/*
 * Watches the app's default shared preferences for the IAB TCF consent string and passes it to
 * ConsentManager. start must run first: it stores the application context that applyTcString uses,
 * registers the listener and applies any string already saved; later writes to that key reapply
 * it.
 */
package com.zenvovel.ads.consent.iab

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.zenvovel.ads.ZenvovelLog
import com.zenvovel.ads.atomic.AtomicFlag
import com.zenvovel.ads.consent.ConsentManager
import com.zenvovel.ads.extensions.requireNotEmpty

@SuppressLint("StaticFieldLeak")
internal object IabTcStringDetector {
    private lateinit var context: Context
    private val startGuard = AtomicFlag()
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly, so an
     * inline lambda could be collected and stop firing.
     */
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
        onPreferenceChanged(sharedPreferences, key)
    }

    fun start(context: Context): Boolean = runCatching {
        startGuard.set()

        this.context = context.applicationContext
        val sharedPreferences = context.getSharedPreferences(
            "${context.packageName}_preferences",
            Context.MODE_PRIVATE
        )
        sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceListener)
        applyTcString(sharedPreferences)
    }.isSuccess

    private fun applyTcString(sharedPreferences: SharedPreferences): Boolean =
        runCatching {
            val tcString = sharedPreferences.getString("IABTCF_TCString", null)
            // A missing or empty string, or any exception from ConsentManager, makes runCatching
            // yield false.
            requireNotEmpty(tcString)

            ZenvovelLog.d("Detected IAB TC string: $tcString")
            ConsentManager.setTcString(
                context,
                tcString
            )
        }.isSuccess

    private fun onPreferenceChanged(
        sharedPreferences: SharedPreferences,
        key: String?
    ) {
        if (key == "IABTCF_TCString") {
            applyTcString(sharedPreferences)
        }
    }
}
