// Stand-in for the ads SDK core's consent manager (com.zenvovel.ads.consent), which no registry serves:
// it keeps the IAB TC string in the SDK's preferences.
package com.zenvovel.ads.consent

import android.content.Context
import com.zenvovel.ads.common.PreferencesHelper

internal object ConsentManager {

    fun setTcString(context: Context, tcString: String?) =
        PreferencesHelper.edit(context) { putString("tcString", tcString) }

    fun getTcString(context: Context): String? =
        PreferencesHelper.getPreferences(context).getString("tcString", null)
}
