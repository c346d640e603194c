/*
 * Runs the analytics SDK end to end under Robolectric: Initializer.init starts it for the host
 * app, events are logged, and uploads are read back from the shared HoneyComb server through
 * awaitUploads. Before each test the server's flags and received requests are cleared and
 * AnalyticsImpl.instance is nulled, so init builds a new SDK. The tests cover session start and
 * first open, events dropped before setup ends, how user and default properties reach event
 * parameters, and activity lifecycle callbacks logged as screen events.
 */
package com.alvarel.caterpillar.analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AnalyticsSdkTest {
    private lateinit var app: Application

    @Before
    fun startHost() {
        app = hostApp()
        HoneyComb.reset()
        // init keeps an existing instance (the first test asserts this), so without nulling it a
        // test would reuse the previous test's SDK.
        AnalyticsImpl.instance = null
    }

    /**
     * init returns before setup ends; await turns the main looper until isInitialized holds,
     * otherwise logEvent would drop the event.
     */
    private fun startedSdk(): AnalyticsImpl {
        AnalyticsImpl.Initializer.init(app, "app-key")
        val sdk = AnalyticsImpl.instance as AnalyticsImpl
        await { sdk.takeIf { it.isInitialized() } }
        return sdk
    }

    private fun bundleOf(vararg values: Pair<String, String>) = Bundle().apply { values.forEach { putString(it.first, it.second) } }

    @Test
    fun startLogsTheSessionAndFirstOpenOncePerInstall() {
        AnalyticsImpl.Initializer.init(app, "app-key")
        val sdk = AnalyticsImpl.instance
        // A second init, even with another key, leaves the same instance in place.
        AnalyticsImpl.Initializer.init(app, "other-key")
        assertSame(sdk, AnalyticsImpl.instance)
        await { sdk!!.takeIf { it.isInitialized() } }.logEvent("opened", Bundle())

        val first = awaitUploads(app, "session_start", "first_open", "opened")
        assertEquals(1, first.count { it.getString("event") == "first_open" })
        // All three uploads share one session id.
        assertEquals(1, first.map { it.getString("session_id") }.toSet().size)
        assertTrue(first.first { it.getString("event") == "session_start" }.getJSONObject("event_parameters").has("at"))

        // Starting again on the same install sends session_start once more but no first_open.
        AnalyticsImpl.instance = null
        startedSdk().logEvent("opened_again", Bundle())
        val second = awaitUploads(app, "session_start", "opened_again")
        assertFalse(second.any { it.getString("event") == "first_open" })
    }

    @Test
    fun eventsAreDroppedUntilTheSessionStarts() {
        // Every Dispatchers.Default worker, at least two, is parked on release, and the SDK is
        // expected to stay uninitialized while they are held.
        val workers = Runtime.getRuntime().availableProcessors().coerceAtLeast(2)
        val busy = CountDownLatch(workers)
        val release = CountDownLatch(1)
        repeat(workers) {
            CoroutineScope(Dispatchers.Default).launch {
                busy.countDown()
                release.await()
            }
        }
        try {
            // Go on only once every worker is parked, or setup could finish before logEvent runs.
            assertTrue(busy.await(10, TimeUnit.SECONDS))
            AnalyticsImpl.Initializer.init(app, "app-key")
            val sdk = AnalyticsImpl.instance!!
            sdk.logEvent("too_early", Bundle())
            assertFalse(sdk.isInitialized())
        } finally {
            release.countDown()
        }
        // The dropped event leaves this warning as the last message under the tag HCMB_LOGGER.
        assertEquals("Wait for SDK to initialize before sending events.", ShadowLog.getLogsForTag("HCMB_LOGGER").last().msg)

        await { AnalyticsImpl.instance!!.takeIf { it.isInitialized() } }.logEvent("on_time", Bundle())
        assertFalse(awaitUploads(app, "session_start", "on_time").any { it.getString("event") == "too_early" })
    }

    @Test
    fun userAndDefaultPropertiesGoIntoTheParameters() {
        val sdk = startedSdk()
        // "plan" is set here as a default and later as a user property; the upload must show
        // "pro", so the user property wins, while app_version still comes from the defaults.
        sdk.defaultParameters(bundleOf("app_version" to "1.4.0", "plan" to "free"))
        sdk.setUserId("user-1")
        sdk.setUserProperty("plan", "pro")
        sdk.setUserProperty("cohort", "b")
        // The property is removed before logging, so "cohort" must be absent from the parameters.
        sdk.removeUserProperty("cohort")
        sdk.logEvent("purchase", bundleOf("item" to "book"))

        val purchase = awaitUploads(app, "purchase").first { it.getString("event") == "purchase" }
        val parameters = purchase.getJSONObject("event_parameters")
        assertEquals("user-1", parameters.getString("app_uid"))
        assertEquals("pro", parameters.getString("plan"))
        assertEquals("1.4.0", parameters.getString("app_version"))
        assertEquals("book", parameters.getString("item"))
        assertFalse(parameters.has("cohort"))
    }

    @Test
    fun activityLifecycleIsLoggedAsScreenEvents() {
        startedSdk()
        // setup drives create, start and resume, then pause, stop and destroy follow: six
        // callbacks, each expected exactly once with "android.app.Activity" as screen_class.
        Robolectric.buildActivity(Activity::class.java).setup().pause().stop().destroy()

        val screens = listOf("created", "started", "resumed", "paused", "stopped", "destroyed").map { "activity_$it" }
        val events = awaitUploads(app, *screens.toTypedArray()).filter { it.getString("event") in screens }
        assertEquals(6, events.size)
        assertTrue(events.all { it.getJSONObject("event_parameters").getString("screen_class") == "android.app.Activity" })
    }
}
