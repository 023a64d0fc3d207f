package app.call

import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.await
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.resumeWithException

class SuspendCallAdapter(
    retrofit: N_2,
    converters: okhttp3.Call.Factory,
    method: retrofit2.Converter<ResponseBody, *>,
    val callAdapter: CallAdapter<Any?, *>,
    val returnsUnit: Boolean,
) : s_2(retrofit, converters, method) {

    override fun a(call: Call<Any?>, args: Array<Any?>): Any? {
        val callbackCall = callAdapter.adapt(call) as Call<*>
        // A suspend function's continuation is always its last argument; an empty args array
        // throws here.
        val continuation = args[args.size - 1] as Continuation<Any?>
        try {
            if (returnsUnit) {
                return suspend { (callbackCall as Call<Unit?>).await() }.startCoroutineUninterceptedOrReturn(continuation)
            }
            return suspend { (callbackCall as Call<Any>).await() }.startCoroutineUninterceptedOrReturn(continuation)
        } catch (e: VirtualMachineError) {
            throw e
        } catch (e: ThreadDeath) {
            throw e
        } catch (e: LinkageError) {
            throw e
        } catch (e: Throwable) {
            // Any other failure is handed to the continuation instead of being thrown here.
            Dispatchers.Default.dispatch(continuation.context, Runnable { continuation.intercepted().resumeWithException(e) })
            // Tells the caller that the result will arrive through the continuation.
            return COROUTINE_SUSPENDED
        }
    }
}
