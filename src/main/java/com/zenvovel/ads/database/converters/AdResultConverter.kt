package com.zenvovel.ads.database.converters

import com.google.gson.reflect.TypeToken
import com.zenvovel.ads.AdResult

/**
 * All conversion logic comes from a_2, specialised here for AdResult.
 */
internal class AdResultConverter : TypeToken<AdResult>()
