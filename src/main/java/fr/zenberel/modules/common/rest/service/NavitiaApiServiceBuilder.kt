package fr.zenberel.modules.common.rest.service

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.utils.StringUtils
import okhttp3.Request

class NavitiaApiServiceBuilder : AbstractServiceBuilder("https://api.navitia.io/v1//") {
    override fun addHeaders(builder: Request.Builder) {
        super.addHeaders(builder)
        // Asks the server to close the connection after each response.
        builder.addHeader("Connection", "Close")
    }

    /**
     * Unlike ApiServiceBuilder, the URL is kept as is; the cache is looked up under the transformed
     * URI, under which ApiCache stores entries.
     */
    override fun alterRequest(request: Request): Request {
        // Adding If-Modified-Since or if-None-Match
        val builder = request.newBuilder()

        // For GET request use cache if it possible
        if (request.method() == "GET") {
            val cacheEntry: ApiCache.CacheObject<*>? = ApiCache.getCachedData(StringUtils.getTransformedUri(request.url().toString()))
            // Validators are added only when cached data is present; either header may be absent
            // on its own.
            if (cacheEntry?.data != null) {
                cacheEntry.cacheHeaders?.lastModifiedToString?.let {
                    builder.addHeader("If-Modified-Since", it)
                }
                cacheEntry.cacheHeaders?.etag?.let {
                    builder.addHeader("If-None-Match", it)
                }
            }
        }
        return builder.build()
    }
}
