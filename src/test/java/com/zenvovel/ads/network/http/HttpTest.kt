/*
 * Checks the SDK's HTTP helpers against a LocalServer: disk caching of creatives, connection reuse
 * after fetch, the platform headers and JSON bodies of GET and POST, image download and caching,
 * and event posting. LocalServer queues replies with reply() or a raw enqueue on its server, and
 * take() returns recorded requests in arrival order. The server is stopped after every test; a
 * stopped server is how these tests model an unreachable host.
 */
package com.zenvovel.ads.network.http

import android.graphics.Bitmap
import org.robolectric.RuntimeEnvironment
import android.content.Context
import com.zenvovel.ads.AdFormat
import com.zenvovel.ads.AdResponse
import com.zenvovel.ads.LocalServer
import com.zenvovel.ads.cache.modules.ImageCache
import com.zenvovel.ads.events.api.EventRequestFactory
import com.zenvovel.ads.events.api.models.EventModel
import com.zenvovel.ads.image.ImageLoader
import com.zenvovel.ads.models.Extras
import com.zenvovel.ads.okhttp.extensions.fetch
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class HttpTest {
    private val context = RuntimeEnvironment.getApplication() as Context
    private val local = LocalServer()

    @After
    fun stop() = local.stop()

    @Test
    fun cacheFetchesOnceThenServesFromTheDiskCache() = runBlocking {
        local.reply(200, "creative", "Cache-Control" to "max-age=600")
        val url = local.url("/creative.html")
        assertTrue(HttpClient.cache(context, url))
        // The reply allows caching for 600 seconds, so the second call is answered from the disk
        // cache and the server sees one request in total.
        assertTrue(HttpClient.cache(context, url))
        assertEquals(1, local.server.requestCount)
        assertEquals("Zenvovel/1.7.1 Android/35", local.take()!!.getHeader("User-Agent"))
    }

    @Test
    fun cacheFailsForAnEmptyUrlOrAnUnreachableServer() = runBlocking {
        // An empty URL fails before any request is made. A 404 and a stopped server both make
        // cache() answer false rather than throw.
        assertFalse(HttpClient.cache(context, ""))
        local.reply(404, "gone")
        assertFalse(HttpClient.cache(context, local.url("/missing")))
        local.stop()
        assertFalse(HttpClient.cache(context, local.url("/gone")))
    }

    @Test
    fun fetchedResponsesAreClosedSoTheConnectionServesTheNextOne() = runBlocking {
        local.reply(200, "ok"); local.reply(200, "ok")
        val client = OkHttpClient()
        client.fetch<Unit>(Request.Builder().url(local.url("/a")).build())
        client.fetch<Unit>(Request.Builder().url(local.url("/b")).build())
        // The first take() drains request /a. MockWebServer numbers requests per connection, so
        // sequence number 1 for /b means it reused the first connection, which OkHttp only does
        // after the first response was closed.
        local.take()
        assertEquals(1, local.take()!!.sequenceNumber)
    }

    @Test
    fun getAndPostCarryPlatformHeadersAndJson() = runBlocking {
        local.reply(); local.reply()
        HttpRequests.getRequest(local.url("/ping"))
        HttpRequests.postRequest(local.url("/post"), mapOf("a" to 1))
        val get = local.take()!!
        assertEquals("GET", get.method)
        // values() returns every X-Platform header, so comparing it with a one-item list also
        // checks the header is sent exactly once.
        assertEquals(listOf("android"), get.headers.values("X-Platform"))
        assertEquals("1.7.1", get.getHeader("X-Version"))
        assertEquals("no-cache", get.getHeader("Cache-Control"))
        val post = local.take()!!
        assertEquals("POST", post.method)
        assertEquals("application/json; charset=utf-8", post.getHeader("Content-Type"))
        assertEquals("{\"a\":1}", post.body.readUtf8())
    }

    @Test
    fun requestsWithoutUrlOrServerSendNothingAndDoNotThrow() = runBlocking {
        // An empty URL sends nothing. A POST to a stopped server returns without any exception
        // reaching the test.
        HttpRequests.getRequest("")
        assertEquals(0, local.server.requestCount)
        local.stop()
        HttpRequests.postRequest(local.url("/post"), "x")
    }

    @Test
    fun imageCreativeIsDownloadedAndDecoded() = runBlocking {
        val png = ByteArrayOutputStream().also {
            // A real 4x4 PNG compressed by the platform, so loadBitmap has valid bytes to decode.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        local.server.enqueue(okhttp3.mockwebserver.MockResponse().setBody(Buffer().write(png)))
        assertNotNull(ImageLoader.loadBitmap(context, local.url("/ad.png")))
        local.reply(200, "img", "Cache-Control" to "max-age=600")
        ImageCache.prepare(context, AdResponse("1", AdFormat.IMAGE, local.url("/cached.png")))
        // supports() needs no URL: an image response without one qualifies, while an HTML response
        // does not.
        assertTrue(ImageCache.supports(AdResponse("1", AdFormat.IMAGE)))
        assertFalse(ImageCache.supports(AdResponse("1", AdFormat.HTML)))
    }

    @Test
    fun imageErrorsGiveNullOrFailThePrepareStep() = runBlocking {
        assertNull(ImageLoader.loadBitmap(context, ""))
        // A missing URL and an unreachable server both surface from prepare() as
        // IllegalArgumentException, not as an IO error.
        try {
            ImageCache.prepare(context, AdResponse("1", AdFormat.IMAGE, url = null))
            fail()
        } catch (expected: IllegalArgumentException) {
        }
        local.stop()
        try {
            ImageCache.prepare(context, AdResponse("1", AdFormat.IMAGE, local.url("/ad.png")))
            fail()
        } catch (expected: IllegalArgumentException) {
        }
    }

    @Test
    fun eventIsPostedAndAServerErrorThrows() = runBlocking {
        local.reply()
        EventRequestFactory.create(context, EventModel(EventModel.Type.CLICK, "ad7"), Extras(mapOf("k" to "v")))
        val request = local.take()!!
        assertEquals("/events", request.path)
        val body = request.body.readUtf8()
        // Passing the body as the assertion message prints the posted JSON if the check fails.
        assertTrue(body, body.contains("\"type\":\"CLICK\"") && body.contains("\"adId\":\"ad7\""))
        // A 500 reply makes create() throw an IOException whose message is the message field of
        // the JSON error body.
        local.reply(500, "{\"message\":\"bad event\"}")
        try {
            EventRequestFactory.create(context, EventModel(EventModel.Type.IMPRESSION, "ad7"), Extras())
            fail()
        } catch (e: IOException) {
            assertEquals("bad event", e.message)
        }
    }
}
