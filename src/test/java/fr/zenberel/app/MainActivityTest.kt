package fr.zenberel.app

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fasterxml.jackson.databind.node.ObjectNode
import fr.zenberel.AppTest
import fr.zenberel.app.kiosk.KioskActivity
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder
import fr.zenberel.modules.favourites.ui.FavoriteListFragment
import fr.zenberel.modules.login.ui.LoginFragment
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MainActivityTest : AppTest() {
    @Test
    fun launchShowsTheBarAndTheFirstModuleAndATapOpensAnother() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bar = activity.findViewById<ViewGroup>(R.id.bottomBar)
        // Four configured icons: three with a title, one without.
        assertEquals(4, bar.childCount)
        assertEquals("News", (bar.getChildAt(0).findViewById<TextView>(R.id.name)).text)
        // The datahub opens first and shows the server's first page.
        waitFor { activity.findViewById<RecyclerView>(R.id.recycler_view)?.childCount ?: 0 > 0 }

        bar.getChildAt(1).performClick()
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is FavoriteListFragment }
    }

    @Test
    fun loginComesFirstWhenAskedAndNobodyIsConnected() {
        val args = Config.getInstance().getSource(3).args as ObjectNode
        args.put("launchOnStartup", true)
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            waitFor { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is LoginFragment }
        } finally { args.put("launchOnStartup", false) }
    }

    @Test
    fun kioskPickSetsTheLanguageAndOpensTheApp() {
        val a = Robolectric.buildActivity(KioskActivity::class.java).setup().get()
        val rows = a.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, rows.childCount)
        val fr = rows.getChildAt(0)
        assertEquals("Français", fr.findViewById<TextView>(R.id.language_name).text)
        assertNotNull(fr.findViewById<ImageView>(R.id.flag).drawable)
        fr.performClick()
        val request = Request.Builder().url(rootUrl!!).also { ApiServiceBuilder().addHeaders(it) }.build()
        assertEquals("fr", request.header("Accept-Language"))
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
