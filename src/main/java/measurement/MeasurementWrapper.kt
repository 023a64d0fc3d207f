/*
 * Turns the platform MeasurementManager's callback-style attribution calls into suspend functions.
 * Each working method suspends the coroutine and passes the manager a new AdServicesExecutor plus
 * an OutcomeReceiver built from the continuation. The coroutine then resumes with the manager's
 * result or throws the error it reports. The manager is looked up once, in the constructor, and
 * every call shares it.
 */
package measurement

import android.adservices.measurement.MeasurementManager
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import kotlinx.coroutines.suspendCancellableCoroutine
import androidx.core.os.asOutcomeReceiver

class MeasurementWrapper(context: Context) {

    /**
     * The non-null assertion makes construction throw a NullPointerException when getSystemService
     * returns null, so an instance can only exist where the service is available.
     */
    @JvmField
    val manager: MeasurementManager = context.getSystemService(
        MeasurementManager::class.java
    )!!

    // The request is not converted; this path always fails with a NullPointerException.
    suspend fun deleteRegistrations(request: DeletionRequest) {
        suspendCancellableCoroutine<Unit> {
            ApiOutlines.prepareDeletion()
            throw NullPointerException()
        }
    }

    /**
     * Resumes with the status integer the platform reports through the receiver.
     */
    suspend fun getStatus(): Int = suspendCancellableCoroutine { continuation ->
            manager.getMeasurementApiStatus(
                AdServicesExecutor(),
                continuation.asOutcomeReceiver()
            )
        }

    /**
     * inputEvent may be null and is passed on as it is. The result is typed Any because the
     * receiver hands back a generic object.
     */
    suspend fun registerSource(uri: Uri, inputEvent: InputEvent?) =
        suspendCancellableCoroutine<Any> { continuation ->
            manager.registerSource(
                uri,
                inputEvent,
                AdServicesExecutor(),
                continuation.asOutcomeReceiver()
            )
        }

    suspend fun registerTrigger(uri: Uri) = suspendCancellableCoroutine<Any> { continuation ->
        manager.registerTrigger(uri, AdServicesExecutor(), continuation.asOutcomeReceiver())
    }

    // The request is not converted; this path always fails with a NullPointerException.
    suspend fun registerWebSource(request: WebSourceRequest) {
        suspendCancellableCoroutine<Unit> {
            ApiOutlines.prepareWebSource()
            throw NullPointerException()
        }
    }

    // The request is not converted; this path always fails with a NullPointerException.
    suspend fun registerWebTrigger(request: WebTriggerRequest) {
        suspendCancellableCoroutine<Unit> {
            ApiOutlines.prepareWebTrigger()
            throw NullPointerException()
        }
    }
}
