package fr.zenberel

import android.os.Looper
import fr.zenberel.stubserver.StubServer
import com.squareup.picasso.Picasso
import fr.zenberel.modules.common.cache.ApiCache
import org.junit.After
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.nio.file.Paths

/** Base of the app's tests: the server stand-in on a free loopback port, which the setting zenberel.root.url names. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        var rootUrl: String? = null

        @BeforeClass
        @JvmStatic
        fun startServer() {
            if (rootUrl == null) {
                val server = StubServer.start(0, Paths.get(System.getProperty("user.dir"), "../stubs/server/data"))
                rootUrl = "http://127.0.0.1:${server.address.port}/api"
                System.setProperty("zenberel.root.url", rootUrl!!)
            }
        }
    }

    /** One JVM runs many app starts: no request of this one may reach the next, and each sets its own Picasso. */
    @After
    fun endApp() {
        waitFor { ApiCache.currentNetworkCalls.isEmpty() }
        Picasso::class.java.getDeclaredField("singleton").run { isAccessible = true; set(null, null) }
    }

    /** Runs the main looper until [condition] holds: answers arrive on network threads. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in time")
            Thread.sleep(20)
        }
    }
}
