/*
 * Fixtures for the analytics SDK tests: the single local HoneyComb server, a host Application with
 * a package version, a wait helper that turns Robolectric's main looper, and a helper that waits
 * until named events are uploaded. The server starts lazily on first use and hands its URL to
 * HoneyCombApiClient; reset only clears its flags and drains its recorded requests. awaitUploads
 * ties these together, reading requests, checking the WorkManager sync job and enqueuing that job
 * again when rows remain.
 */
package com.alvarel.caterpillar.analytics

import android.app.Application
import android.os.Looper
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import com.alvarel.caterpillar.analytics.implementation.room.BatchedEventStore
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * The local server in place of the HoneyComb server, one for the whole test run: EventApiClient's
 * shared client is built once, with the base URL set here. While [failing], every connection is cut;
 * otherwise each request is answered with [status].
 */
object HoneyComb {
    /**
     * Volatile because dispatch reads it on the server's threads while tests set it on their own.
     */
    @Volatile
    var failing = false
    @Volatile
    var status = 200

    val server: MockWebServer by lazy {
        MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                // Read on every request, so changing failing or status takes effect at the next
                // one; a disconnect still records the request, so cut attempts can be counted
                // while the client sees a failure.
                override fun dispatch(request: RecordedRequest) =
                    if (failing) MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST) else MockResponse().setResponseCode(status)
            }
            start(InetAddress.getByName("localhost"), 0)
            // Set during lazy creation, so whatever first touches server also fixes the base URL.
            HoneyCombApiClient.setBaseUrl(url("/v1/").toString())
        }
    }

    /** Forgets what earlier tests sent. */
    fun reset() {
        failing = false
        status = 200
        // A zero-millisecond wait drains only requests already recorded, so the next test starts
        // counting from empty.
        while (server.takeRequest(0, TimeUnit.MILLISECONDS) != null) continue
    }

    /**
     * Never blocks: null as soon as nothing is queued.
     */
    fun nextRequest(): RecordedRequest? = server.takeRequest(0, TimeUnit.MILLISECONDS)
}

/** The host app, with the version its manifest would give. */
fun hostApp(): Application {
    val app = RuntimeEnvironment.getApplication()
    // Robolectric lets the package info be edited; DeviceAndUtilsTest expects AppInfo(14, "1.4.0",
    // packageName) from these values.
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).apply {
        versionName = "1.4.0"
        @Suppress("DEPRECATION")
        versionCode = 14
    }
    // Touching the lazy property starts the server and sets the base URL before SDK code builds
    // its client.
    HoneyComb.server
    return app
}

/**
 * Waits for a non-null value while running the main looper, where Retrofit delivers its callbacks and
 * RetryCallback schedules its retries; each turn moves the looper's clock on by a second.
 */
fun <T : Any> await(seconds: Int = 20, value: () -> T?): T {
    // Each turn sleeps 50 ms and moves the looper clock a second: seconds = 20 gives 400 turns,
    // about 20 s of real time and 400 s of looper time.
    repeat(seconds * 20) {
        // Checked before idling, so a value already present returns without moving the clock.
        value()?.let { return it }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Thread.sleep(50)
    }
    throw AssertionError("timed out")
}

/**
 * Counts rows with raw SQL on Room's open helper, bypassing the DAO.
 */
fun storedRowCount(app: Application): Int =
    BatchedEventStore.getInstance(app).reader().openHelper.readableDatabase
        .query("SELECT COUNT(*) FROM batched_events").use { it.moveToFirst(); it.getInt(0) }

/**
 * The events the HoneyComb server receives until all the named ones have arrived. Where a sync ended
 * with rows still stored (an event saved after the sync had looked), the SDK's sync request is enqueued
 * again as logEvent does.
 */
fun awaitUploads(app: Application, vararg names: String): List<JSONObject> {
    val received = mutableListOf<JSONObject>()
    val workManager = WorkManager.getInstance(app)
    return await(60) {
        // A request body can be read only once, so each turn's requests are kept in received
        // across turns.
        generateSequence { HoneyComb.nextRequest() }.forEach { received.add(JSONObject(it.body.readUtf8())) }
        // state is null when no sync job was ever enqueued; the checks below treat that as
        // finished.
        val state = workManager.getWorkInfoById(WORKER_MAN_UNIQUE_SYNC_JOB_UUID).get()?.state
        if (received.map { it.getString("event") }.containsAll(names.toList())) {
            // Returns only once the sync job is finished or absent, so uploads still in flight
            // from the same run land in the list.
            received.takeIf { state?.isFinished != false }
        } else {
            // Names are still missing, no job is running, and rows remain; KEEP leaves a queued or
            // running job alone.
            if (state?.isFinished != false && storedRowCount(app) > 0) {
                (AnalyticsImpl.instance as AnalyticsImpl).syncWorkRequest?.let {
                    workManager.beginUniqueWork(WORKER_MAN_UNIQUE_SYNC_JOB_UUID.toString(), ExistingWorkPolicy.KEEP, it).enqueue()
                }
            }
            null
        }
    }
}
