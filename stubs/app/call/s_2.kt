// Stands in for Retrofit's package-private retrofit2.HttpServiceMethod (s_2; `a` = adapt) and
// RequestFactory (N_2): the base of a service method's adapters, out of reach outside retrofit2.
package app.call

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Converter

class N_2

abstract class s_2(
    val requestFactory: N_2,
    val callFactory: okhttp3.Call.Factory,
    val responseConverter: Converter<ResponseBody, *>,
) {
    abstract fun a(call: Call<Any?>, args: Array<Any?>): Any?
}
