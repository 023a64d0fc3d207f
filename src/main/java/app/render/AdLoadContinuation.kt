package app.render

import kotlin.jvm.internal.Ref

class AdLoadContinuation(val resultHolder: Ref.ObjectRef<Any>,

                         val scope: B2.H_2<*>) {

    suspend fun run() {
        // Stores the result of scope.K() in resultHolder, where the caller reads it after run
        // returns.
        resultHolder.element = scope.K()
    }
}
