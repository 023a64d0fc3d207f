// Stand-ins for the request types of androidx.privacysandbox.ads' MeasurementManager (no registry
// serves that library): the copies take them and never read them.
package measurement

/**
 * Holds no fields, unlike the library's DeletionRequest, which carries a deletion mode, a time
 * range and URIs.
 */
class DeletionRequest

class WebSourceRequest

class WebTriggerRequest
