/*
 * Cancels the held Retrofit call whenever invoked, whatever the cause.
 */
package app.call

import retrofit2.Call

class CancelHandler(
    val call: Call<*>,
    val kind: Int,
) : Function1<Throwable?, Unit> {
    override fun invoke(cause: Throwable?) {
        call.cancel()
    }
}
