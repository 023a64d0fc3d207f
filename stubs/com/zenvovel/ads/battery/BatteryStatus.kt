// Stand-in for the ads SDK core's battery status type (com.zenvovel.ads.battery), which no registry serves.
package com.zenvovel.ads.battery

import android.os.BatteryManager

enum class BatteryStatus(val value: Int) {
    UNKNOWN(BatteryManager.BATTERY_STATUS_UNKNOWN),
    CHARGING(BatteryManager.BATTERY_STATUS_CHARGING),
    DISCHARGING(BatteryManager.BATTERY_STATUS_DISCHARGING),
    NOT_CHARGING(BatteryManager.BATTERY_STATUS_NOT_CHARGING),
    FULL(BatteryManager.BATTERY_STATUS_FULL);

    companion object {
        fun fromInt(value: Int) = values().firstOrNull { it.value == value }
    }
}
