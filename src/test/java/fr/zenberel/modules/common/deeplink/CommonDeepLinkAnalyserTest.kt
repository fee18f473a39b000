/*
 * Checks the item that CommonDeepLinkAnalyser.analyse builds for each form of zenberel link:
 * applications, modules by id, by type or by analytics parameter, articles by id or import id, and
 * webcams. Unknown paths and the WEB module type give null.
 */
package fr.zenberel.modules.common.deeplink

import android.net.Uri
import fr.zenberel.AppTest
import fr.zenberel.modules.common.model.item.*
import org.junit.Assert.*
import org.junit.Test

class CommonDeepLinkAnalyserTest : AppTest() {
    private fun a(s: String) = CommonDeepLinkAnalyser.analyse(Uri.parse("zenberel://$s"))

    @Test
    fun eachPatternGivesItsItemAndAnUnknownLinkNull() {
        assertEquals(App(42), a("application/42"))
        assertEquals(Article().apply { id = 5 }, a("application/7104/application/7104/data/article/5"))
        // A path that follows an application id is kept in the App's network URL.
        assertEquals("zenberel:/data/webcam/3", (a("application/42/data/webcam/3") as App).network.url)
        assertEquals(Module(2), a("data/module/2"))
        assertEquals(Module(3), a("data/module?type=login"))
        assertNull(a("data/module?type=WEB"))
        assertEquals(Module(4), a("data/module?analytics=app%73witch"))
        assertEquals(Article().apply { id = 9 }, a("data/article/9"))
        // The importId comes back exactly as written in the link, space and percent sequence
        // included.
        assertEquals("a b%20", (a("data/article?importId=a b%20") as Article).importId)
        assertEquals(Webcam().apply { id = 3 }, a("data/webcam/3"))
        assertNull(a("data/other/3"))
    }
}
