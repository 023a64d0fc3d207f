package com.zenvovel.ads.referrer

import L1.a_2
import com.zenvovel.ads.referrer.models.ReferrerData

/**
 * Its type is handed to JsonParser when the stored referrer JSON is read.
 */
class ReferrerTypeToken : a_2<ReferrerData>()
