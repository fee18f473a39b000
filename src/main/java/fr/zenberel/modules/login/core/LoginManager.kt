/*
 * Keeps a single signed-in user profile in Hawk storage and sends login, logout and token requests
 * either to an in-app backend through LoginRepository or to the Facebook SDK, chosen by the stored
 * profile's provider class. Facebook login builds a Profile, saves it, posts a UserLoginEvent on
 * the default EventBus and then calls the caller's callback. Local logout posts a UserLogoutEvent,
 * clears the profile and all web cookies, then reports. Facebook results only arrive if the host
 * activity forwards them to onActivityResult after facebookLogin has run. Building the manager
 * first moves any profile left in the legacy CacheManager into Hawk.
 */
package fr.zenberel.modules.login.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.CookieManager

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginResult
import com.fasterxml.jackson.databind.ObjectMapper
import com.orhanobut.hawk.Hawk

import fr.zenberel.modules.common.AbstractManager
import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.cache.CacheManager
import fr.zenberel.modules.common.cache.CacheStrategy
import fr.zenberel.modules.login.core.model.FacebookUser
import fr.zenberel.modules.login.core.model.Profile
import fr.zenberel.modules.login.core.model.config.Configuration
import fr.zenberel.modules.login.core.model.config.FacebookProvider
import fr.zenberel.modules.login.core.model.config.InAppProvider
import fr.zenberel.modules.login.core.rest.LoginRepository

import org.greenrobot.eventbus.EventBus

open class LoginManager : AbstractManager() {

    companion object {

        /**
         * The same key is used for the legacy cache and for Hawk, so migration, save, load and
         * clear all address one entry.
         */
        const val PROFILE_KEY = "PROFILE_KEY"
    }

    /**
     * Stays null until facebookLogin runs and is replaced on each call; until then
     * onActivityResult does nothing.
     */
    private var facebookCallbackManager: CallbackManager? = null

    private val repository = LoginRepository()

    init {
        // Runs on every construction; once a migration succeeds, the legacy entry is deleted, so
        // later runs find null and change nothing.
        migrateToHawk()
    }

    /** Moves a profile stored in the legacy cache over to Hawk. */
    @Deprecated("")
    open fun migrateToHawk() {
        val profile = CacheManager.getInstance().get(PROFILE_KEY) as Profile?

        if (profile != null) {
            Hawk.put(PROFILE_KEY, profile)
            // The legacy entry is deleted only after the Hawk write, so the profile is never held
            // in neither store.
            CacheManager.getInstance().del(PROFILE_KEY)
        }
    }

    open fun getConfiguration(callback: ApiCache.Callback<Configuration>) {
        repository.getConfiguration(
                sourceId,
                CacheStrategy.ASYNC_IF_NEEDED,
                callback
        )
    }

    open fun inAppLogin(context: Context, provider: InAppProvider, username: String, password: String, callback: LoginCallback) {
        repository.login(
                provider.urlApiLogin,
                username,
                password,
                inAppLoginCallback(callback, provider, this, context)
        )
    }

    open fun facebookLogin(context: Context, provider: FacebookProvider, activity: Activity, callback: LoginCallback) {
        // A fresh callback manager is created and registered on the shared Facebook LoginManager
        // for each login attempt.
        facebookCallbackManager = CallbackManager.Factory.create()

        com.facebook.login.LoginManager.getInstance().loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK

        com.facebook.login.LoginManager.getInstance().registerCallback(facebookCallbackManager!!, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // A successful Facebook login does not yet give a profile; this Graph "me" request
                // fetches the user fields, and only its response builds the Profile.
                val request = GraphRequest.newMeRequest(loginResult.accessToken, { _, response ->
                    if (response.error == null) {
                        // Jackson maps the raw JSON into FacebookUser; the fields asked for are
                        // the four set in the parameters below.
                        val facebookUser = ObjectMapper().readValue(response.rawResponse, FacebookUser::class.java)

                        val profile = Profile()
                        profile.providerType = "FACEBOOK"
                        // The Facebook id becomes the username; any null field leaves the
                        // Profile's own default in place.
                        facebookUser.id?.let { profile.username = it }
                        facebookUser.firstName?.let { profile.firstname = it }
                        facebookUser.lastName?.let { profile.lastname = it }
                        facebookUser.email?.let { profile.email = it }
                        profile.provider = provider

                        // Saving before posting the event means listeners that call loadProfile
                        // already see the new profile.
                        saveProfile(profile)

                        EventBus.getDefault().post(UserLoginEvent(context, profile))

                        callback.onSuccess(profile)
                    } else {
                        // A Graph error is reported with no message, the same as a
                        // FacebookException below, whose exception is dropped.
                        callback.onError()
                    }
                })

                val parameters = Bundle()
                parameters.putString("fields", "id,first_name,last_name,email")
                request.parameters = parameters
                request.executeAsync()
            }

            override fun onCancel() {
                callback.onCancel()
            }

            override fun onError(exception: FacebookException) {
                callback.onError()
            }
        })

        // Opens the Facebook login flow; its outcome comes back through onActivityResult into the
        // registered callback.
        com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(activity, listOf("email", "public_profile"))
    }

    /**
     * Picks the logout path by provider class: a stored FacebookProvider profile goes to
     * facebookLogout, and with no stored profile the caller gets onError("Not connected").
     */
    open fun logout(context: Context, callback: LogoutCallback) {
        val profile = loadProfile()

        if (profile == null) {
            callback.onError("Not connected")
        } else {
            when (profile.provider) {
                is InAppProvider -> {
                    inAppLogout(context, profile, callback)
                }
                is FacebookProvider -> {
                    facebookLogout(context, profile, callback)
                }
                else -> {
                    callback.onError("Unknown provider")
                }
            }
        }
    }

    open fun inAppLogout(context: Context, profile: Profile, callback: LogoutCallback) {
        val specific = profile.specific

        // Without provider-specific data there is nothing to send to the backend, so logout is
        // done locally only.
        if (specific == null) {
            EventBus.getDefault().post(UserLogoutEvent(context, profile))

            clearProfile()

            callback.onSuccess()
        } else {
            val provider = profile.provider

            if (provider is InAppProvider) {
                repository.logout(
                        provider.urlApiLogin,
                        specific,
                        inAppLogoutCallback(context, profile, this, callback)
                )
            } else {
                // When the provider is not in-app, the local session is still cleared, but the
                // caller gets onError with no message.
                EventBus.getDefault().post(UserLogoutEvent(context, profile))

                clearProfile()

                callback.onError()
            }
        }
    }

    open fun facebookLogout(context: Context, profile: Profile, callback: LogoutCallback) {
        // The SDK logout is only called while a Facebook access token is present; local cleanup
        // happens either way.
        if (AccessToken.getCurrentAccessToken() != null) {
            com.facebook.login.LoginManager.getInstance().logOut()
        }

        EventBus.getDefault().post(UserLogoutEvent(context, profile))

        clearProfile()

        callback.onSuccess()
    }

    /**
     * Same dispatch as logout: no stored profile gives "Not connected", and an unrecognised
     * provider class gives "Unknown provider".
     */
    open fun token(context: Context, callback: TokenCallback) {
        val profile = loadProfile()

        if (profile == null) {
            callback.onError("Not connected")
        } else {
            when (profile.provider) {
                is InAppProvider -> {
                    inAppToken(context, profile, callback)
                }
                is FacebookProvider -> {
                    facebookToken(context, profile, callback)
                }
                else -> {
                    callback.onError("Unknown provider")
                }
            }
        }
    }

    open fun inAppToken(context: Context, profile: Profile, callback: TokenCallback) {
        val specific = profile.specific

        if (specific == null) {
            // With no provider-specific data, the stored profile is returned as is, with no
            // network call.
            callback.onSuccess(profile)
        } else {
            val provider = profile.provider

            if (provider is InAppProvider) {
                repository.token(
                        provider.urlApiLogin,
                        specific,
                        inAppTokenCallback(callback, profile, this, context)
                )
            } else {
                callback.onError()
            }
        }
    }

    open fun facebookToken(context: Context, profile: Profile, callback: TokenCallback) {
        // Returns the stored profile without checking the current Facebook access token.
        callback.onSuccess(profile)
    }

    open fun signalLoginCancel() {
        EventBus.getDefault().post(UserLoginCancelEvent())
    }

    open fun saveProfile(profile: Profile) {
        Hawk.put(PROFILE_KEY, profile)
    }

    /** Removes the stored profile and all web cookies. */
    open fun clearProfile() {
        Hawk.delete(PROFILE_KEY)

        // Passing null means no callback is told when removal ends; flush then writes the cookie
        // store to disk.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    open fun loadProfile(): Profile? {
        // Returns null when nothing is stored, which logout and token treat as not connected.
        return Hawk.get<Profile>(PROFILE_KEY)
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The host activity must forward its results here, or the Facebook login callback never
        // fires.
        facebookCallbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Each login event carries the Context passed to the login call, together with the saved
     * profile.
     */
    data class UserLoginEvent(val context: Context, val profile: Profile)

    class UserLoginCancelEvent

    data class UserLogoutEvent(val context: Context, val profile: Profile)

    data class UserTokenEvent(val context: Context, val profile: Profile)

    interface LoginCallback {

        fun onSuccess(profile: Profile)

        fun onRedirect(url: String)

        fun onCancel()

        /**
         * The message defaults to null, so error paths can report without text, as the Facebook
         * failure paths do.
         */
        fun onError(message: String? = null)
    }

    interface LogoutCallback {

        fun onSuccess()

        fun onError(message: String? = null)
    }

    interface TokenCallback {

        fun onSuccess(profile: Profile)

        fun onRedirect(url: String)

        fun onAccessForbidden()

        fun onError(message: String? = null)
    }
}
