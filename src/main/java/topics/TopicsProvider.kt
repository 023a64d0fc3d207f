/*
 * Wraps the platform TopicsManager in a suspend call. It builds a GetTopicsRequest from the
 * caller's TopicsRequest, suspends until the manager's callback delivers a response, and copies
 * each returned topic into a TopicData. Both steps are open, so a subclass can change how the
 * request is built or how the call is made.
 */
package topics

import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.GetTopicsResponse
import android.adservices.topics.TopicsManager
import kotlinx.coroutines.suspendCancellableCoroutine
import measurement.AdServicesExecutor
import measurement.ApiOutlines
import androidx.core.os.asOutcomeReceiver

abstract class TopicsProvider(topicsManager: TopicsManager) {

    @JvmField
    val manager: TopicsManager = topicsManager

    open fun buildRequest(request: TopicsRequest): GetTopicsRequest {
        // Only the SDK name and the record-observation flag come from the caller's request. The
        // builder first passes through a shared configuration helper.
        val getTopicsRequest: GetTopicsRequest =
            ApiOutlines.configureTopicsRequest(ApiOutlines.newTopicsRequestBuilder()).setAdsSdkName(request.adsSdkName)
                .setShouldRecordObservation(request.shouldRecordObservation).build()
        return getTopicsRequest
    }

    open suspend fun getTopics(request: TopicsRequest): TopicsResult {
        val getTopicsRequest = buildRequest(request)
        val getTopicsResponse = suspendCancellableCoroutine<GetTopicsResponse> { continuation ->
            manager.getTopics(getTopicsRequest, AdServicesExecutor(), continuation.asOutcomeReceiver())
        }
        val converted = ArrayList<TopicData>()
        // Keeps the response's order, and an empty topics list gives a TopicsResult with an empty
        // list.
        for (topic in getTopicsResponse.topics) {
            val taxonomyVersion = topic.taxonomyVersion
            val modelVersion = topic.modelVersion
            val topicId = topic.topicId
            converted.add(TopicData(topicId, taxonomyVersion, modelVersion))
        }
        return TopicsResult(converted)
    }
}
