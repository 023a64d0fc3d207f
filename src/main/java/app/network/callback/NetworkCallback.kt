package app.network.callback

import com.android.volley.Response.Listener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Invocation
import retrofit2.Response
import kotlin.KotlinNullPointerException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import retrofit2.HttpException

/**
 * One object serves four callback interfaces. type decides how d turns a response into a resumed
 * value or an exception.
 */
public class NetworkCallback(continuation: CancellableContinuation<*>, type: Int) :
    OnCompleteListener<Any?>, Callback<Any?>, Listener<Any?> {

    @Suppress("UNCHECKED_CAST")
    val callback = continuation as CancellableContinuation<Any?>

    private val success: Int = 0
    private val failure1: Int = 1
    private val failure2: Int = 2

    val type: Int

    init {
        this.type = type
    }

    /**
     * Every type resumes the continuation with the same throwable, unchanged.
     */
    override fun onFailure(call: Call<Any?>, throwable: Throwable) {
        when(this.type) {
            success -> {
                callback.resumeWithException(throwable)
            }
            failure1 -> {
                callback.resumeWithException(throwable)
            }
            failure2 -> {
                callback.resumeWithException(throwable)
            }
            else -> {
                callback.resumeWithException(throwable)
            }
        }
    }

    /**
     * Without an error, a cancelled task cancels the continuation instead of resuming it;
     * otherwise the task's result is delivered.
     */
    override fun onComplete(productResponse: Task<Any?>) {
        val error = productResponse.exception
        if (error == null) {
            if (productResponse.isCanceled) {
                callback.cancel(null)
            } else {
                callback.resume(productResponse.result)
            }
        } else {
            callback.resumeWithException(error)
        }
    }

    /**
     * The value must be a String. Anything else throws ClassCastException before the continuation
     * is resumed.
     */
    override fun onResponse(productResponse: Any?) {
        when(this.type) {
            success -> {
                (productResponse as String).let {
                    println("Network_Log answer Get " + it)
                    callback.resume(it)
                }
            }
            else -> {
                (productResponse as String).let {
                    println("Network_Log answer Get " + it)
                    callback.resume(it)
                }
            }
        }
    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        when(this.type) {
            failure1 -> {
                // Type 1 refuses a null body on a successful status. It fails with a
                // KotlinNullPointerException naming the method taken from the request's Invocation tag.
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body == null) {
                        val invokeRequest = call.request()
                        // The !! throws when the request carries no Invocation tag.
                        val parseResponseData = invokeRequest.tag(Invocation::class.java)!!

                        val declaringClas = parseResponseData.service()
                        val method = parseResponseData.method()
                        val e = KotlinNullPointerException(
                            "Response from " +
                                    declaringClas.name +
                                    '.' +
                                    method.name +
                                    " was null but response body type was declared as non-null"
                        )
                        callback.resumeWithException(e)
                    } else {
                        callback.resume(body)
                    }
                } else {
                    callback.resumeWithException(HttpException(response))
                }
            }
            failure2 -> {
                // Type 2 resumes with the body even when it is null.
                if (response.isSuccessful) {
                    callback.resume(response.body())
                } else {
                    callback.resumeWithException(HttpException(response))
                }
            }
            else -> {
                // Any other type resumes with the whole response, whatever its status.
                callback.resume(response)
            }
        }
    }
}
