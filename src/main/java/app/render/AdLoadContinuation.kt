package app.render

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Deferred

class AdLoadContinuation(val resultHolder: Ref.ObjectRef<Any>,

                         val scope: Deferred<*>) {

    suspend fun run() {
        // Stores the result of scope.await() in resultHolder, where the caller reads it after run
        // returns.
        resultHolder.element = scope.await()
    }
}
