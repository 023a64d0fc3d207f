/*
 * Lets code that holds a BannerModule class check and build it by reflection: canParse defers to a
 * static method on that class, and createModule wraps instantiateModule, logging and returning
 * null on any throwable, such as a missing constructor or one that throws.
 */
package com.zenvovel.ads.banner.extensions

import android.content.Context
import com.zenvovel.ads.AdResponse
import com.zenvovel.ads.ZenvovelLog
import com.zenvovel.ads.banner.BannerModule
import kotlin.reflect.KClass

/**
 * Invokes the module's static `canParse` method through reflection.
 */
@Suppress("UNCHECKED_CAST")
internal fun KClass<out BannerModule>.canParse(response: AdResponse): Boolean {
    return try {
        java.getDeclaredMethod("canParse", AdResponse::class.java).invoke(null, response) as Boolean
    } catch (exception: Throwable) {
        false
    }
}

@Suppress("SameParameterValue")
internal fun KClass<out BannerModule>.createModule(
    context: Context,
    adResponse: AdResponse,
    listener: BannerModule.Listener
): BannerModule? =
    try {
        instantiateModule(context, adResponse, listener)
    } catch (throwable: Throwable) {
        ZenvovelLog.e("Failed to instantiate banner module: $simpleName")
        null
    }

/**
 * getConstructor finds only a public constructor taking exactly Context, AdResponse and
 * BannerModule.Listener, in that order.
 */
internal fun KClass<out BannerModule>.instantiateModule(
    context: Context,
    adResponse: AdResponse,
    listener: BannerModule.Listener
): BannerModule = java.getConstructor(
    Context::class.java,
    AdResponse::class.java,
    BannerModule.Listener::class.java
).newInstance(context, adResponse, listener)
