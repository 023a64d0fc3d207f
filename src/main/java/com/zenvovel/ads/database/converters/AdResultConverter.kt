package com.zenvovel.ads.database.converters

import L1.a_2
import com.zenvovel.ads.AdResult

/**
 * All conversion logic comes from a_2, specialised here for AdResult.
 */
internal class AdResultConverter : a_2<AdResult>()
