/*
 * Exercises the login module on a MainActivity under Robolectric. It covers the in-app login
 * screen with user "alice" and the Facebook button fed with a delivered activity result. It also
 * covers the LOGIN JavaScript interface of the third tab's page, the settings rows for the account
 * and logout for each provider type. The properties are initialised again for each test, so each
 * test starts from a fresh activity, with the source at index 3 and its login factory. p() reads
 * back the saved profile, null when nobody is connected. answered() waits for the page's callback
 * naming LOGIN, the method and its arguments.
 */
package fr.zenberel.modules.login

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.facebook.AccessToken
import com.facebook.CallbackManager
import fr.zenberel.AppTest
import fr.zenberel.app.MainActivity
import fr.zenberel.app.R
import fr.zenberel.modules.common.cache.CacheManager
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.ui.BaseWebViewFragment
import fr.zenberel.modules.common.ui.WebViewFragment
import fr.zenberel.modules.favourites.ui.FavoriteListFragment
import fr.zenberel.modules.login.core.LoginManager
import fr.zenberel.modules.login.core.LoginManager.Companion.PROFILE_KEY
import fr.zenberel.modules.login.core.model.Profile
import fr.zenberel.modules.login.core.model.config.FacebookProvider
import fr.zenberel.modules.login.core.model.config.InAppProvider
import fr.zenberel.modules.login.ui.LoginFragment
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class LoginTest : AppTest() {
    /**
     * JUnit makes a new instance per test, so a new MainActivity is set up before each test body;
     * storage seeded in a test is written after launch.
     */
    val a: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val src = Config.getInstance().getSource(3)
    val f = src.factory as ModuleLoginFactory
    fun p() = LoginManager().loadProfile()
    fun top() = a.supportFragmentManager.findFragmentById(R.id.fragment_container)
    fun <T : View> v(id: Int): T = top()!!.requireView().findViewById(id)
    /**
     * Waits for a LoginFragment whose in-app group is visible (0 is View.VISIBLE); another screen,
     * or one still loading, keeps it waiting.
     */
    fun loginScreen() = waitFor { (top() as? LoginFragment)?.view?.findViewById<View>(R.id.in_app_group)?.visibility == 0 }
    /**
     * Fills the in-app form as "alice" and submits; the tests expect "wonderland" to succeed and
     * any other password to be refused.
     */
    fun type(pw: String) {
        v<EditText>(R.id.username).setText("alice"); v<EditText>(R.id.password).setText(pw); v<View>(R.id.login_button).performClick()
    }
    fun signIn() { Config.showUi(a, src); loginScreen(); type("wonderland"); waitFor { top() !is LoginFragment } }
    fun bar(i: Int) = a.findViewById<ViewGroup>(R.id.bottomBar).getChildAt(i).performClick()
    fun page() = (top() as BaseWebViewFragment).webView
    /**
     * Opens the third tab and returns the interface its page exposes as LOGIN, so tests can call
     * it as the page would.
     */
    fun js(): LoginJavascriptInterface { bar(2); waitFor { top() is WebViewFragment }; return shadowOf(page()).getJavascriptInterface("LOGIN") as LoginJavascriptInterface }
    /**
     * Matches the start of the page's callback, e.g. "'LOGIN', 'token', null, {" for a token
     * answered with a profile object; null in place of "{" means no profile.
     */
    fun answered(s: String) = waitFor { top() is WebViewFragment && shadowOf(page()).lastEvaluatedJavascript?.contains("'LOGIN', $s") == true }
    /**
     * Waits until some view under the window shows text t (flag 1 is View.FIND_VIEWS_WITH_TEXT)
     * and returns the first match; its parent is the clickable settings row.
     */
    fun row(t: String) = ArrayList<View>().also { waitFor { a.window.decorView.findViewsWithText(it, t, 1); it.isNotEmpty() } }[0]

    @Test
    fun loginSavesTheProfileAndOpensTheSourceToLaunch() {
        a.openFragment(f.getLoginFragment(a, src, 2, false)!!.build())
        loginScreen(); type("wonderland")
        // The 2 given to getLoginFragment selects what opens after login, expected here to be the
        // favourites list.
        waitFor { top() is FavoriteListFragment }
        assertEquals("Alice Liddell", p()!!.fullname)
        assertTrue(f.isConnected())
    }

    @Test
    fun wrongPasswordShowsTheServerError() {
        Config.showUi(a, src); loginScreen(); type("x")
        // The server's message is shown unchanged in the error view.
        waitFor { v<TextView>(R.id.error).text == "Invalid username or password" }
        assertNull(p())
    }

    @Test
    fun closeAnswersTheWebPageWithACancel() {
        js().authenticate(); loginScreen()
        // Opened from the page, the login screen shows its information message.
        assertEquals(0, v<View>(R.id.information_message).visibility)
        v<View>(R.id.close_button).performClick()
        answered("'authenticate', null, null")
    }

    @Test
    fun authenticateOpensLoginAndAnswersTheProfile() {
        js().authenticate(); loginScreen(); type("wonderland")
        answered("'authenticate', null, {")
        assertTrue(shadowOf(page()).lastEvaluatedJavascript.contains("\"firstname\":\"Alice\""))
    }

    @Test
    fun facebookLoginMakesAFacebookProfileAndACancelKeepsTheScreen() {
        Config.showUi(a, src); loginScreen()
        // Clicks the Facebook button, then delivers the login result with token "t" and user id
        // "42" to the activity.
        val fb = { r: Int -> v<View>(R.id.facebook_button).performClick(); shadowOf(a).callOnActivityResult(CallbackManager.REQUEST_CODE, r, Intent().putExtra("access_token", "t").putExtra("user_id", "42")) }
        fb(RESULT_CANCELED); waitFor { true }
        // A cancel keeps the login screen, shows no error (8 is View.GONE) and saves no profile.
        assertTrue(top() is LoginFragment && v<View>(R.id.error).visibility == 8 && p() == null)
        fb(RESULT_OK); waitFor { top() !is LoginFragment }
        // The full name is expected to be the user id, 42, the only field the me request answers
        // with.
        assertEquals("FACEBOOK 42", p()!!.providerType + " " + p()!!.fullname)
    }

    @Test
    fun thePageGetsTheProfileARefreshedTokenAndLogsOut() {
        signIn(); val old = p()!!.specific!!["token"]
        // w is kept because once the page is gone, page() can no longer cast the top fragment.
        val js = js(); val w = page(); js.getProfile(); answered("'getProfile', null, {")
        js.token(); answered("'token', null, {")
        assertNotEquals(old, p()!!.specific!!["token"])
        js.logout(); answered("'logout', null, null"); assertNull(p())
        js.getProfile(); answered("'getProfile', null, null")
        js.continueAsGuest(); waitFor { top() !is WebViewFragment }
        assertTrue(shadowOf(w).lastEvaluatedJavascript.contains("'continueAsGuest'"))
    }

    @Test
    fun aRefusedTokenOpensTheLoginScreenThenAnswersTheToken() {
        // A saved in-app profile with a token the server does not know, so the token request is
        // refused and the login screen opens.
        LoginManager().saveProfile(Profile().apply { provider = InAppProvider().apply { urlApiLogin = "login/inapp" }; specific = hashMapOf("token" to "gone") })
        js().token(); loginScreen(); type("wonderland")
        answered("'token', null, {")
        assertEquals("alice", p()!!.username)
    }

    @Test
    fun settingsOfferLogInWhenNobodyIsConnected() {
        // The assertion is loginScreen()'s wait: the "Log in" row must open the login screen.
        bar(3); (row("Log in").parent as View).performClick(); loginScreen()
    }

    @Test
    fun settingsShowTheUserWithMyAccountAndLogOut() {
        signIn(); bar(3); row("Alice Liddell")
        (row("My account").parent as View).performClick(); waitFor { top() is WebViewFragment }
        assertTrue(shadowOf(page()).lastLoadedUrl.endsWith("/api/account/index.html"))
        a.supportFragmentManager.popBackStack(); (row("Log out").parent as View).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        // Confirmed logout clears the profile and starts MainActivity again.
        waitFor { p() == null && shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun aLegacyProfileMovesToHawk() {
        CacheManager.getInstance().put(PROFILE_KEY, Profile().apply { username = "bob" })
        // isConnected() finds the old entry and removes it from CacheManager; settings still show
        // bob from the moved profile.
        assertTrue(f.isConnected())
        assertNull(CacheManager.getInstance().get(PROFILE_KEY))
        bar(3); row("bob")
    }

    @Test
    fun logoutBranches() {
        var r = ""
        // Each outcome is appended to r, so the final string records the three calls in order.
        val lc = object : LoginManager.LogoutCallback { override fun onSuccess() { r += "ok " }; override fun onError(message: String?) { r += "$message " } }
        LoginManager().logout(a, lc)
        LoginManager().saveProfile(Profile().apply { provider = FacebookProvider() }); AccessToken.setCurrentAccessToken(AccessToken("t", "1"))
        LoginManager().logout(a, lc)
        LoginManager().saveProfile(Profile().apply { provider = InAppProvider() }); LoginManager().logout(a, lc)
        // With no saved profile logout reports "Not connected"; the Facebook and in-app profiles
        // both succeed.
        assertEquals("Not connected ok ok ", r)
        // Null only when both the saved profile and the current Facebook token are cleared.
        assertNull(p() ?: AccessToken.getCurrentAccessToken())
    }
}
