/*
 * Drives MainActivity under Robolectric to check the favourites list. Items are starred on the
 * first tab's list, and the second tab then shows them with their app names, opens them and
 * toggles them. The app-switch page also receives their app ids. Each test calls start() before
 * any helper that reads the activity kept in `a`, or seeds storage or a private Config field
 * before calling it. tab() drains the main looper after each click. appsFetched() waits for the
 * app-switch cache before the favourites tab is read. Config is a shared singleton, so tests that
 * change it restore it in finally.
 */
package fr.zenberel.modules.favourites

import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.hawk.Hawk
import fr.zenberel.AppTest
import fr.zenberel.app.MainActivity
import fr.zenberel.app.R
import fr.zenberel.modules.appswitch.AppSwitchJavascriptInterface
import fr.zenberel.modules.appswitch.core.AppSwitchManager
import fr.zenberel.modules.appswitch.core.model.AppSwitchConfiguration
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.favorite.FavoriteManager
import fr.zenberel.modules.common.language.LanguageHelper
import fr.zenberel.modules.common.model.item.BaseItem
import fr.zenberel.modules.common.modules.ModuleType
import fr.zenberel.modules.common.ui.WebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Locale

class FavouritesTest : AppTest() {
    private lateinit var a: MainActivity
    /**
     * Builds and sets up a fresh MainActivity and keeps it in `a`; calling top, tab or row before
     * it fails on the uninitialised lateinit property.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { a = it }
    private fun top() = a.supportFragmentManager.findFragmentById(R.id.fragment_container)
    private fun idle() = shadowOf(getMainLooper()).idle()
    /**
     * Clicks the i-th bottom-bar child, then drains the main looper so the new screen is in place
     * before the caller reads it.
     */
    private fun tab(i: Int) { a.findViewById<ViewGroup>(R.id.bottomBar).getChildAt(i).performClick(); idle() }
    private fun row(i: Int) = a.findViewById<RecyclerView>(R.id.recyler).getChildAt(i)
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Waits until the app-switch manager built from the first APP_SWITCH source returns a non-null
     * cached app list.
     */
    private fun appsFetched() = waitFor { Config.getInstance().getFirstSourceForKey(ModuleType.APP_SWITCH)
        .let { AppSwitchManager(AppSwitchConfiguration(it)).appsFromCache } != null }
    /**
     * Default colour of the star's tint list; the !! fails the test if the star has no tint list.
     */
    private fun tint(v: View) = ImageViewCompat.getImageTintList(v.findViewById(R.id.favorite))!!.defaultColor

    private fun favouriteInDatahub(rows: Int = 1) {
        // The elvis binds tighter than >=, so a missing list counts as 0 rows and the wait goes on
        // until at least `rows` rows are laid out.
        waitFor { a.findViewById<RecyclerView>(R.id.recycler_view)?.childCount ?: 0 >= rows }
        repeat(rows) { a.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(it).findViewById<View>(R.id.favorite_button).performClick() }
        // The app list is cached before the favourites tab opens, since the tests then read app
        // names from its rows.
        appsFetched()
        tab(1)
    }

    @Test
    fun listShowsEmptyStateThenADatahubFavouriteWithItsApp() {
        start()
        // Set after start, so the tab opened next must show its empty-state title in French.
        LanguageHelper.setCurrentLocale(Locale.FRENCH)
        tab(1)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.state_empty).visibility)
        assertEquals("Aucun favori pour le moment", text(a.window.decorView, R.id.title))
        tab(0)
        favouriteInDatahub(2)
        assertEquals("The winter market opens", text(row(0), R.id.name))
        assertEquals("Council minutes, December", text(row(1), R.id.name))
        assertEquals("Zenberel City", text(row(0), R.id.app_name))
        assertNotNull(row(0).findViewById<ImageView>(R.id.image).drawable)
    }

    @Test
    fun tapOpensTheItem() {
        start()
        favouriteInDatahub()
        row(0).performClick()
        idle()
        assertEquals("https://www.example.org/winter-market", shadowOf((top() as WebViewFragment).webView).lastLoadedUrl)
    }

    @Test
    fun starTogglesAndRedraws() {
        start()
        favouriteInDatahub()
        // Tint taken while the item is a favourite, to compare with the tint after re-adding it.
        val primary = tint(row(0))
        // No idle() follows the click, so the removal, the toast and the grey tint must all happen
        // within the click itself.
        row(0).findViewById<View>(R.id.favorite).performClick()
        assertEquals(0, FavoriteManager.getFavorites().size)
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast())
        assertEquals(a.getColor(R.color.light_grey), tint(row(0)))
        row(0).findViewById<View>(R.id.favorite).performClick()
        assertEquals(1, FavoriteManager.getFavorites().size)
        assertEquals(primary, tint(row(0)))
    }

    @Test
    fun appSwitchPageGetsTheFavouritesAppIds() {
        start()
        favouriteInDatahub()
        tab(2)
        val web = shadowOf((top() as WebViewFragment).webView)
        assertEquals("$rootUrl/appswitch/index.html", web.lastLoadedUrl)
        val js = web.getJavascriptInterface("APP_SWITCH") as AppSwitchJavascriptInterface
        val answer = "window.onZenberelCallback && window.onZenberelCallback('APP_SWITCH', 'getSelectedAppIds', null, "
        // idle() runs the main looper so the answer, evaluated in the page, can then be read.
        js.getSelectedAppIds()
        idle()
        // With the datahub favourite stored, the page receives its app id as a JSON array of
        // strings, ["7104"].
        assertEquals("$answer[\"7104\"])", web.lastEvaluatedJavascript)
        val sources = Config.getInstance().sources
        // Config's source list is shared: without the source at index 3 the answer must be an
        // empty array, and finally puts the source back at the same index for later tests.
        val source = sources.removeAt(3)
        try {
            js.getSelectedAppIds()
            idle()
            assertEquals("$answer[])", web.lastEvaluatedJavascript)
        } finally { sources.add(3, source) }
    }

    @Test
    fun appNamesByVersionIdsUnknownAppAndSubscriptionMode() {
        // Seeds three stored favourites before launch; appId values 7105, 8001 and 9999 are
        // expected to show "Zenberel City", "Other App" and an empty name.
        Hawk.put("FAVORITES", arrayListOf(7105L, 8001L, 9999L).map { BaseItem().apply { id = it; name = "i$it"; appId = it } })
        // subscriptionMode is private, so it is set by reflection on the singleton and reset in
        // finally, or it would stay on for later tests.
        val mode = Config::class.java.getDeclaredField("subscriptionMode").apply { isAccessible = true }
        mode.setBoolean(Config.getInstance(), true)
        try {
            start()
            appsFetched()
            tab(1)
            assertEquals(listOf("Zenberel City", "Other App", ""), (0..2).map { text(row(it), R.id.app_name) })
            (0..2).forEach { row(it).findViewById<View>(R.id.favorite).performClick() }
            // Only the latest of the three toasts is checked; in subscription mode it speaks of
            // subscriptions.
            assertEquals("Removed from your subscriptions", ShadowToast.getTextOfLatestToast())
            // Reopening the tab after all three removals must show the subscription variant of the
            // empty message.
            tab(1)
            assertEquals(a.getString(R.string.lp_favorite_empty_subscription_message_1), text(a.window.decorView, R.id.message1))
        } finally { mode.setBoolean(Config.getInstance(), false) }
    }
}
