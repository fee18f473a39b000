/*
 * Wraps Retrofit calls with a response cache and per-URL request sharing. makeCall sends non-GET
 * requests straight through, while GET requests go to makeGetCall. makeGetCall looks up a
 * CacheObject under the transformed URI, falling back to the raw URL, and uses maxCache to decide
 * whether that cached value answers the caller or the request must be enqueued. Concurrent GETs
 * for one URL share a single request through currentNetworkCalls: the first caller enqueues, and
 * later callers' Retrofit callbacks are queued and replayed when the response arrives. Successful
 * bodies are stored through CacheManager with CacheHeaders parsed from the response, and results
 * reach callers through Callback, flagged with whether they came from cache.
 */
package fr.zenberel.modules.common.cache

import fr.zenberel.modules.common.rest.dto.ResultDTO
import fr.zenberel.modules.common.rest.exception.HttpErrorException
import fr.zenberel.modules.common.rest.exception.InvalidCacheException
import fr.zenberel.modules.common.rest.exception.InvalidDataException
import fr.zenberel.modules.common.rest.exception.RestException
import fr.zenberel.modules.common.utils.Logger
import fr.zenberel.modules.common.utils.StringUtils

import java.util.concurrent.ConcurrentHashMap

import java.io.Serializable
import java.util.Locale

import kotlin.random.Random

import okhttp3.Headers
import okhttp3.ResponseBody

import org.joda.time.DateTime
import org.joda.time.Seconds
import org.joda.time.format.DateTimeFormat

import retrofit2.Call
import retrofit2.Response

class ApiCache {

    /**
     * Serializable pair of a response body and the CacheHeaders captured when it was fetched;
     * makeGetCall stores this in CacheManager.
     */
    class CacheObject<E> : Serializable {
        var data: E? = null
        var cacheHeaders: CacheHeaders? = null

        constructor() {}

        constructor(data: E, cacheHeaders: CacheHeaders) {
            this.data = data
            this.cacheHeaders = cacheHeaders
        }

        /**
         * Uses the max-age parsed from the response headers, or DEFAULT_MAX_AGE when none was
         * parsed; an entry without headers is never valid.
         */
        fun isCacheValid(): Boolean {
            return if (cacheHeaders == null) {
                false
            } else isCacheValid(cacheHeaders!!.maxAge)
        }

        /**
         * Age is measured from cacheHeaders.date, which is the server Date header when present.
         * With maxAge 600, an entry dated 590 s ago is valid and one dated 600 s ago is not.
         */
        fun isCacheValid(maxAge: Int): Boolean {
            return if (cacheHeaders == null) {
                false
            } else Seconds.secondsBetween(cacheHeaders!!.date, DateTime.now()).seconds < maxAge
        }

        val expirationDate: DateTime
            get() {
                var expirationDate: DateTime? = null
                if (cacheHeaders != null) {
                    // Adds 0 to 9999 ms of random jitter so that entries fetched together do not
                    // report identical expiries; an expiry already in the past is discarded.
                    expirationDate = cacheHeaders!!.expirationDate.plus(Random.nextLong(0, 10000))
                    if (expirationDate == null || !expirationDate.isAfterNow) {
                        expirationDate = null
                    }
                }

                // With no headers or a past expiry, falls back to now plus DEFAULT_MAX_AGE
                // seconds, that is 600 s ahead.
                if (expirationDate == null) {
                    expirationDate = DateTime.now().plus(DEFAULT_MAX_AGE.toLong() * 1000)
                }

                return expirationDate!!
            }

    }

    /**
     * Cache metadata parsed from HTTP response headers; each field keeps its default when its
     * header is absent.
     */
    class CacheHeaders : Serializable {
        /**
         * Fetch time: local now unless the server sent a Date header.
         */
        var date: DateTime
        var lastModified: DateTime? = null
        var maxAge: Int = 0
        var etag: String? = null
            private set

        constructor() {
            date = DateTime.now()
            maxAge = DEFAULT_MAX_AGE
        }

        constructor(headers: Headers) {
            date = DateTime.now()
            maxAge = DEFAULT_MAX_AGE

            var value = headers.get("Last-Modified")
            if (value != null) {
                // Parses the RFC 1123 form in UTC with an English locale; a value in another
                // format makes parseDateTime throw out of this constructor.
                lastModified = DateTimeFormat.forPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'")
                    .withZoneUTC().withLocale(Locale.US).parseDateTime(value)
            }

            value = headers.get("Date")
            if (value != null) {
                date = DateTimeFormat.forPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'")
                    .withZoneUTC().withLocale(Locale.US).parseDateTime(value)
            }

            value = headers.get("Cache-Control")
            // Only a value starting with max-age= is read, and the rest must be a bare integer.
            // "max-age=300" gives 300, while "public, max-age=300" and "max-age=300, private" both
            // keep the 600 default, the latter through the swallowed parse error.
            if (value != null && value.startsWith("max-age=")) {
                try {
                    maxAge = Integer.parseInt(value.substring(8))

                } catch (e: Exception) {
                }

            }

            // Null when the response has no ETag.
            etag = headers.get("ETag")
        }

        /**
         * Convert last modified header into a string.
         */
        val lastModifiedToString: String?
            get() {
                // Formats with the same pattern used for parsing, so a parsed Last-Modified value
                // prints back in that form.
                var result: String? = null
                if (lastModified != null) {
                    result = DateTimeFormat.forPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'")
                        .withZoneUTC().withLocale(Locale.US).print(lastModified)
                }
                return result
            }

        /**
         * Get expiration date based on the max-age.
         */
        val expirationDate: DateTime
            get() = date.plus(maxAge.toLong() * 1000)
    }


    companion object {
        /**
         * Default max-age in seconds. It is used both when no Cache-Control max-age is parsed and
         * as the fallback expiry window.
         */
        const val DEFAULT_MAX_AGE = 600

        /**
         * Maps a request URL to the Retrofit callbacks of later callers waiting on the in-flight
         * request; a key exists only while its request is pending.
         */
        val currentNetworkCalls = ConcurrentHashMap<String, MutableList<Any>>()

        /**
         * maxCache is either a positive age limit in seconds or one of the CacheStrategy
         * constants. Non-GET requests skip both the cache and request sharing.
         */
        @JvmStatic
        fun <U: Any> makeCall(call: Call<U>, maxCache: Int, callback: Callback<U>?) {
            if ("GET" == call.request().method()) {
                makeGetCall(call, maxCache, callback)
            } else {
                call.enqueue(object : retrofit2.Callback<U> {
                    override fun onResponse(call: Call<U>, response: Response<U>) {
                        val data = response.body()
                        // A success with a body reports fresh data, an HTTP error carries code,
                        // message and error body text, and a success with no body becomes
                        // InvalidDataException.
                        if (response.isSuccessful && data != null) {
                            callback?.onDataRetrieved(data, CacheHeaders(response.headers()).expirationDate, false)
                        } else if (!response.isSuccessful) {
                            callback?.onDataNotRetrieved(HttpErrorException(response.code(), response.message(), response.errorBody()?.string()))
                        } else {
                            callback?.onDataNotRetrieved(InvalidDataException())
                        }
                    }

                    override fun onFailure(call: Call<U>, t: Throwable) {
                        callback?.onDataNotRetrieved(RestException(t))
                    }
                })
            }
        }

        @JvmStatic
        private fun <U: Any> makeGetCall(call: Call<U>, maxCache: Int, callback: Callback<U>?) {
            val transformedUri = StringUtils.getTransformedUri(call.request().url().toString())

            // Unchecked cast: the stored entry is assumed to hold this call's body type.
            val cachedData = cached(call.request().url().toString()) as CacheObject<U>?

            val hasCachedData = cachedData?.data != null

            // Records that the callback already received cached data, so a later failure is not
            // reported to it as an error.
            var cacheOnly = false
            // Cache answers at once in four cases: a positive maxCache covers its age,
            // ASYNC_IF_NEEDED applies and the header max-age covers it, or the strategy is
            // CACHE_ONLY, ASYNC_IF_NO_CACHE or CACHE_THEN_ASYNC, whatever the age. For example,
            // maxCache 300 with data fetched 120 s ago returns from cache without a request.
            if (hasCachedData && (maxCache > 0 && cachedData!!.isCacheValid(maxCache) || maxCache == CacheStrategy.ASYNC_IF_NEEDED && cachedData!!.isCacheValid() || maxCache == CacheStrategy.CACHE_ONLY || maxCache == CacheStrategy.ASYNC_IF_NO_CACHE || maxCache == CacheStrategy.CACHE_THEN_ASYNC)) {
                Logger.debug("Use cached data for GET %s", call.request().url().toString())

                cacheOnly = true
                callback?.onDataRetrieved(cachedData!!.data!!, cachedData.expirationDate, true)
                // CACHE_THEN_ASYNC still refreshes from the network after delivering the cached
                // value; every other strategy stops here.
                if (maxCache != CacheStrategy.CACHE_THEN_ASYNC) {
                    return
                }
            }

            // CACHE_ONLY never reaches the network; without usable cache the callback gets
            // InvalidCacheException.
            if (maxCache == CacheStrategy.CACHE_ONLY) {
                if (!cacheOnly && callback != null) {
                    callback.onDataNotRetrieved(InvalidCacheException())
                }
                return
            }

            // Only the caller that enqueued the request owns its map entry and its waiters
            var owner = false
            val networkCallback = object : retrofit2.Callback<U> {
                override fun onResponse(call: Call<U>, response: Response<U>) {
                    // Detach the waiting callbacks first, then notify them outside of the map update
                    var callbacksToCall: MutableList<Any>? = null
                    // Removing the entry inside computeIfPresent hands the waiter list to exactly
                    // one thread and lets a later request for the URL start afresh. Waiters have
                    // owner false and skip this step.
                    if (owner) currentNetworkCalls.computeIfPresent(call.request().url().toString()) { _, callbacks ->
                        callbacksToCall = callbacks
                        null
                    }
                    // An error body can be read once: each waiter gets its own copy
                    val errorText = if (response.isSuccessful) null else response.errorBody()?.string()
                    callbacksToCall?.let {
                        for (c in it as MutableList<retrofit2.Callback<U>>) {
                            // Waiters get an error Response rebuilt from the text read above,
                            // because the original body has been consumed; successful responses
                            // are passed through unchanged.
                            c.onResponse(call, if (errorText == null) response else Response.error(ResponseBody.create(response.errorBody()?.contentType(), errorText), response.raw()))
                        }
                    }

                    val data = response.body()
                    if (response.isSuccessful && data != null) {
                        // Stored under the transformed URI with this response's headers, so
                        // freshness restarts from this fetch.
                        val cacheObject = CacheObject(data, CacheHeaders(response.headers()))
                        CacheManager.getInstance().put(transformedUri, cacheObject)
                        callback?.onDataRetrieved(data, cacheObject.expirationDate, false)

                    } else if (response.code() == 304) {
                        // A 304 confirms the cached copy, which is stored again with the new
                        // headers to renew its date and max-age. Without a cached copy, the caller
                        // gets InvalidCacheException unless it was already served.
                        if (cachedData?.data != null) {
                            Logger.debug("Use cached data for GET %s", call.request().url().toString())
                            val cacheObject = CacheObject(cachedData.data!!, CacheHeaders(response.headers()))
                            CacheManager.getInstance().put(transformedUri, cacheObject)
                            callback?.onDataRetrieved(cachedData.data!!, cacheObject.expirationDate, true)
                        } else if (!cacheOnly) {
                            callback?.onDataNotRetrieved(InvalidCacheException())
                        }

                    } else {
                        // errorText is reused here because the body stream was consumed before the
                        // waiters were notified.
                        val e: Exception = if (!response.isSuccessful) {
                            HttpErrorException(response.code(), response.message(), errorText)
                        } else {
                            InvalidDataException()
                        }

                        // Except under NO_CACHE and ASYNC_ONLY, a failed refresh falls back to the
                        // old cached data and passes the error alongside it.
                        if (maxCache != CacheStrategy.NO_CACHE && maxCache != CacheStrategy.ASYNC_ONLY && cachedData?.data != null) {
                            Logger.debug("Use cached data for GET %s", call.request().url().toString())
                            callback?.onDataRetrieved(cachedData.data!!, cachedData.expirationDate, true, e)
                        } else if (!cacheOnly) {
                            callback?.onDataNotRetrieved(e)
                        }
                    }
                }

                override fun onFailure(call: Call<U>, t: Throwable) {
                    var callbacksToCall: MutableList<Any>? = null
                    if (owner) currentNetworkCalls.computeIfPresent(call.request().url().toString()) { _, callbacks ->
                        callbacksToCall = callbacks
                        null
                    }
                    callbacksToCall?.let {
                        for (c in it as MutableList<retrofit2.Callback<U>>) {
                            c.onFailure(call, t)
                        }
                    }

                    // Same stale-cache fallback for transport failures; otherwise the failure is
                    // logged and reported.
                    if (cachedData?.data != null && !(maxCache == CacheStrategy.NO_CACHE || maxCache == CacheStrategy.ASYNC_ONLY)) {
                        Logger.debug("Use cached data for GET %s", call.request().url().toString())
                        callback?.onDataRetrieved(cachedData.data!!, cachedData.expirationDate, true, RestException(t))
                    } else {
                        Logger.error(t.message, t)
                        callback?.onDataNotRetrieved(RestException(t))
                    }
                }
            }

            // Only the first caller for a URL performs the request; later callers wait for its result
            currentNetworkCalls.compute(call.request().url().toString()) { _, callbacks ->
                callbacks?.apply {
                    // A request for this URL is already in flight, so this callback is queued and
                    // nothing is enqueued.
                    add(networkCallback)
                } ?: run {
                    // owner is set before enqueue. Because the enqueue happens inside compute, the
                    // response's computeIfPresent on this key waits until the empty list is
                    // stored.
                    owner = true
                    call.enqueue(networkCallback)
                    // An empty list marks the URL as in flight; the owner's own callback is never
                    // in it.
                    mutableListOf()
                }
            }
        }

        @JvmStatic
        fun <T : Any> getCachedResponse(call: Call<T?>): T? {
            val cachedData = cached(call.request().url().toString()) as CacheObject<T?>?
            return cachedData?.data
        }

        /**
         * Unwraps the data field of a cached ResultDTO envelope, or null when nothing usable is
         * stored.
         */
        @JvmStatic
        fun <T> getCachedResponseWithDTO(call: Call<ResultDTO<T?>?>): T? {
            val cachedData = cached(call.request().url().toString()) as CacheObject<ResultDTO<T?>?>?
            return if (cachedData?.data != null) cachedData.data!!.data else null
        }

        /**
         * Looks the url up exactly as given, without the URI transform.
         */
        @JvmStatic
        fun getCachedData(url: String?): CacheObject<*>? {
            return CacheManager.getInstance().get(url) as CacheObject<*>?
        }

        @JvmStatic
        fun <T> clearCache(call: Call<T?>) {
            // Deletes under both the raw and the transformed key, matching both places cached()
            // looks.
            CacheManager.getInstance().del(call.request().url().toString())
            CacheManager.getInstance().del(StringUtils.getTransformedUri(call.request().url().toString()))
        }

        // Under the transformed URI, then the raw URL (entries stored before the transform)
        private fun cached(url: String) = CacheManager.getInstance().get(StringUtils.getTransformedUri(url)) ?: CacheManager.getInstance().get(url)
    }

    interface Callback<T> {
        /**
         * wasInCache is true for cached or 304-confirmed data; exception is set when stale cache
         * stands in for a failed request.
         */
        fun onDataRetrieved(data: T, expirationDate: DateTime, wasInCache: Boolean, exception: Exception? = null)
        fun onDataNotRetrieved(exception: Exception)
    }
}
