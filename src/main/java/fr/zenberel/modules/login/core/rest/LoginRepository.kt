/*
 * Calls the login backend through a Retrofit API built by ApiServiceBuilder. The configuration
 * request goes through ApiCache with the caller's strategy and is unwrapped from its ResultDTO
 * envelope. Login, logout and token POST to a caller-given URL with NO_CACHE and hand back raw
 * JSON.
 */
package fr.zenberel.modules.login.core.rest

import com.fasterxml.jackson.databind.JsonNode
import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.cache.CacheStrategy
import fr.zenberel.modules.common.rest.ResultDTOCallback
import fr.zenberel.modules.common.rest.dto.ResultDTO
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder
import fr.zenberel.modules.login.core.model.config.Configuration
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

class LoginRepository {

    interface Api {
        @GET("login/{sourceId}/configuration")
        fun getConfiguration(@Path("sourceId") sourceId: Long): Call<ResultDTO<Configuration>>

        @POST
        fun post(@Url url: String, @Body body: Any): Call<JsonNode>
    }

    private val api = ApiServiceBuilder().create(Api::class.java)

    fun getConfiguration(sourceId: Long, strategy: Int, callback: ApiCache.Callback<Configuration>) =
            ApiCache.makeCall(api.getConfiguration(sourceId), strategy, ResultDTOCallback(callback))

    fun login(url: String, username: String, password: String, cb: ApiCache.Callback<JsonNode>) =
            post(url, mapOf("username" to username, "password" to password), cb)

    /**
     * Logout and token append a segment to the login URL, so "auth" becomes "auth/logout" or
     * "auth/token". They send the given specific map as the body.
     */
    fun logout(url: String, specific: Map<String, Any?>, cb: ApiCache.Callback<JsonNode>) = post("$url/logout", specific, cb)

    fun token(url: String, specific: Map<String, Any?>, cb: ApiCache.Callback<JsonNode>) = post("$url/token", specific, cb)

    private fun post(url: String, body: Any, cb: ApiCache.Callback<JsonNode>) =
            ApiCache.makeCall(api.post(url, body), CacheStrategy.NO_CACHE, cb)
}
