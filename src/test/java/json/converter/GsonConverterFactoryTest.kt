/*
 * Round-trips a Retrofit call through GsonConverterFactory. An OkHttp interceptor answers each
 * request with its own body, so the request converter's JSON output is captured as sent and read
 * back through the response converter.
 */
package json.converter

import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST

class GsonConverterFactoryTest {
    class Score(val name: String, val points: Int)

    interface Board {
        @POST("scores")
        fun post(@Body score: Score): Call<Score>
    }

    @Test
    fun retrofitWritesAndReadsJsonBodiesThroughTheConverter() {
        var sent = ""
        // no host is called: the client answers each request with its own body
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            val buffer = Buffer()
            request.body!!.writeTo(buffer)
            // snapshot() reads the buffer without consuming it. readUtf8() below then drains it
            // into the echoed response body, so these two calls must stay in this order.
            sent = request.body!!.contentType().toString() + " " + buffer.snapshot().utf8()
            Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(buffer.readUtf8().toResponseBody(null)).build()
        }.build()
        val retrofit = Retrofit.Builder().baseUrl("http://localhost/").client(client)
            .addConverterFactory(GsonConverterFactory(Gson())).build()

        val score = retrofit.create(Board::class.java).post(Score("Ann", 7)).execute().body()!!

        assertEquals("application/json; charset=UTF-8 {\"name\":\"Ann\",\"points\":7}", sent)
        assertEquals("Ann", score.name)
        assertEquals(7, score.points)
    }
}
