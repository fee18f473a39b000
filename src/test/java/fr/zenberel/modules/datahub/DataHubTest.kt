/*
 * Robolectric tests of the datahub module inside MainActivity, driven by the stub server's feeds.
 * start launches the app and waits for the category pager, and page, rv and row reach a page's
 * fragment, its list and a bound row. open puts a category page with a chosen data URL into the
 * fragment container, first seeding ApiCache's cache with a feed when one is given, so a test
 * controls the items shown. The tests cover paging, cached then fresh feeds, the empty and error
 * states, favourites and likes across pages, video embedding, weather rows, the notification
 * banner and JSON type mapping.
 */
package fr.zenberel.modules.datahub

import android.app.NotificationManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.webkit.WebView
import android.widget.*
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import fr.zenberel.AppTest
import fr.zenberel.app.MainActivity
import fr.zenberel.components.youtube.VideoYoutubeActivity_
import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.cache.CacheManager
import fr.zenberel.modules.common.model.item.Article
import fr.zenberel.modules.common.model.item.DataHub
import fr.zenberel.modules.common.model.item.Photo
import fr.zenberel.modules.common.model.item.Module as M
import fr.zenberel.modules.common.model.item.Video as V
import fr.zenberel.modules.common.rest.httpconverter.jsonconverter.CustomJacksonHttpMessageConverter.getObjectMapper
import fr.zenberel.modules.common.ui.WebViewFragment
import fr.zenberel.modules.datahub.core.model.*
import fr.zenberel.modules.datahub.ui.DataHubCategoryAdapter
import fr.zenberel.modules.datahub.ui.DataHubCategoryFragment_
import fr.zenberel.modules.weather.ui.FullWeatherFragment
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class DataHubTest : AppTest() {
    lateinit var a: MainActivity
    /**
     * Looked up again on each access, so it always reads the current activity's pager.
     */
    val pager get() = a.findViewById<ViewPager>(R.id.pager)!!
    val shown get() = a.supportFragmentManager.findFragmentById(R.id.fragment_container)
    /**
     * The adapter count stays at 0 until the categories arrive from the server, so waiting on it
     * means the pages are ready.
     */
    fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { a = it; waitFor { pager.adapter!!.count > 0 } }
    fun page(i: Int) = (pager.adapter as DataHubCategoryAdapter).getItem(i)
    fun rv(f: Fragment) = f.view!!.findViewById<RecyclerView>(R.id.recycler_view)!!
    fun row(f: Fragment, i: Int): View {
        var v: View? = null
        // Scrolling is retried inside waitFor because a row exists only once it is laid out and
        // bound; a row counts as ready when its item_toolbar is found.
        waitFor { f.view?.let { rv(f).scrollToPosition(i); v = rv(f).findViewHolderForAdapterPosition(i)?.itemView }; v?.findViewById<View>(R.id.item_toolbar) != null }
        return v!!
    }
    fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    fun View.tap(id: Int) = findViewById<View>(id)!!.performClick()
    fun web() = shadowOf((shown as WebViewFragment).webView).lastLoadedUrl
    /**
     * A row is starred when its favourite button's drawable was created from
     * lp_datahub_favorite_on.
     */
    fun fav(v: View) = shadowOf(v.findViewById<ImageView>(R.id.favorite_button)!!.drawable).createdFromResId == R.drawable.lp_datahub_favorite_on
    // A category page on url, built as the pager builds it; cached: a feed put first in ApiCache's cache.
    fun open(url: String, cached: String? = null): Fragment {
        val m = getObjectMapper()
        // Seeded under the full URL with new CacheHeaders, so the page finds its first items in
        // the cache before the network answers.
        cached?.let { CacheManager.getInstance().put("$rootUrl/$url", ApiCache.CacheObject(m.readValue(it, Feed::class.java), ApiCache.CacheHeaders())) }
        // Parsed from JSON in the shape the server sends, with id x and the given dataUrl.
        val c = m.readValue("""{"type":"category","id":"x","dataUrl":"$url"}""", Item::class.java) as Category
        return DataHubCategoryFragment_.builder().sourceId(1).category(c).build().also {
            // commitNow, so the fragment's view exists by the time the method returns.
            a.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, it).commitNow()
        }
    }

    @Test
    fun categoriesArePagesTitledByName() {
        start()
        val ad = pager.adapter as DataHubCategoryAdapter
        // Page titles follow the order of the server's categories.
        assertEquals(listOf("News", "Media", "Weather"), (0 until ad.count).map { ad.getPageTitle(it) })
    }

    @Test
    fun feedShowsCachedItemsThenTheServers() {
        start()
        // Waiting for a row on the first page lets the app's own loading finish before the
        // fragment is replaced.
        row(page(0), 0)
        val r = rv(open("datahub/news", """{"feed":[{"type":"PDF","id":"c","title":"Cached"},{"type":"PDF","id":"d"}]}"""))
        // Runs main-looper tasks one at a time, and only while the adapter holds exactly one item,
        // so it stops at the first change, the two-item cached feed, without running on to the
        // server's answer.
        repeat(99) { if (r.adapter!!.itemCount == 1) shadowOf(Looper.getMainLooper()).runOneTask() }
        // Measuring and laying out by hand at 320 by 400 px gives the list its children without
        // running the looper any further.
        r.measure(makeMeasureSpec(320, EXACTLY), makeMeasureSpec(400, EXACTLY)); r.layout(0, 0, 320, 400)
        assertEquals("Cached", r.getChildAt(0).text(R.id.name))
        // The server's feed then replaces the cached one.
        waitFor { r.getChildAt(0).text(R.id.name) == "The winter market opens" }
    }

    @Test
    fun emptyFeedShowsTheEmptyStateAndAFailedLoadTheErrorState() {
        start()
        val e = open("datahub/empty").view!!
        // A feed with no items shows state_empty, and a URL that the server does not serve shows
        // state_error.
        waitFor { e.findViewById<View>(R.id.state_empty)!!.isShown }
        val f = open("datahub/missing").view!!
        waitFor { f.findViewById<View>(R.id.state_error)!!.isShown }
    }

    @Test
    fun reachingTheEndAppendsEachNextPageThenStops() {
        start()
        // Rows 3 and 4 come from later pages loaded as the list end is reached, and the count
        // stays at 5 once no next page follows.
        assertEquals("New cycle lanes on the quays", row(page(0), 3).text(R.id.name))
        assertEquals("The skating rink is back", row(page(0), 4).text(R.id.name))
        waitFor { rv(page(0)).adapter!!.itemCount == 5 }
    }

    @Test
    fun twoPhotosAndTwoVideosStarredAllStayFavourites() {
        start()
        // Two photos and two videos, ids 1 to 4, are each starred in turn, and all four must still
        // be starred after all the taps.
        val f = open("datahub/starred", """{"feed":[{"type":"PHOTO","id":"1"},{"type":"PHOTO","id":"2"},{"type":"VIDEO_OTHER","id":"3"},{"type":"VIDEO_OTHER","id":"4"}]}""")
        (0..3).forEach { row(f, it).tap(R.id.favorite_button) }
        assertTrue((0..3).all { fav(row(f, it)) })
    }

    @Test
    fun oneVideoFailingToLoadHidesNoOtherVideo() {
        start()
        val f = open("datahub/videos", """{"feed":[{"type":"VIDEO_OTHER","id":"3","resource":"https://x.org/3"},{"type":"VIDEO_OTHER","id":"4","resource":"https://x.org/4"}]}""")
        val (v, w) = (0..1).map { row(f, it).findViewById<WebView>(R.id.web_view)!! }
        // An error on the first video's WebView, while the second finishes loading, must leave the
        // second one visible.
        v.webViewClient.onReceivedError(v, null, null)
        w.webViewClient.onPageFinished(w, null)
        assertEquals(View.VISIBLE, w.visibility)
    }

    @Test
    fun videoTapOpensItsPageAndYoutubeTapPlaysTheVideo() {
        start()
        val y = row(page(1), 1).findViewById<View>(R.id.player)!!
        // The player's tag holds the video id for that row.
        assertEquals("dQw4w9WgXcQ", y.tag)
        y.performClick()
        val i = shadowOf(a).nextStartedActivity
        assertEquals(VideoYoutubeActivity_::class.java.name, i.component!!.className)
        // The started intent is fed into a new activity to check the embed URL that activity
        // loads.
        val p = Robolectric.buildActivity(VideoYoutubeActivity_::class.java, i).setup().get()
        assertEquals("https://www.youtube.com/embed/dQw4w9WgXcQ?autoplay=1&rel=0", shadowOf(p.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        // Tapping the first video's clickable area opens its resource in a web view fragment.
        row(page(1), 0).tap(R.id.clickable_area)
        waitFor { shown is WebViewFragment }
        assertEquals("https://www.example.org/video/river.mp4", web())
    }

    @Test
    fun weatherShowsMaxMinAndTapOpensEveryDay() {
        start()
        pager.currentItem = 2
        val r = row(page(2), 0)
        // The row shows the day's maximum and minimum temperatures rounded.
        assertEquals("22°/12°", r.text(R.id.text))
        r.performClick()
        waitFor { shown is FullWeatherFragment }
        val d = shown!!.view!!.findViewById<LinearLayout>(R.id.days)!!
        // The full view lists three days; the last space-separated word of each row holds the
        // temperatures, which FullWeatherFragment places after the date.
        assertEquals(listOf("22°/12°", "17°/10°", "14°/8°"), (0..2).map { (d.getChildAt(it) as TextView).text.split(" ").last() })
    }

    @Test
    fun plainRowShowsNameAndPictureAndTapOpensIt() {
        start()
        // The first news row shows its picture, and tapping the second opens its document URL in
        // the web view.
        assertTrue(row(page(0), 0).findViewById<View>(R.id.image)!!.isShown)
        val r = row(page(0), 1)
        assertEquals("Council minutes, December", r.text(R.id.name))
        r.performClick()
        waitFor { shown is WebViewFragment }
        assertEquals("https://www.example.org/docs/minutes.pdf", web())
    }

    @Test
    fun likeAndFavouriteReachTheOtherPages() {
        start()
        // Row 3 of page 1 is bound first and shows the same item as row 0 of page 0, so it must
        // update in place when that row is starred and liked.
        row(page(1), 3)
        val n = row(page(0), 0)
        n.tap(R.id.favorite_button)
        assertTrue(fav(n))
        waitFor { fav(row(page(1), 3)) }
        n.tap(R.id.like_button)
        // The like count reaches 4 on the tapped row at once, and on the other page afterwards.
        assertEquals("4", n.text(R.id.like_count))
        waitFor { row(page(1), 3).text(R.id.like_count) == "4" }
    }

    @Test
    fun bannerShowsWhileNotificationsAreBlockedClosesEverywhereAndOpensSettings() {
        // Notifications are disabled before launch so that the banner appears.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        start()
        row(page(0), 0)
        val v = page(0).view!!
        val b = v.findViewById<View>(R.id.notification_banner)!!
        assertTrue(b.isShown)
        v.tap(R.id.button_show_notification_settings)
        // The settings button opens the app's notification settings screen.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(a).nextStartedActivity.action)
        v.tap(R.id.close_notification_banner_button)
        assertFalse(b.isShown)
        pager.currentItem = 1
        // Closing the banner on one page hides it on page 1 too.
        waitFor { !page(1).view!!.findViewById<View>(R.id.notification_banner)!!.isShown }
    }

    @Test
    fun typesResolveToTheirClassesAndBaseItems() {
        val m = getObjectMapper()
        // Each type string is read as an Item; per the expected list, TWITTER and lower-case photo
        // both fall back to Rss, while lower-case category still maps to Category.
        val i = listOf("RSS_FEED", "PHOTO", "PDF", "VIDEO_OTHER", "MODULE", "ALERT", "category", "VIDEO_YOUTUBE", "WEATHER_CITY", "TWITTER", "photo")
            .map { m.readValue("""{"type":"$it","id":"a","title":"T","resource":"r","moduleId":2}""", Item::class.java) }
        assertEquals(listOf(Rss::class.java, Image::class.java, Pdf::class.java, Video::class.java, Module::class.java, Alert::class.java, Category::class.java,
            VideoYoutube::class.java, Configuration.Weather::class.java, Rss::class.java, Rss::class.java), i.map { it.javaClass })
        val b = i.map { it.baseItem }
        // baseItem maps the shared resource field onto each item's own field, and the MODULE
        // item's moduleId onto the module id.
        assertEquals(listOf("r", "r", "r", "r", 2L), listOf((b[1] as Photo).imageURL, (b[2] as Article).link, (b[3] as V).url, (b[6] as DataHub).resource, (b[4] as M).id))
        val rss = m.readValue("""{"type":"RSS_FEED","id":"a","title":"T","website":"w","medias":[{"type":"PHOTO","resource":"p"},{"type":"VIDEO_OTHER","resource":"v"},{"type":"PDF"}]}""", Item::class.java) as Rss
        val art = rss.baseItem as Article
        // Only the PHOTO media becomes a picture, captioned with the article title, and only the
        // VIDEO_OTHER media becomes a video; the PDF media adds neither.
        assertEquals(listOf(97L, "T", "w", "T", "p", "v"), listOf(art.id, art.name, art.website, art.pictures.single().caption, art.pictures[0].url, art.videos.single().url))
        // Unnamed media take their article's name.
        assertEquals(listOf("T", "T"), rss.medias.take(2).map { it.baseItem.name })
    }

    @Test
    fun videoRowsEmbedYoutubeFacebookOrAFrame() {
        start()
        val f = open("datahub/videos", """{"feed":[{"type":"VIDEO_OTHER","id":"1","resource":"https://youtu.be/abc"},""" +
            """{"type":"VIDEO_OTHER","id":"2","resource":"https://www.facebook.com/z/videos/1"},{"type":"VIDEO_OTHER","id":"3","resource":"https://x.org/a?b=1&c=2"}]}""")
        fun w(i: Int) = shadowOf(row(f, i).findViewById<WebView>(R.id.web_view))
        // YouTube and plain links are embedded as HTML through loadDataWithBaseURL, with the
        // ampersand HTML-escaped inside the frame's src, while Facebook videos load the plugin
        // page with the link URL-encoded.
        assertTrue(w(0).lastLoadDataWithBaseURL.data.contains("youtube.com/embed/abc?"))
        assertEquals("https://www.facebook.com/plugins/video.php?href=https%3A%2F%2Fwww.facebook.com%2Fz%2Fvideos%2F1&show_text=0&width=560", w(1).lastLoadedUrl)
        assertTrue(w(2).lastLoadDataWithBaseURL.data.contains("src=\"https://x.org/a?b=1&amp;c=2\""))
    }
}
