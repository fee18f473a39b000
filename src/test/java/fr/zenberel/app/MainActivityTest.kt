/*
 * Robolectric tests of the main activity, checking the bottom bar's icons and selection, deep
 * links at launch and while running, a login-first start and the kiosk language picker. Each test
 * builds MainActivity against the stub server that AppTest starts, and uses waitFor so that
 * network answers reach the main looper before any assertion.
 */
package fr.zenberel.app

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.KeyEvent.ACTION_DOWN
import android.view.KeyEvent.ACTION_UP
import android.view.KeyEvent.KEYCODE_BACK
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fasterxml.jackson.databind.node.ObjectNode
import fr.zenberel.AppTest
import fr.zenberel.app.kiosk.KioskActivity
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder
import fr.zenberel.modules.common.ui.WebViewFragment
import fr.zenberel.modules.favourites.ui.FavoriteListFragment
import fr.zenberel.modules.login.ui.LoginFragment
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class MainActivityTest : AppTest() {
    @Test
    fun launchShowsTheBarAndTheFirstModuleAndATapOpensAnother() {
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = c.get()
        val bar = activity.findViewById<ViewGroup>(R.id.bottomBar)
        // Four configured icons: three with a title, one without.
        assertEquals(4, bar.childCount)
        assertEquals("News", (bar.getChildAt(0).findViewById<TextView>(R.id.name)).text)
        // The datahub opens first and shows the server's first page.
        waitFor { activity.findViewById<RecyclerView>(R.id.recycler_view)?.childCount ?: 0 > 0 }

        // Reads the bar through c.get() on each call because recreate() swaps the activity; the
        // selected icon is recognised by comparing with the tint taken at launch.
        fun tint(i: Int) = ((c.get().findViewById<ViewGroup>(R.id.bottomBar).getChildAt(i) as ViewGroup).getChildAt(0) as ImageView).imageTintList!!.defaultColor
        val selected = tint(0)

        // Tapping the second icon replaces the fragment container's content with the favourites
        // list.
        bar.getChildAt(1).performClick()
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is FavoriteListFragment }
        // The selected icon follows the module shown, after a rotation and Back too; Back on the first screen leaves.
        c.recreate()
        waitFor { tint(1) == selected }
        // A Back press is a key-down event followed by a key-up event, both sent to whichever
        // activity is current.
        fun back() = listOf(ACTION_DOWN, ACTION_UP).forEach { c.get().dispatchKeyEvent(KeyEvent(it, KEYCODE_BACK)) }
        back()
        // The first Back returns to the first module and moves the selection back to its icon; the
        // second finds nothing to return to and finishes the activity.
        waitFor { tint(0) == selected && tint(1) != selected }
        back()
        assertTrue(c.get().isFinishing)
    }

    @Test
    fun aLinkOpensItsItemAtStartAndWhileRunning() {
        // The first link is given at launch and the second through newIntent on the running
        // activity: module 2 opens the favourites list and module 4 opens a web view.
        fun link(id: Int) = Intent(Intent.ACTION_VIEW, Uri.parse("zenberel://data/module/$id"))
        val c = Robolectric.buildActivity(MainActivity::class.java, link(2)).setup()
        fun top() = c.get().supportFragmentManager.findFragmentById(R.id.fragment_container)
        waitFor { top() is FavoriteListFragment }
        c.newIntent(link(4))
        waitFor { top() is WebViewFragment }
    }

    @Test
    fun loginComesFirstWhenAskedAndNobodyIsConnected() {
        // Changes the shared config's arguments for source 3; the finally block resets the flag so
        // that later tests in the same JVM start without the login screen.
        val args = Config.getInstance().getSource(3).args as ObjectNode
        args.put("launchOnStartup", true)
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            waitFor { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is LoginFragment }
        } finally { args.put("launchOnStartup", false) }
    }

    @Test
    fun kioskPickSetsTheLanguageAndOpensTheApp() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // The manifest must list the kiosk activity as a launcher entry.
        val entries = RuntimeEnvironment.getApplication().packageManager.queryIntentActivities(launcher, 0).map { it.activityInfo.name }
        assertTrue(KioskActivity::class.java.name in entries)
        val a = Robolectric.buildActivity(KioskActivity::class.java, launcher).setup().get()
        val rows = a.findViewById<RecyclerView>(R.id.recycler_view)
        // Two languages are offered, and the first row is French with a flag drawable.
        assertEquals(2, rows.childCount)
        val fr = rows.getChildAt(0)
        assertEquals("Français", fr.findViewById<TextView>(R.id.language_name).text)
        assertNotNull(fr.findViewById<ImageView>(R.id.flag).drawable)
        fr.performClick()
        // A request built with ApiServiceBuilder.addHeaders shows that the picked language is now
        // sent as Accept-Language.
        val request = Request.Builder().url(rootUrl!!).also { ApiServiceBuilder().addHeaders(it) }.build()
        assertEquals("fr", request.header("Accept-Language"))
        // After the pick, the kiosk starts MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
