/*
 * Tests ApiCache.makeCall against the stub server under each cache strategy, and records how each
 * answer was delivered. Rec logs one token per callback, and run makes one call, waits until n
 * tokens have arrived and returns them joined. The tests cover serving from the cache,
 * revalidation, reading cache headers and max age, ResultDTO unwrapping, merging concurrent
 * requests for one URL, and falling back to stale data when a request fails.
 */
package fr.zenberel.modules.common.cache

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.TextNode
import fr.zenberel.AppTest
import fr.zenberel.modules.common.cache.ApiCache.*
import fr.zenberel.modules.common.cache.CacheStrategy.*
import fr.zenberel.modules.common.rest.ResultDTOCallback
import fr.zenberel.modules.common.rest.dto.ResultDTO
import fr.zenberel.modules.common.rest.exception.HttpErrorException
import fr.zenberel.modules.common.rest.service.*
import okhttp3.Headers
import okhttp3.Request
import org.joda.time.DateTime
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import retrofit2.Call
import retrofit2.http.*
import java.nio.file.*
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

/**
 * Every method takes a full URL, so each test chooses its own path; dto wraps the body in
 * ResultDTO for use with ResultDTOCallback.
 */
interface Api {
    @GET fun get(@Url u: String): Call<JsonNode>
    @GET fun dto(@Url u: String): Call<ResultDTO<JsonNode>>
    @POST fun post(@Url u: String, @Body b: Any): Call<JsonNode>
}

// "cache": answered at once from the cache; "kept": cached data given after a request; "!": with an error
class Rec<T> : Callback<T> {
    /**
     * A callback on this creating thread is logged as cache; callbacks on other threads are logged
     * according to wasInCache.
     */
    val main = Thread.currentThread()
    /**
     * Synchronized because callbacks append from network threads while waitFor reads the size on
     * the test thread.
     */
    val log: MutableList<String> = Collections.synchronizedList(mutableListOf())
    var data: T? = null
    var error: Exception? = null
    override fun onDataRetrieved(data: T, expirationDate: DateTime, wasInCache: Boolean, exception: Exception?) {
        this.data = data
        log += (if (Thread.currentThread() == main) "cache" else if (wasInCache) "kept" else "net") + (if (exception != null) "!" else "")
    }
    override fun onDataNotRetrieved(exception: Exception) { error = exception; log += exception.javaClass.simpleName }
}

class ApiCacheTest : AppTest() {
    private val api = ApiServiceBuilder().create(Api::class.java)
    /**
     * Returns the tokens joined with a comma, for example cache, kept when a cache answer comes
     * first and a network answer follows; n is the number of callbacks to wait for.
     */
    private fun <T : Any> run(s: Int, c: Call<T>, n: Int = 1) = Rec<T>().also { ApiCache.makeCall(c, s, it); waitFor { it.log.size >= n } }.log.joinToString()
    private fun run(s: Int, u: String, n: Int = 1) = run(s, api.get(u), n)
    /**
     * Entries are keyed by the full URL including rootUrl, and a missing entry fails the test.
     */
    private fun entry(u: String) = ApiCache.getCachedData("$rootUrl/$u")!!

    @Test
    fun eachStrategyServesTheCacheAsItsCommentsSay() {
        val u = "datahub/weather"
        // Before CacheManager.init, CACHE_ONLY fails with InvalidCacheException; after init, the
        // answer that the preceding network call fetched is served from the cache.
        assertEquals("InvalidCacheException", run(CACHE_ONLY, u))
        assertEquals("net", run(ASYNC_IF_NO_CACHE, u))
        CacheManager.init(RuntimeEnvironment.getApplication())
        assertEquals("cache", run(CACHE_ONLY, u))
        assertEquals("cache", run(ASYNC_IF_NO_CACHE, u))
        assertEquals("cache", run(ASYNC_IF_NEEDED, u))
        // The test treats a plain integer as a maximum age in seconds: the entry was just fetched,
        // so it is younger than 30 seconds.
        assertEquals("cache", run(30, u))
        assertEquals("cache, kept", run(CACHE_THEN_ASYNC, u, 2))
        assertEquals("kept", run(ASYNC_ONLY, u))
        // Moving the entry's Date back 40 seconds makes it older than 30, so the next call goes to
        // the server and the call after it is served from the refreshed entry.
        entry(u).cacheHeaders!!.date = DateTime.now().minusSeconds(40)
        assertEquals("kept", run(30, u))
        assertEquals("cache", run(30, u))
    }

    @Test
    fun revalidationKeepsTheDataAndRenewsItsHeaders() {
        // The entry is stored under the path with a single slash, which is why entry() finds it
        // under datahub/news.
        assertEquals("net", run(ASYNC_ONLY, "datahub//news"))
        val e = entry("datahub/news")
        // An hour-old Date makes ASYNC_IF_NEEDED go to the server; assertSame then shows the same
        // data object is kept while the headers become valid again.
        e.cacheHeaders!!.date = DateTime.now().minusHours(1)
        assertEquals("kept", run(ASYNC_IF_NEEDED, "datahub//news"))
        assertSame(e.data, entry("datahub/news").data)
        assertTrue(entry("datahub/news").isCacheValid())
        val c = api.get("datahub//news") as Call<JsonNode?>
        assertSame(e.data, ApiCache.getCachedResponse(c))
        // clearCache removes the entry that getCachedResponse finds through the same call's URL.
        ApiCache.clearCache(c)
        assertNull(ApiCache.getCachedResponse(c))

        // Navitia keeps its URL's double slash, and its second GET is revalidated (304).
        val n = "$rootUrl/datahub//weather"
        val navitia = NavitiaApiServiceBuilder()
        assertEquals(n, navitia.alterRequest(Request.Builder().url(n).build()).url().toString())
        assertEquals("net", run(ASYNC_ONLY, navitia.create(Api::class.java).get(n)))
        assertEquals("kept", run(ASYNC_ONLY, navitia.create(Api::class.java).get(n)))
    }

    @Test
    fun cacheHeadersAreReadAndAnEntryLivesItsMaxAge() {
        run(ASYNC_ONLY, "datahub/media")
        val h = entry("datahub/media").cacheHeaders!!
        // The stub server sends max-age 60 and a quoted ETag; Last-Modified has only second
        // precision, hence the file time truncated to whole seconds, as 1234567 ms becomes
        // 1234000.
        assertEquals(60, h.maxAge)
        assertTrue(h.etag!!.startsWith("\""))
        val f = Paths.get(System.getProperty("user.dir"), "../stubs/server/data/datahub/media.json")
        assertEquals(Files.getLastModifiedTime(f).toMillis() / 1000 * 1000, h.lastModified!!.millis)
        assertEquals(DateTime(2026, 12, 1, 10, 0, 0, org.joda.time.DateTimeZone.UTC), CacheHeaders(Headers.of("Date", "Tue, 01 Dec 2026 10:00:00 GMT")).date)
        // Both a max-age of 300 and an unreadable max-age are read as 600 here.
        assertEquals(600, CacheHeaders(Headers.of("Cache-Control", "public, max-age=300")).maxAge)
        assertEquals(600, CacheHeaders(Headers.of("Cache-Control", "max-age=x")).maxAge)
        // A 100-second-old entry stays valid under the default headers but not with maxAge 99,
        // since 100 exceeds 99; an entry without headers is not valid.
        val o = CacheObject("x", CacheHeaders().apply { date = date.minusSeconds(100) })
        assertTrue(o.isCacheValid())
        o.cacheHeaders!!.maxAge = 99
        assertFalse(o.isCacheValid())
        assertFalse(CacheObject<String>().isCacheValid())
    }

    @Test
    fun resultDtoPassesItsDataAndANullDataFails() {
        val r = Rec<JsonNode>()
        val z = Rec<JsonNode>()
        // The two calls run together. ResultDTOCallback passes the DTO's data to the recorder, and
        // the weather URL, whose DTO has no data, fails with IllegalArgumentException.
        ApiCache.makeCall(api.dto("login//3/configuration"), ASYNC_ONLY, ResultDTOCallback(r))
        ApiCache.makeCall(api.dto("datahub/weather"), ASYNC_ONLY, ResultDTOCallback(z))
        waitFor { r.log.size + z.log.size == 2 }
        assertEquals("IN_APP", r.data!!["providers"][0]["type"].asText())
        // The cached response read back through the DTO call is the very object the callback
        // received.
        assertSame(r.data, ApiCache.getCachedResponseWithDTO(api.dto("login//3/configuration") as Call<ResultDTO<JsonNode?>?>))
        assertEquals(listOf("IllegalArgumentException"), z.log)
    }

    @Test
    fun concurrentGetsOfOneUrlMakeOneRequest() {
        val hits = AtomicInteger()
        // alterRequest counts each request and then sleeps 300 ms, so the three calls below
        // overlap while the first one is still in flight.
        val slow = object : AbstractServiceBuilder("$rootUrl/") {
            override fun alterRequest(request: Request) = request.also { hits.incrementAndGet(); Thread.sleep(300) }
        }.create(Api::class.java)
        val r = (1..3).map { Rec<JsonNode>().also { c -> ApiCache.makeCall(slow.get("datahub/news-2"), NO_CACHE, c) } }
        waitFor { r.all { it.log.size == 1 } }
        assertEquals(listOf("net", "net", "net"), r.map { it.log[0] })
        // Three callers but only one hit: all three get a network answer from a single request.
        assertEquals(1, hits.get())
        val e = (1..3).map { Rec<JsonNode>().also { c -> ApiCache.makeCall(slow.get("none"), NO_CACHE, c) } }
        waitFor { e.all { it.log.size == 1 } }
        // Failures are shared as well: each of the three callers gets an HttpErrorException
        // carrying the server's body.
        assertEquals(List(3) { "{\"message\":\"Not found\"}" }, e.map { (it.error as HttpErrorException).body })
    }

    @Test
    fun failuresFallBackToTheCacheExceptUnderNoCacheAndAsyncOnlyAndPostIsNeverCached() {
        // Each URL starts with an hour-old entry; the first gets an HTTP error from the stub
        // server and the second cannot connect at all.
        mapOf("$rootUrl/none" to "HttpErrorException", "http://127.0.0.1:1/x" to "RestException").forEach { (u, e) ->
            CacheManager.getInstance().put(u, CacheObject<JsonNode>(TextNode("old"), CacheHeaders().apply { date = date.minusHours(1) }))
            // NO_CACHE and ASYNC_ONLY report the failure, while the other strategies give the
            // stale entry marked with an exclamation mark because the exception comes with it.
            assertEquals(e, run(NO_CACHE, u))
            assertEquals(e, run(ASYNC_ONLY, u))
            assertEquals("kept!", run(ASYNC_IF_NEEDED, u))
            assertEquals("kept!", run(30, u))
            assertEquals("cache, kept!", run(CACHE_THEN_ASYNC, u, 2))
        }
        // A POST reaches the network even under CACHE_ONLY, and its answer is not stored.
        assertEquals("net", run(CACHE_ONLY, api.post("login/inapp", mapOf("username" to "alice", "password" to "wonderland"))))
        assertNull(ApiCache.getCachedData("$rootUrl/login/inapp"))
    }
}
