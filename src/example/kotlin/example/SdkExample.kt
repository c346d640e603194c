/*
 * Runs two Robolectric tests that act as a host app. One points the error logger at a local HTTPS
 * server and prints the reports it receives. The other starts the analytics SDK, logs events and
 * prints what reaches the local upload server. HostEventSource gives the logger fixed device
 * facts. setReportUrl must run before any log call, because captureEvent reads the URL each time
 * it sends.
 */
package example

import android.app.Activity
import android.os.Build
import android.os.Bundle
import app.sentry.AdjoeLogger
import app.sentry.EventSource
import app.sentry.Extras
import app.sentry.SentryUtils
import app.sentry.httpsServer
import com.alvarel.caterpillar.analytics.AnalyticsImpl
import com.alvarel.caterpillar.analytics.await
import com.alvarel.caterpillar.analytics.awaitUploads
import com.alvarel.caterpillar.analytics.hostApp
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Plays a host app that uses both SDKs. Run it with `mvn test -Dtest=SdkExample`; local servers stand in
 * for the report server and the HoneyComb server.
 */
@RunWith(RobolectricTestRunner::class)
class SdkExample {

    /** The device facts this host reports with its errors. */
    class HostEventSource : EventSource {
        /**
         * Most values are fixed. Memory, processor count, locale, time zone and the Build fields
         * come from the running JVM and Robolectric instead.
         */
        override fun getLogger() = "example-host"
        override fun getScreenWidth() = 1080
        override fun getScreenHeight() = 2400
        override fun getScreenResolution() = "1080x2400"
        override fun getUsableMemory(): Long = Runtime.getRuntime().freeMemory()
        override fun getFreeMemory(): Long = Runtime.getRuntime().freeMemory()
        override fun getMemorySize(): Long = Runtime.getRuntime().maxMemory()
        override fun getBatteryLevel() = 0.8
        override fun isSimulator() = true
        override fun isCharging() = false
        override fun isRooted() = false
        override fun getLanguage(): String = Locale.getDefault().language
        override fun getCountry(): String = Locale.getDefault().country
        override fun getTimezone(): String = TimeZone.getDefault().id
        override fun getDeviceId() = "device-1"
        override fun getDeviceType() = "phone"
        override fun getModel(): String = Build.MODEL
        override fun getModelId(): String = Build.ID
        override fun getManufacturer(): String = Build.MANUFACTURER
        override fun getProcessorCount() = Runtime.getRuntime().availableProcessors()
        /**
         * Storage sizes and boot time are returned as null, which the nullable return types allow.
         */
        override fun getFreeStorage(): Long? = null
        override fun getStorageSize(): Long? = null
        override fun getExternalFreeStorage(): Long? = null
        override fun getExternalStorageSize(): Long? = null
        override fun getBootTime(): String? = null
        override fun getAppName() = "Example"
        override fun getAppId() = "com.example.host"
        override fun getAppBuild() = "1"
        /**
         * The prepare hooks do nothing, because every value above is ready without setup.
         */
        override fun prepareDevice() {}
        override fun prepareModel() {}
        override fun prepareOs() {}
        override fun prepareCpu() {}
        override fun prepareBattery() {}
    }

    @Test
    fun errorReporter() {
        // A local HTTPS server takes the place of the report server.
        val reportServer = httpsServer()
        SentryUtils.setReportUrl(reportServer.url("/api/store").toString())

        // The filter admits info, warn and error. As AdjoeLoggerTest shows, info and warn only
        // leave breadcrumbs, while each logError sends an event, so the loop below waits for two
        // reports.
        val logger = AdjoeLogger(HostEventSource(), "info,warn,error")
        logger.logInfo("Main Screen", "opened")
        logger.logWarn("Network", "slow answer")
        logger.logError("Checkout", "payment failed", IOException("connection reset"))
        // The scoped view adds order=42 to this error only; the root logger keeps no extras.
        logger.withScope(Extras().put("order", 42)).logError("Checkout", "retry failed")

        repeat(2) {
            // takeRequest returns null after ten seconds without a request, which fails the test
            // instead of letting it block.
            val report = reportServer.takeRequest(10, TimeUnit.SECONDS) ?: error("no report arrived")
            println("Report server received ${report.method} ${report.path}:")
            // toString(2) prints the JSON body with two-space indents.
            println(JSONObject(report.body.readUtf8()).toString(2))
        }
        reportServer.shutdown()
    }

    @Test
    fun analytics() {
        // The host app, with a local server in place of the HoneyComb server (see AnalyticsTestSupport.kt).
        val app = hostApp()
        // The takeIf makes the block yield null until the instance reports isInitialized(), so the
        // calls below go to an initialized instance.
        AnalyticsImpl.Initializer.init(app, "example-app-key")
        val analytics = await { AnalyticsImpl.instance?.takeIf { it.isInitialized() } }

        // The defaults and the user property are set before any event is logged below.
        analytics.defaultParameters(Bundle().apply { putString("app_version", "1.4.0") })
        analytics.setUserId("user-42")
        analytics.setUserProperty("plan", "pro")
        // Drives a bare activity through setup, pause, stop and destroy; activity_destroyed is one
        // of the uploads awaited below.
        Robolectric.buildActivity(Activity::class.java).setup().pause().stop().destroy()
        analytics.logEvent("purchase", Bundle().apply { putString("item", "book") })

        println("HoneyComb server received:")
        // session_start and first_open are not logged by this test, yet they are awaited together
        // with the destroy and purchase events.
        for (event in awaitUploads(app, "session_start", "first_open", "activity_destroyed", "purchase")) {
            println(event.toString(2))
        }
    }
}
