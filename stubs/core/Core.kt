// Names the androidx classes that SharedHelper's R8-merged kinds call under other names: core's
// ResourcesCompat.FontCallback (`onFailed` = a load-error failure, as appcompat's TintTypedArray
// reports it) and WorkManager's constraint Trackers (charge, battery, storage, network trackers).
package core

import androidx.core.content.res.ResourcesCompat
import androidx.core.provider.FontsContractCompat

typealias FontCallback = ResourcesCompat.FontCallback

fun FontCallback.onFailed() = callbackFailAsync(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR, null)

typealias Trackers = androidx.work.impl.constraints.trackers.Trackers

val Trackers.chargeTracker get() = batteryChargingTracker
val Trackers.batteryTracker get() = batteryNotLowTracker
val Trackers.storageTracker get() = storageNotLowTracker
val Trackers.networkTracker get() = networkStateTracker
