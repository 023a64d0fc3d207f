/*
 * Adapts a Retrofit call for a suspend service method. The continuation is always the method's
 * last argument, and returnsUnit picks awaitNullable over await so a Unit method accepts an empty
 * body.
 */
package app.call

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class SuspendCallAdapter(
    requestFactory: RequestFactory,
    callFactory: okhttp3.Call.Factory,
    responseConverter: Converter<ResponseBody, *>,
    val callAdapter: CallAdapter<Any?, *>,
    val returnsUnit: Boolean,
) : HttpServiceMethod(requestFactory, callFactory, responseConverter) {

    override fun adapt(call: Call<Any?>, args: Array<Any?>): Any? {
        val callbackCall = callAdapter.adapt(call) as Call<*>
        val continuation = args[args.size - 1] as Continuation<Any?>
        try {
            if (returnsUnit) {
                return KotlinExtensions.awaitNullable(callbackCall as Call<Unit?>, continuation)
            }
            return KotlinExtensions.await(callbackCall, continuation)
        } catch (e: VirtualMachineError) {
            throw e
        } catch (e: ThreadDeath) {
            throw e
        } catch (e: LinkageError) {
            throw e
        } catch (e: Throwable) {
            // Any other failure is handed to the continuation instead of being thrown here.
            KotlinExtensions.suspendAndThrow(e, continuation)
            // Returning COROUTINE_SUSPENDED tells the caller the outcome arrives through the
            // continuation.
            return COROUTINE_SUSPENDED
        }
    }
}
