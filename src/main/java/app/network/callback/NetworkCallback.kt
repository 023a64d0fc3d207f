/*
 * Turns callback-style results from Play services Tasks, Retrofit Calls and Volley listeners into
 * the resumption of one suspended coroutine. A caller creates one instance for each suspended call
 * and registers it as the listener. Whichever callback fires then resumes, or cancels, the stored
 * continuation. The type value matters only for Retrofit responses, where it decides whether the
 * caller receives the whole Response, a body that must not be null, or a body that may be null.
 * Failures of every kind are passed through as exceptions.
 */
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
 * One object serves four callback interfaces. type decides how a response is turned into a resumed
 * value or an exception.
 */
public class NetworkCallback(continuation: CancellableContinuation<*>, type: Int) :
    OnCompleteListener<Any?>, Callback<Any?>, Listener<Any?> {

    /**
     * The unchecked cast lets results of any type be passed to resume. No type check happens here,
     * so a mismatch shows up only where the suspended caller uses the value.
     */
    @Suppress("UNCHECKED_CAST")
    val continuation = continuation as CancellableContinuation<Any?>

    /**
     * These are the codes compared against type. With 0 the caller gets the raw Retrofit Response,
     * with 1 a successful call must have a non-null body, and with 2 a successful call may resume
     * with null.
     */
    private val awaitResponse: Int = 0
    private val await: Int = 1
    private val awaitNullable: Int = 2

    /**
     * type is set once in init and never changes. Values other than 0, 1 and 2 fall into the else
     * branches.
     */
    val type: Int

    init {
        this.type = type
    }

    /**
     * Every branch resumes with the same throwable, so type makes no difference to how a network
     * or conversion failure is delivered.
     */
    override fun onFailure(call: Call<Any?>, throwable: Throwable) {
        when(this.type) {
            awaitResponse -> {
                continuation.resumeWithException(throwable)
            }
            await -> {
                continuation.resumeWithException(throwable)
            }
            awaitNullable -> {
                continuation.resumeWithException(throwable)
            }
            else -> {
                continuation.resumeWithException(throwable)
            }
        }
    }

    /**
     * Without an error, a cancelled task cancels the continuation instead of resuming it;
     * otherwise the task's result is delivered.
     */
    override fun onComplete(task: Task<Any?>) {
        // The exception is checked before cancellation, so a task that failed is reported as that
        // error even if it is also marked cancelled.
        val error = task.exception
        if (error == null) {
            if (task.isCanceled) {
                // Passing null cancels the continuation without a cause, and the suspended caller
                // sees a plain cancellation.
                continuation.cancel(null)
            } else {
                continuation.resume(task.result)
            }
        } else {
            continuation.resumeWithException(error)
        }
    }

    /**
     * This is the Volley path. The response is cast to String, so any other value throws
     * ClassCastException here and the continuation is never resumed. Both branches log the string
     * and resume with it.
     */
    override fun onResponse(response: Any?) {
        when(this.type) {
            awaitResponse -> {
                (response as String).let {
                    println("Network_Log answer Get " + it)
                    continuation.resume(it)
                }
            }
            else -> {
                (response as String).let {
                    println("Network_Log answer Get " + it)
                    continuation.resume(it)
                }
            }
        }
    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        when(this.type) {
            await -> {
                // Type 1 refuses a null body on a successful status. It fails with a
                // KotlinNullPointerException naming the method taken from the request's Invocation tag.
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body == null) {
                        val request = call.request()
                        // The !! throws when the request carries no Invocation tag.
                        val invocation = request.tag(Invocation::class.java)!!

                        val service = invocation.service()
                        val method = invocation.method()
                        val e = KotlinNullPointerException(
                            "Response from " +
                                    service.name +
                                    '.' +
                                    method.name +
                                    " was null but response body type was declared as non-null"
                        )
                        continuation.resumeWithException(e)
                    } else {
                        continuation.resume(body)
                    }
                } else {
                    // A status outside the successful range becomes an HttpException that carries
                    // the full response.
                    continuation.resumeWithException(HttpException(response))
                }
            }
            awaitNullable -> {
                if (response.isSuccessful) {
                    // The body is passed on even when it is null, which is the one difference from
                    // type 1.
                    continuation.resume(response.body())
                } else {
                    continuation.resumeWithException(HttpException(response))
                }
            }
            else -> {
                // Type 0 and unknown codes resume with the Response itself, even on an error
                // status, so the caller must check isSuccessful.
                continuation.resume(response)
            }
        }
    }
}
