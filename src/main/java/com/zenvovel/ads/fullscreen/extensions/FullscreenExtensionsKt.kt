/*
 * Builds an explicit Intent for the receiver class's Java class, copying any caller extras first
 * so the adResponse and identifier keys added afterwards take precedence.
 */
package com.zenvovel.ads.fullscreen.extensions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zenvovel.ads.AdResponse
import kotlin.reflect.KClass

fun KClass<*>.buildFullscreenIntent(
    context: Context,
    response: AdResponse,
    identifier: Long,
    extras: Bundle?,
): Intent = Intent(context, java).apply {
    extras?.let { putExtras(it) }
    putExtra("adResponse", response)
    putExtra("identifier", identifier)
}
