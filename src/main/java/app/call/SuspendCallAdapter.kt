package app.call

import retrofit2.Call
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class SuspendCallAdapter(
    retrofit: N_2,
    converters: I2.k_2,
    method: m_2,
    val callAdapter: f_2,
    val returnsUnit: Boolean,
) : s_2(retrofit, converters, method) {

    override fun a(call: y_2, args: Array<Any?>): Any? {
        val callbackCall = callAdapter.d(call) as Call<*>
        // A suspend function's continuation is always its last argument; an empty args array
        // throws here.
        val continuation = args[args.size - 1] as Continuation<Any?>
        try {
            if (returnsUnit) {
                return X.c(callbackCall as Call<Unit?>, continuation)
            }
            return X.b(callbackCall, continuation)
        } catch (e: VirtualMachineError) {
            throw e
        } catch (e: ThreadDeath) {
            throw e
        } catch (e: LinkageError) {
            throw e
        } catch (e: Throwable) {
            // Any other failure is handed to the continuation instead of being thrown here.
            X.q(e, continuation)
            // Tells the caller that the result will arrive through the continuation.
            return COROUTINE_SUSPENDED
        }
    }
}
