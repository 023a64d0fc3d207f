package app.measurement

import android.net.Uri
import android.view.InputEvent
import com.google.common.util.concurrent.ListenableFuture as c_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.guava.asListenableFuture
import measurement.DeletionRequest as a_2
import measurement.MeasurementWrapper as d_2
import measurement.WebSourceRequest as e_2
import measurement.WebTriggerRequest as f_2

class MeasurementFacade(val impl: d_2) {

    fun getStatus(): c_2<*> {
        // impl runs inside the block handed to async, and asListenableFuture wraps the result into
        // the returned future.
        return CoroutineScope(Dispatchers.Default).async { impl.getStatus() }.asListenableFuture()
    }

    fun registerSource(attributionSource: Uri, inputEvent: InputEvent?): c_2<*> {
        return CoroutineScope(Dispatchers.Default).async {
            impl.registerSource(attributionSource, inputEvent)
        }.asListenableFuture()
    }

    fun registerTrigger(trigger: Uri): c_2<*> {
        return CoroutineScope(Dispatchers.Default).async { impl.registerTrigger(trigger) }.asListenableFuture()
    }

    /**
     * These three always throw NullPointerException, whatever the argument.
     */
    fun deleteRegistrations(deletionRequest: a_2): c_2<*> {
        throw NullPointerException()
    }

    fun registerWebSource(request: e_2): c_2<*> {
        throw NullPointerException()
    }

    fun registerWebTrigger(request: f_2): c_2<*> {
        throw NullPointerException()
    }
}
