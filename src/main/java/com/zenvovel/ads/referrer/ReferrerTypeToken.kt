package com.zenvovel.ads.referrer

import com.google.gson.reflect.TypeToken
import com.zenvovel.ads.referrer.models.ReferrerData

/**
 * Gson subclass that keeps the ReferrerData type for JsonParser deserialization.
 */
class ReferrerTypeToken : TypeToken<ReferrerData>()
