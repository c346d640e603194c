/*
 * Exercises NetworkClient against a local HTTPS MockWebServer: each test enqueues canned answers,
 * calls execute, executeAsync or download, then checks both the returned result and the request
 * the server recorded. A fresh server is built by httpsServer before every test and shut down
 * after it. Failures are expected back inside the result, as a code plus an error object, never as
 * thrown exceptions.
 */
package app.sentry

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import okio.GzipSink
import okio.GzipSource
import okio.buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NetworkClientTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var server: MockWebServer

    @Before
    fun startServer() {
        server = httpsServer()
    }

    @After
    fun stopServer() = server.shutdown()

    /**
     * Shorthand for a GET against the current server, giving null for both trailing constructor
     * arguments.
     */
    private fun get(path: String) = HttpRequest("GET", server.url(path).toString(), null, null)

    @Test
    fun executeSendsTheRequestAndReadsAGzipAnswer() {
        // The answer is gzip-compressed by hand and labelled with Content-Encoding, so reading
        // back "stored" proves the client inflates it.
        val gzipped = Buffer()
        GzipSink(gzipped).buffer().use { it.writeUtf8("stored") }
        server.enqueue(MockResponse().setBody(gzipped).addHeader("Content-Encoding", "gzip"))
        // This form takes no method string, yet the server is expected to see POST; the query
        // value "a b" must arrive form-encoded as "a+b", and the non-ASCII payload checks that
        // UTF-8 survives compression.
        val request = HttpRequest(server.url("/items").toString(), hashMapOf("X-Key" to "k1"), mapOf("q" to "a b"), "payload ü")
        // With gzip enabled the body goes out compressed and tagged content-encoding gzip, which
        // the last assertion undoes with GzipSource.
        request.enableGzip()

        val result = NetworkClient.execute(request)
        assertTrue(result.isSuccess)
        assertEquals("stored", result.body)
        val recorded = server.takeRequest()
        assertEquals("POST", recorded.method)
        assertEquals("/items?q=a+b", recorded.path)
        assertEquals("k1", recorded.getHeader("X-Key"))
        assertEquals("gzip", recorded.getHeader("content-encoding"))
        assertEquals("payload ü", GzipSource(recorded.body).buffer().readUtf8())
    }

    @Test
    fun failuresComeBackAsResults() {
        // A 404 leaves body null and carries the server's text in error.errorBody instead.
        server.enqueue(MockResponse().setResponseCode(404).setBody("missing"))
        val notFound = NetworkClient.execute(get("/gone"))
        assertEquals(404, notFound.code)
        assertFalse(notFound.isSuccess)
        assertNull(notFound.body)
        assertEquals("missing", notFound.error!!.errorBody)

        // With no scheme the URL reaches no host; the result code is 702 while the wrapped
        // HttpStatusException holds 700.
        val noHost = NetworkClient.execute(HttpRequest("GET", "analytics.example/x", null, null))
        assertEquals(702, noHost.code)
        assertEquals(700, (noHost.error!!.cause as HttpStatusException).statusCode)

        // Plain http is refused with an IllegalStateException cause, reported with the same 702
        // code as above.
        val plainHttp = NetworkClient.execute(HttpRequest("GET", "http://localhost/x", null, null))
        assertEquals(702, plainHttp.code)
        assertTrue(plainHttp.error!!.cause is IllegalStateException)
    }

    @Test
    fun executeAsyncHandsTheResultToTheCallback() {
        server.enqueue(MockResponse().setBody("done"))
        // Either callback may fire on a worker thread; the queue hands its argument over, and the
        // five-second poll keeps the test from hanging if neither fires.
        val results = LinkedBlockingQueue<Any>()
        NetworkClient.executeAsync(get("/async"), object : NetworkCallback {
            override fun onSuccess(result: HttpResult) {
                results.add(result)
            }

            override fun onError(cause: Exception) {
                results.add(cause)
            }
        })
        assertEquals("done", (results.poll(5, TimeUnit.SECONDS) as HttpResult).body)
    }

    @Test
    fun downloadWritesTheFileAndReportsProgress() {
        // 70,000 bytes cycling through 0..250 make a misplaced chunk visible, and the size forces
        // several reads, hence more than two progress reports.
        val content = ByteArray(70_000) { (it % 251).toByte() }
        server.enqueue(MockResponse().setBody(Buffer().write(content)))
        // The nested directory does not exist yet, so download has to create it.
        val directory = File(folder.root, "downloads/nested")
        val progress = mutableListOf<Pair<Int, Int>>()

        val result = NetworkClient.download(get("/file"), directory.path, "file.bin") { done, total -> progress.add(done to total) }
        assertEquals(200, result.code)
        assertArrayEquals(content, File(directory, "file.bin").readBytes())
        assertTrue(progress.size > 2)
        assertEquals(70_000 to 70_000, progress.last())
        // Every report before the last must strictly advance the done count; the last is left out
        // of the check, so it may repeat 70,000.
        assertTrue(progress.dropLast(1).zipWithNext().all { (a, b) -> a.first < b.first })

        server.enqueue(MockResponse().setResponseCode(500).setBody("boom"))
        val failed = NetworkClient.download(get("/file"), directory.path, "other.bin", null)
        assertEquals(500, failed.code)
        assertEquals("boom", failed.error!!.errorBody)
        // A failed download keeps the server text in the result and writes no file.
        assertFalse(File(directory, "other.bin").exists())

        // Plain http in download yields 701, not the 702 that execute gives.
        val broken = NetworkClient.download(HttpRequest("GET", "http://localhost/x", null, null), directory.path, "x", null)
        assertEquals(701, broken.code)
    }
}
