/*
 * Unwraps a ResultDTO for an ApiCache callback that expects the inner payload, and passes on the
 * expiry, cache flag and exception unchanged.
 */
package fr.zenberel.modules.common.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.rest.dto.ResultDTO
import org.joda.time.DateTime

class ResultDTOCallback<T>(private val callback: ApiCache.Callback<T>) : ApiCache.Callback<ResultDTO<T>> {
    override fun onDataRetrieved(data: ResultDTO<T>, expirationDate: DateTime, wasInCache: Boolean, exception: Exception?) {
        val value = data.data
        if (value != null) {
            callback.onDataRetrieved(value, expirationDate, wasInCache, exception)
        } else {
            // A response whose data field is null is reported as a failure, so the wrapped
            // callback never receives null.
            callback.onDataNotRetrieved(IllegalArgumentException("data field is null"))
        }
    }

    override fun onDataNotRetrieved(exception: Exception) {
        callback.onDataNotRetrieved(exception)
    }
}
