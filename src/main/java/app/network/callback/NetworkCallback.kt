package app.network.callback

import B2.l_2
import C0.k_2
import D1.n_2
import X2.O_2
import X2.g_2
import X2.t_2
import kotlin.KotlinNullPointerException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import retrofit2.HttpException

/**
 * One object serves four callback interfaces. type decides how d turns a response into a resumed
 * value or an exception.
 */
public class NetworkCallback(val callback: l_2<Any?>, type: Int) :
    D1.b_2<Any?>, g_2<Any?>, k_2<Any?> {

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
    override fun a(call: X2.d_2<Any?>, throwable: Throwable) {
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
     * Without an error, a response whose d flag is set resumes through h(null) instead of resume;
     * otherwise the value from b() is delivered.
     */
    override fun b(productResponse: D1.d_2<Any?>) {
        val error = productResponse.a()
        if (error == null) {
            if ((productResponse as n_2).d) {
                callback.h(null)
            } else {
                callback.resume(productResponse.b())
            }
        } else {
            callback.resumeWithException(error)
        }
    }

    /**
     * The value must be a String. Anything else throws ClassCastException before the continuation
     * is resumed.
     */
    override fun c(productResponse: Any?) {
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

    override fun d(call: X2.d_2<Any?>, response: O_2<Any?>) {
        when(this.type) {
            failure1 -> {
                // Type 1 refuses a null body on a successful status. It fails with a
                // KotlinNullPointerException naming the method taken from the request's t_2 tag.
                if (response.a.v()) {
                    val body = response.b
                    if (body == null) {
                        val invokeRequest = call.a()
                        // The !! throws when the request carries no t_2 tag.
                        val parseResponseData = t_2::class.java.cast(invokeRequest.e.get(t_2::class.java))!!

                        val declaringClas = parseResponseData.a
                        val method = parseResponseData.c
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
                if (response.a.v()) {
                    callback.resume(response.b)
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
