/*
 * Builds Retrofit services that share one OkHttpClient's pool and dispatcher, each builder adding
 * its own interceptor. The interceptor lets subclasses add headers and then replace the whole
 * request. By default it sends only Accept-Language from the current locale's language.
 */
package fr.zenberel.modules.common.rest.service

import fr.zenberel.modules.common.language.LanguageHelper
import fr.zenberel.modules.common.rest.httpconverter.jsonconverter.CustomJacksonHttpMessageConverter
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

/**
 * Builds Retrofit services on baseUrl; every request goes through addHeaders then alterRequest.
 */
abstract class AbstractServiceBuilder(private val baseUrl: String) {

    open fun addHeaders(builder: Request.Builder) {
        builder.header("Accept-Language", LanguageHelper.getCurrentLocale().language)
    }

    open fun alterRequest(request: Request): Request = request

    /**
     * The client is built lazily on the first call to create and then reused, so overrides in
     * subclasses are already in place when it is built.
     */
    private val retrofit: Retrofit by lazy {
        val client = sharedClient.newBuilder().addInterceptor { chain ->
            val builder = chain.request().newBuilder()
            addHeaders(builder)
            // alterRequest receives the request with the headers already added, so it can read or
            // replace them.
            chain.proceed(alterRequest(builder.build()))
        }.build()
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(JacksonConverterFactory.create(CustomJacksonHttpMessageConverter.getObjectMapper()))
            .build()
    }

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    private companion object {
        // one connection pool and dispatcher for every builder
        val sharedClient = OkHttpClient()
    }
}
