/*
 * Starts MockWebServer on a free loopback port and points the shared ApiClient.baseUrl at it, so
 * every SDK request goes there. Each new instance repoints that value.
 */
package com.zenvovel.ads

import com.zenvovel.ads.api.ApiClient
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/** A MockWebServer on 127.0.0.1 that the SDK's server address points at; stop() ends it. */
class LocalServer {
    val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }

    init {
        ApiClient.baseUrl = server.url("/").toString()
    }

    fun url(path: String) = server.url(path).toString()

    /**
     * Replies are served in the order they were queued.
     */
    fun reply(code: Int = 200, body: String = "", vararg headers: Pair<String, String>) =
        server.enqueue(MockResponse().setResponseCode(code).setBody(body).apply {
            headers.forEach { (name, value) -> setHeader(name, value) }
        })

    /**
     * Waits up to 5 s and returns null if no request came.
     */
    fun take(): RecordedRequest? = server.takeRequest(5, TimeUnit.SECONDS)

    fun stop() = server.shutdown()
}
