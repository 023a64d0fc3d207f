// Stand-in for the API outlines of androidx.privacysandbox.ads (no registry serves that library):
// the platform request builders its measurement and topics managers start from.
package measurement

import android.adservices.topics.GetTopicsRequest

object ApiOutlines {
    fun newTopicsRequestBuilder(): GetTopicsRequest.Builder = GetTopicsRequest.Builder()

    fun configureTopicsRequest(builder: GetTopicsRequest.Builder): GetTopicsRequest.Builder = builder

    fun prepareDeletion() {}

    fun prepareWebSource() {}

    fun prepareWebTrigger() {}
}
