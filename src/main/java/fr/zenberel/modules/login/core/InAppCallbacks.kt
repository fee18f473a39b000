/*
 * Turns the in-app provider's JSON answers into login, logout and token outcomes for
 * LoginManager's callbacks. Each factory wraps its handler in jsonCallback, so a failure reaches
 * the callback's error path and an answer reaches the handler. A login or token answer carrying a
 * textual redirectUrl goes to onRedirect without touching the profile. Otherwise the profile is
 * saved, an EventBus event is posted, and then onSuccess is called.
 */
package fr.zenberel.modules.login.core

import android.content.Context
import com.fasterxml.jackson.databind.JsonNode
import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.rest.exception.HttpErrorException
import fr.zenberel.modules.common.rest.httpconverter.jsonconverter.CustomJacksonHttpMessageConverter
import fr.zenberel.modules.login.core.model.Profile
import fr.zenberel.modules.login.core.model.config.InAppProvider
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

// Callbacks of the in-app provider's calls; they run on the network's thread.

private val mapper get() = CustomJacksonHttpMessageConverter.getObjectMapper()

/** The server's JSON "message" of an HTTP error when it has one, else the exception's message. */
private fun errorMessage(e: Exception): String? =
        (e as? HttpErrorException)?.body?.let { runCatching { mapper.readTree(it)?.get("message")?.asText() }.getOrNull() }
                ?: e.message

/**
 * A redirectUrl that is missing or is not a JSON string counts as none, for example null or a
 * number.
 */
private fun JsonNode.redirectUrl(): String? = get("redirectUrl")?.takeIf { it.isTextual }?.asText()

/** A callback whose failure goes to [onFailure] and whose answer goes to [onData]. */
private fun jsonCallback(onFailure: (Exception) -> Unit, onData: (JsonNode) -> Unit): ApiCache.Callback<JsonNode> = object : ApiCache.Callback<JsonNode> {
    // The expiration date, the cache flag and any exception passed along with data are ignored;
    // every delivered answer counts as success.
    override fun onDataRetrieved(data: JsonNode, expirationDate: DateTime, wasInCache: Boolean, exception: Exception?) = onData(data)
    override fun onDataNotRetrieved(exception: Exception) = onFailure(exception)
}

fun inAppLoginCallback(callback: LoginManager.LoginCallback, provider: InAppProvider, manager: LoginManager, context: Context): ApiCache.Callback<JsonNode> =
        jsonCallback({ callback.onError(errorMessage(it)) }) { data ->
            val url = data.redirectUrl()
            if (url != null) {
                callback.onRedirect(url)
            } else {
                val profile = mapper.treeToValue(data, Profile::class.java)
                // Provider type and provider are set after parsing, so they override whatever the
                // answer held for those fields.
                profile.providerType = "IN_APP"
                profile.provider = provider
                // The profile is stored before the event and the callback, so it is already saved
                // when anyone is told of the login.
                manager.saveProfile(profile)
                EventBus.getDefault().post(LoginManager.UserLoginEvent(context, profile))
                callback.onSuccess(profile)
            }
        }

fun inAppLogoutCallback(context: Context, profile: Profile, manager: LoginManager, callback: LoginManager.LogoutCallback): ApiCache.Callback<JsonNode> =
        jsonCallback({ callback.onError(errorMessage(it)) }) {
            // The logout event is posted while the profile is still saved, and the profile is
            // cleared only afterwards. The answer's content is not read.
            EventBus.getDefault().post(LoginManager.UserLogoutEvent(context, profile))
            manager.clearProfile()
            callback.onSuccess()
        }

fun inAppTokenCallback(callback: LoginManager.TokenCallback, profile: Profile, manager: LoginManager, context: Context): ApiCache.Callback<JsonNode> =
        jsonCallback({ e ->
            if (e is HttpErrorException && (e.code == 401 || e.code == 403)) callback.onAccessForbidden() else callback.onError(errorMessage(e))
        }) { data ->
            val url = data.redirectUrl()
            if (url != null) {
                callback.onRedirect(url)
            } else {
                // Only the fields the server sent are replaced (the new session data among them).
                mapper.readerForUpdating(profile).readValue<Profile>(data)
                // The same Profile instance, now updated, is saved and passed on, so whoever holds
                // it sees the new session data.
                manager.saveProfile(profile)
                EventBus.getDefault().post(LoginManager.UserTokenEvent(context, profile))
                callback.onSuccess(profile)
            }
        }
