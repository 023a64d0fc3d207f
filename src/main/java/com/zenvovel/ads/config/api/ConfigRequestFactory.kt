/*
 * Builds a ConfigApiResponse and runs execute on it before returning it.
 */
package com.zenvovel.ads.config.api

import android.content.Context
import com.zenvovel.ads.api.extensions.execute

object ConfigRequestFactory {

    suspend fun create(context: Context) = ConfigApiResponse().apply { execute(context) }

}
