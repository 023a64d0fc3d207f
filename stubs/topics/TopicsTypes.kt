// Stand-ins for the request and result types of androidx.privacysandbox.ads' TopicsManager (no
// registry serves that library).
package topics

/** The SDK asking for topics, and whether the call is recorded as an observation of the app. */
class TopicsRequest(val adsSdkName: String = "", val shouldRecordObservation: Boolean = false)

class TopicsResult(val topics: List<TopicData>)

class TopicData(val topicId: Int, val taxonomyVersion: Long, val modelVersion: Long)
