package fr.zenberel.modules.common.rest.service

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.config.ClientConfig
import fr.zenberel.modules.common.utils.StringUtils
import okhttp3.Request

class ApiServiceBuilder : AbstractServiceBuilder(ClientConfig.getInstance().rootUrl + "/") {
    override fun addHeaders(builder: Request.Builder) {
        super.addHeaders(builder)
        // Asks the server to close the connection after each response instead of keeping it alive.
        builder.addHeader("Connection", "Close")
    }

    override fun alterRequest(request: Request): Request {
        // Adding If-Modified-Since or if-None-Match
        val builder = request.newBuilder()

        // Transform uri
        val transformedUri: String = StringUtils.getTransformedUri(request.url().toString())
        builder.url(transformedUri)

        // For GET request use cache if it possible
        if (request.method() == "GET") {
            // The cache is looked up with the transformed URI, under which ApiCache stores entries.
            val cacheEntry: ApiCache.CacheObject<*>? = ApiCache.getCachedData(transformedUri)
            // Conditional headers are sent only when a cached body exists. A missing Last-Modified
            // or ETag just leaves that header out.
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
