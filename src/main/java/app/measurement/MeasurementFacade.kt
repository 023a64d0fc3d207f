package app.measurement

import B2.D_2
import B2.L_2
import H1.c_2
import N.a_2
import N.d_2
import N.e_2
import N.f_2
import V2.b_2
import android.net.Uri
import android.view.InputEvent

class MeasurementFacade(val impl: d_2) {

    fun getStatus(): c_2<*> {
        // impl runs inside the block handed to D_2.c, and b_2.b wraps the result into the returned
        // c_2.
        return b_2.b(D_2.c(D_2.a(L_2.a), null, { impl.b() }, 3))
    }

    fun registerSource(attributionSource: Uri, inputEvent: InputEvent?): c_2<*> {
        return b_2.b(D_2.c(D_2.a(L_2.a), null, {
            impl.c(attributionSource, inputEvent)
        }, 3))
    }

    fun registerTrigger(trigger: Uri): c_2<*> {
        return b_2.b(D_2.c(D_2.a(L_2.a), null, { impl.d(trigger) }, 3))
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
