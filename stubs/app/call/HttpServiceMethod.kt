// Stands in for Retrofit's package-private retrofit2.HttpServiceMethod and RequestFactory, the base of
// a service method's adapters, out of reach outside retrofit2; and for KotlinExtensions' await,
// awaitNullable and suspendAndThrow as Java calls them (with the continuation passed in).
package app.call

import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Converter
import retrofit2.await
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.resumeWithException

/**
 * Has no fields here, while Retrofit's RequestFactory builds each request from a service method's
 * annotations.
 */
class RequestFactory

abstract class HttpServiceMethod(val requestFactory: RequestFactory, val callFactory: okhttp3.Call.Factory, val responseConverter: Converter<ResponseBody, *>) {
    abstract fun adapt(call: Call<Any?>, args: Array<Any?>): Any?
}

object KotlinExtensions {
    fun await(call: Call<*>, continuation: Continuation<Any?>): Any? =
        suspend { (call as Call<Any>).await() }.startCoroutineUninterceptedOrReturn(continuation)

    fun awaitNullable(call: Call<Unit?>, continuation: Continuation<Any?>): Any? =
        suspend { call.await() }.startCoroutineUninterceptedOrReturn(continuation)

    /** Resumes the continuation with the error from another thread, so the caller first sees a suspension. */
    fun suspendAndThrow(error: Throwable, continuation: Continuation<Any?>) {
        // Returns Unit here, while Retrofit's suspendAndThrow returns COROUTINE_SUSPENDED to a
        // Java caller.
        Dispatchers.Default.dispatch(continuation.context, Runnable { continuation.intercepted().resumeWithException(error) })
    }
}
