// Names OkHttp's Call.Factory as the R8 build of Retrofit's service methods calls it (k_2).
package I2

typealias k_2 = okhttp3.Call.Factory
