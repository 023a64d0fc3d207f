/*
 * Reads battery capacity, charge counter and charging status from the system BatteryManager, which
 * is looked up once on first use and shared by all three getters; when no manager can be obtained,
 * each getter returns null.
 */
package com.zenvovel.ads.battery.impl

import android.annotation.TargetApi
import android.content.Context
import android.os.BatteryManager
import android.os.Build
import com.zenvovel.ads.battery.BatteryStatus

class BatteryManagerStatusProvider(context: Context) : BatteryPropertyProvider(context) {

    /**
     * lazy also keeps a null result, so a failed lookup is not retried for this instance.
     */
    private val provider = lazy { getBatteryManager(context) }

    private fun getManager() = provider.value

    override fun getCapacity(): Int? =
        getManager()?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)

    override fun getChargeCounter(): Int? =
        getManager()?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER)

    @TargetApi(Build.VERSION_CODES.O)
    override fun getStatus(): BatteryStatus? = getManager()
        ?.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS)
        ?.let { BatteryStatus.fromInt(it) }

    companion object {

        fun getBatteryManager(context: Context): BatteryManager? =
            fetchBatteryManager(context)

        private fun fetchBatteryManager(context: Context): BatteryManager? =
            try {
                // as? yields null for a service of another type.
                context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
            } catch (e: Throwable) {
                null
            }
    }

}
