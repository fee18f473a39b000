/*
 * Lets JavaScript in a web view read the stored profile, log in, log out, refresh the token or
 * continue as a guest, and answers each call through the base class's callback helpers. Calls that
 * need the user to sign in store a pending success lambda and a pending cancel lambda, then open
 * the first configured login source as a fragment. The instance registers itself on the default
 * EventBus when it is built, and the login and cancel events it receives on the main thread run
 * whichever lambdas were stored last.
 */
package fr.zenberel.modules.login

import android.content.Context
import android.webkit.JavascriptInterface

import fr.zenberel.modules.common.BaseJavascriptInterface
import fr.zenberel.modules.common.ModuleFragmentListener
import fr.zenberel.modules.common.analytics.AnalyticsHelper
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.config.Source
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.common.rest.httpconverter.jsonconverter.CustomJacksonHttpMessageConverter
import fr.zenberel.modules.common.ui.BaseWebViewFragment
import fr.zenberel.modules.common.ui.WebViewFragment_
import fr.zenberel.modules.login.core.LoginManager
import fr.zenberel.modules.login.core.model.Profile
import fr.zenberel.modules.login.ui.LoginFragment_

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginJavascriptInterface(webViewFragment: BaseWebViewFragment, moduleType: ModuleType) :
    BaseJavascriptInterface(webViewFragment, moduleType) {

    /**
     * Every bridge method first reads the stored profile through this manager to decide whether
     * the user is connected.
     */
    private val manager = LoginManager()

    /**
     * Set by authenticate and by token's onAccessForbidden, and overwritten on each such call;
     * nothing here resets it, so a later login event runs the last lambda stored.
     */
    private var loginSucceedCallback: ((Profile) -> Any?)? = null
    private var loginCanceledCallback: (() -> Any?)? = null

    /**
     * EventBus throws if the same subscriber is registered twice, hence the isRegistered check
     * before register.
     */
    init {
        CustomJacksonHttpMessageConverter.configureObjectMapper(jsonMapper)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Runs on the main thread and does nothing when no login has been requested yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginManager.UserLoginEvent) {
        loginSucceedCallback?.invoke(event.profile)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginManager.UserLoginCancelEvent) {
        loginCanceledCallback?.invoke()
    }

    /**
     * Return the profile if connected, nothing if not
     */
    @JavascriptInterface
    fun getProfile() {
        // A missing profile is answered with no argument rather than an error.
        val profile = manager.loadProfile()
        if (profile == null) {
            callCallbackWithoutArg()
        } else {
            callCallback(profile)
        }
    }

    /**
     * Open login module screen if not connected
     */
    @JavascriptInterface
    fun authenticate() {
        val profile = manager.loadProfile()
        // The lambdas are stored before the login screen opens, so the login or cancel event can
        // reach the caller tagged "authenticate".
        if (profile == null) {
            loginSucceedCallback = {
                callCallback("authenticate", it)
            }

            loginCanceledCallback = {
                callCallbackWithoutArg("authenticate")
            }

            // A null source means no login module is configured, and the caller gets the error
            // instead of a screen.
            val loginSource = Config.getInstance().getFirstSourceForKey(ModuleType.LOGIN)
            if (loginSource != null) {
                openLoginModule(loginSource)
            } else {
                callCallbackWithError("authenticate", "No login module")
            }

        } else {
            // An already connected user gets the profile at once and no login screen opens.
            callCallback(profile)
        }
    }

    /**
     * Return success if logged out, and error if any problem occur
     */
    @JavascriptInterface
    fun logout() {
        // When nobody is connected, logout succeeds at once without calling the manager.
        if (manager.loadProfile() == null) {
            callCallbackWithoutArg()
        } else {
            // requireContext throws if the fragment is not attached at call time.
            val context: Context = webViewFragment.requireContext()
            manager.logout(context, object : LoginManager.LogoutCallback {
                override fun onSuccess() {
                    callCallbackWithoutArg("logout")
                }


                override fun onError(message: String?) {
                    // A null error message is sent as an empty string.
                    callCallbackWithError("logout", message ?: "")
                }
            })
        }
    }

    /**
     * Return the profile and token, or error if the token regeneration failed
     */
    @JavascriptInterface
    fun token() {
        if (manager.loadProfile() == null) {
            callCallbackWithoutArg()
        } else {
            val context: Context = webViewFragment.requireContext()
            // The manager reports one of four outcomes: a refreshed profile, an error, a redirect
            // URL or forbidden access.
            manager.token(context, object : LoginManager.TokenCallback {
                override fun onSuccess(profile: Profile) {
                    callCallback("token", profile)
                }

                override fun onError(message: String?) {
                    callCallbackWithError("token", message ?: "")
                }

                override fun onRedirect(url: String) {
                    // The redirect URL opens in a new web view fragment, and no callback is sent
                    // to the caller.
                    openUrl(url)
                }

                override fun onAccessForbidden() {
                    // Forbidden access falls back to the same login flow as authenticate, with the
                    // results tagged "token".
                    loginSucceedCallback = {
                        callCallback("token", it)
                    }

                    loginCanceledCallback = {
                        callCallbackWithoutArg("token")
                    }

                    val loginSource = Config.getInstance().getFirstSourceForKey(ModuleType.LOGIN)
                    if (loginSource == null) {
                        callCallbackWithError("token", "No login module")
                    } else {
                        openLoginModule(loginSource)
                    }
                }
            })
        }
    }

    @JavascriptInterface
    fun continueAsGuest() {
        // The skipped login is recorded in analytics before the caller is answered.
        AnalyticsHelper.getInstance().loginPassed()
        callCallbackWithoutArg()

        webViewFragment.context?.consumeContext<ModuleFragmentListener> { it.removeFragment(2) }
    }

    private fun openLoginModule(source: Source) {
        //Open login screen
        webViewFragment.context?.consumeContext<ModuleFragmentListener> { moduleFragmentListener ->

            val sourceBuilder = source.factory.getFragmentBuilder(moduleFragmentListener as Context, source)
            // Only a LoginFragment_ builder gets the source id and the information message; any
            // other builder opens nothing, and the caller is not answered.
            if (sourceBuilder is LoginFragment_.FragmentBuilder_) {
                sourceBuilder.apply {
                    sourceIdToLaunch(source.id)
                    displayInformationMessage(true)
                }
                moduleFragmentListener.openFragment(sourceBuilder.build())
            }
        }
    }

    /**
     * Opens the given URL in a fresh WebViewFragment_ through the same listener as the login
     * screen.
     */
    private fun openUrl(url: String) {
        webViewFragment.context?.consumeContext<ModuleFragmentListener> { moduleFragmentListener ->
            moduleFragmentListener.openFragment(WebViewFragment_.FragmentBuilder_().url(url).build())
        }
    }
}
