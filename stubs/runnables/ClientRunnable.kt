// Stands in for play-services-appset's R8-merged fetch runnable (obfuscated, not public) that
// SharedHelper kind 0 runs: a plain stand-in for the App Set service, it answers "not available".
package runnables

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.TaskCompletionSource

class ClientRunnable(val owner: Any?, val source: TaskCompletionSource<*>, val kind: Int, val flag: Boolean) : Runnable {
    override fun run() {
        // Fails every call with an internal-error ApiException and ignores owner, kind and flag,
        // so no App Set id is ever returned.
        source.trySetException(ApiException(Status.RESULT_INTERNAL_ERROR))
    }
}
