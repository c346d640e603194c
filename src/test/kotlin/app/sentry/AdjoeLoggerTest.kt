/*
 * Tests the error logger against a local HTTPS server: which levels become breadcrumbs, the
 * ten-crumb limit, the JSON of a sent event, fatal and explicit-level reports, cause cycles and
 * scoped extras. Each test builds its own AdjoeLogger over a stubbed EventSource and reads the
 * sent event back from the server.
 */
package app.sentry

import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class AdjoeLoggerTest {
    private lateinit var server: MockWebServer

    @Before
    fun startServer() {
        server = httpsServer()
        // reportUrl is static, so every test points it at its own server before logging.
        SentryUtils.setReportUrl(server.url("/api/store").toString())
    }

    @After
    fun stopServer() = server.shutdown()

    /**
     * An event holds its breadcrumbs as an object whose values key is the list.
     */
    private fun JSONObject.crumbs() = getJSONObject("breadcrumbs").getJSONArray("values")

    @Test
    fun breadcrumbsKeepTheLastTenOfTheFilteredLevels() {
        val logger = AdjoeLogger(eventSource(), "debug,warn,error")
        // info is outside the filter, so this call leaves no breadcrumb.
        logger.logInfo("Screen", "info is not in the filter")
        logger.logDebug("Step", "JSONObject {}")
        // The eleven debug crumbs plus the warn and error crumbs exceed ten, so the oldest drop
        // out. The list then runs debug 4 to debug 11 at indices 0 to 7, the warn at 8 and the
        // error at 9. The padded category becomes step.one: trimmed, lowercased, with its space
        // turned into a dot.
        for (i in 1..11) logger.logDebug(" Step One ", "debug $i")
        logger.logWarnWithException("Net", "slow", IOException("timeout"))
        logger.logError("Load", "failed")

        val crumbs = server.nextEvent()!!.crumbs()
        assertEquals(10, crumbs.length())
        val first = crumbs.getJSONObject(0)
        assertEquals("debug 4", first.getString("message"))
        assertEquals("debug", first.getString("type"))
        assertEquals("step.one", first.getString("category"))
        // A debug crumb has the type debug but the level info.
        assertEquals("info", first.getString("level"))
        // When a crumb has a throwable, its message is followed by a dash and the throwable's
        // toString.
        assertEquals("slow - java.io.IOException: timeout", crumbs.getJSONObject(8).getString("message"))
        assertEquals("warn", crumbs.getJSONObject(8).getString("level"))
        assertEquals("error", crumbs.getJSONObject(9).getString("type"))
    }

    @Test
    fun anEmptyFilterKeepsAndSendsNothing() {
        val logger = AdjoeLogger(eventSource(), "")
        // With an empty filter, these calls leave no breadcrumbs and send neither the error nor
        // the fatal event.
        logger.logInfo("kept?")
        logger.logError("Load", "failed")
        logger.logFatal()
        assertNull(server.nextEvent(seconds = 2))
    }

    @Test
    fun anErrorIsSentAsOneEvent() {
        // Each stubbed getter gets a distinct value, so each assertion shows which event field
        // that getter fills.
        val source = eventSource(
            mapOf(
                "getLogger" to "host", "getCountry" to "DE", "getModelId" to "user-7",
                "getModel" to "Pixel", "isRooted" to false, "getScreenWidth" to 1080
            )
        )
        AdjoeLogger(source, "error").logError("Save File", "save failed", IllegalStateException("outer", IOException("disk")))

        val request = server.takeRequest()
        assertEquals("POST", request.method)
        assertEquals("/api/store", request.path)
        val event = JSONObject(request.body.readUtf8())
        assertEquals("error", event.getString("level"))
        assertEquals("host", event.getString("logger"))
        assertEquals("save failed", event.getJSONObject("message").getString("formatted"))
        assertEquals(32, event.getString("event_id").length)
        assertEquals("kestrel.java.android", event.getJSONObject("sdk").getString("name"))
        val exceptions = event.getJSONObject("exception").getJSONArray("values")
        // The throwable and its cause give two exception entries, with the outer one first.
        assertEquals(2, exceptions.length())
        assertEquals("IllegalStateException", exceptions.getJSONObject(0).getString("type"))
        assertEquals("java.lang", exceptions.getJSONObject(0).getString("module"))
        assertEquals("disk", exceptions.getJSONObject(1).getString("value"))
        val frames = exceptions.getJSONObject(0).getJSONObject("stacktrace").getJSONArray("frames")
        // The last frame is where the exception was created, this test method, and it is marked
        // in_app; the first frame is not.
        val thrower = frames.getJSONObject(frames.length() - 1)
        assertEquals("anErrorIsSentAsOneEvent", thrower.getString("function"))
        assertTrue(thrower.getBoolean("in_app"))
        assertFalse(frames.getJSONObject(0).getBoolean("in_app"))
        val crumb = event.crumbs().getJSONObject(0)
        assertEquals("save.file", crumb.getString("category"))
        // The crumb message uses only the outer throwable's toString, not its cause.
        assertEquals("save failed - java.lang.IllegalStateException: outer", crumb.getString("message"))
        assertEquals("DE", event.getJSONObject("user").getString("id"))
        assertEquals("user-7", event.getJSONObject("user").getString("username"))
        val device = event.getJSONObject("contexts").getJSONObject("device")
        assertEquals("Pixel", device.getString("model_id"))
        assertEquals(1080, device.getInt("screen_width_pixels"))
        val os = event.getJSONObject("contexts").getJSONObject("os")
        assertEquals("Android", os.getString("name"))
        assertFalse(os.getBoolean("rooted"))
    }

    @Test
    fun fatalAndLevelledReports() {
        val logger = AdjoeLogger(eventSource(), "fatal")
        // With a filter of only fatal, logFatal still sends an event.
        logger.logFatal()
        val fatal = server.nextEvent()!!
        assertEquals("fatal", fatal.getString("level"))
        assertEquals("Method DatabaseContentProvider.insert is not implemented",
            fatal.getJSONObject("message").getString("formatted"))
        assertFalse(fatal.has("exception"))

        // Even though warn is outside the filter, logWithLevel sends an event, and that event
        // holds two crumbs: the fatal one and its own.
        logger.logWithLevel("Sync", "late", null, Level.WARN)
        val warning = server.nextEvent()!!
        assertEquals("warn", warning.getString("level"))
        assertEquals(2, warning.crumbs().length())
    }

    @Test
    fun aCauseCycleIsWalkedOnce() {
        val first = IllegalStateException("first")
        val second = IOException("second", first)
        // initCause is allowed because first was made without a cause; it closes the loop first,
        // second, first.
        first.initCause(second)
        // Two entries means each throwable is listed once, and the walk stops at a throwable it
        // has already met.
        assertEquals(2, ExceptionValues(first).toJson().getJSONArray("values").length())
    }

    @Test
    fun scopesAddTheirExtrasAndNestedScopesMerge() {
        val logger = AdjoeLogger(eventSource(), "info,warn,error")
        val outer = logger.withScope(Extras().put("user", "u1").put("screen", "home"))
        val inner = outer.withScope(Extras().put("screen", "cart").put("step", 2))
        // The nested scopes all lead back to the same root logger.
        assertSame(logger, inner.asLogger())

        inner.logWarn("Checkout", "slow")
        outer.logError("Checkout", "failed")
        // So far the only event is outer's error, whose tags hold outer's extras alone; inner's
        // warn only left a crumb.
        val event = server.nextEvent()!!
        val tags = event.getJSONObject("tags")
        assertEquals("home", tags.getString("screen"))
        assertFalse(tags.has("step"))
        // The crumb's data merges both scopes, with inner's screen value cart winning, and the
        // number 2 arrives as the string 2.
        val warnData = event.crumbs().getJSONObject(0).getJSONObject("data")
        assertEquals("cart", warnData.getString("screen"))
        assertEquals("u1", warnData.getString("user"))
        assertEquals("2", warnData.getString("step"))

        inner.logError("Checkout", "failed again")
        // An error logged through inner carries the merged extras of both scopes as its tags.
        val merged = server.nextEvent()!!.getJSONObject("tags")
        assertEquals("cart", merged.getString("screen"))
        assertEquals("u1", merged.getString("user"))
    }
}
