/*
 * Wraps a measurement wrapper so that its calls come back as Guava ListenableFutures. Each of the
 * three working methods makes a new CoroutineScope on Dispatchers.Default, calls the matching impl
 * method inside async, and turns the resulting Deferred into a future with asListenableFuture. The
 * caller gets the future at once, while impl runs on a background thread of the default
 * dispatcher.
 */
package app.measurement

import android.net.Uri
import android.view.InputEvent
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.guava.asListenableFuture
import measurement.DeletionRequest
import measurement.MeasurementWrapper
import measurement.WebSourceRequest
import measurement.WebTriggerRequest

class MeasurementFacade(val impl: MeasurementWrapper) {

    fun getStatus(): ListenableFuture<*> {
        // impl runs inside the block handed to async, and asListenableFuture wraps the result into
        // the returned future.
        return CoroutineScope(Dispatchers.Default).async { impl.getStatus() }.asListenableFuture()
    }

    /**
     * inputEvent may be null, and it is passed on to impl unchanged. Only attributionSource is
     * required.
     */
    fun registerSource(attributionSource: Uri, inputEvent: InputEvent?): ListenableFuture<*> {
        return CoroutineScope(Dispatchers.Default).async {
            impl.registerSource(attributionSource, inputEvent)
        }.asListenableFuture()
    }

    /**
     * This follows the same pattern as getStatus. No scope is kept between calls, so every
     * registration runs in its own scope.
     */
    fun registerTrigger(trigger: Uri): ListenableFuture<*> {
        return CoroutineScope(Dispatchers.Default).async { impl.registerTrigger(trigger) }.asListenableFuture()
    }

    fun deleteRegistrations(deletionRequest: DeletionRequest): ListenableFuture<*> {
        throw NullPointerException()
    }

    fun registerWebSource(request: WebSourceRequest): ListenableFuture<*> {
        throw NullPointerException()
    }

    fun registerWebTrigger(request: WebTriggerRequest): ListenableFuture<*> {
        throw NullPointerException()
    }
}
