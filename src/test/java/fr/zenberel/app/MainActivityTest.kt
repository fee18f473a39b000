package fr.zenberel.app

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.zenberel.AppTest
import fr.zenberel.modules.favourites.ui.FavoriteListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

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
}
