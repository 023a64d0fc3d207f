// Stand-in for the ads SDK core's identifier module base (com.zenvovel.ads.identifier.modules), which no registry serves.
package com.zenvovel.ads.identifier.modules

import android.content.Context
import com.zenvovel.ads.identifier.Identifier

abstract class IdentifierModule {
    /** The device's identifier from this source; throws when the source has none. */
    abstract suspend fun fetch(context: Context): Identifier
}
