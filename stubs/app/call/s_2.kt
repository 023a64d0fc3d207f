// Stands in for Retrofit's package-private retrofit2.HttpServiceMethod (s_2; `a` = adapt) and
// RequestFactory (N_2), the base of a service method's adapters, out of reach outside retrofit2; and
// names the public Retrofit and OkHttp types as that R8 build calls them: y_2 = Call, f_2 = CallAdapter
// (`d` = adapt), m_2 = the response Converter, X = KotlinExtensions as Java sees it (b = await,
// c = awaitNullable, q = suspendAndThrow).
package app.call

import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.await
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.resumeWithException

class N_2

typealias y_2 = Call<Any?>
typealias f_2 = CallAdapter<Any?, *>
typealias m_2 = Converter<ResponseBody, *>

fun f_2.d(call: y_2): Any? = adapt(call)

abstract class s_2(val requestFactory: N_2, val callFactory: okhttp3.Call.Factory, val responseConverter: m_2) {
    abstract fun a(call: y_2, args: Array<Any?>): Any?
}

object X {
    fun b(call: Call<*>, continuation: Continuation<Any?>): Any? =
        suspend { (call as Call<Any>).await() }.startCoroutineUninterceptedOrReturn(continuation)

    fun c(call: Call<Unit?>, continuation: Continuation<Any?>): Any? =
        suspend { call.await() }.startCoroutineUninterceptedOrReturn(continuation)

    /** Resumes the continuation with the error from another thread, so the caller first sees a suspension. */
    fun q(error: Throwable, continuation: Continuation<Any?>) {
        Dispatchers.Default.dispatch(continuation.context, Runnable { continuation.intercepted().resumeWithException(error) })
    }
}
