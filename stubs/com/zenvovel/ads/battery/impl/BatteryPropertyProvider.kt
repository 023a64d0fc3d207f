// Stand-in for the ads SDK core's battery provider base (com.zenvovel.ads.battery.impl), which no registry serves.
package com.zenvovel.ads.battery.impl

import android.content.Context
import com.zenvovel.ads.battery.BatteryStatus

abstract class BatteryPropertyProvider(protected val context: Context) {
    abstract fun getCapacity(): Int?
    abstract fun getChargeCounter(): Int?
    abstract fun getStatus(): BatteryStatus?
}
