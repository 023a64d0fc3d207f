package com.zenvovel.ads.database.converters

import com.google.gson.reflect.TypeToken
import com.zenvovel.ads.AdResult

/**
 * All conversion logic comes from TypeToken, specialised here for AdResult.
 */
internal class AdResultTypeToken : TypeToken<AdResult>()
