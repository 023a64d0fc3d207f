// Stand-ins for the request and result types of androidx.privacysandbox.ads' TopicsManager (no
// registry serves that library).
package topics

class TopicsRequest

class TopicsResult(val topics: List<TopicData>)

class TopicData(val topicId: Int, val taxonomyVersion: Long, val modelVersion: Long)
