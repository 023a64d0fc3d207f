/*
 * Builds an EventRequest from an event and its extras, sends it with async set to false, then
 * returns it.
 */
package com.zenvovel.ads.events.api

import android.content.Context
import com.zenvovel.ads.api.extensions.send
import com.zenvovel.ads.events.api.models.EventModel
import com.zenvovel.ads.models.Extras

internal object EventRequestFactory {

    suspend fun create(context: Context, event: EventModel, extras: Extras): EventRequest {
        return EventRequest(event, extras).also { it.send(context, async = false) }
    }

}
