/*
 * Checks EventApiClient's two upload calls against the HoneyComb server. sendEvent posts the text
 * payload with the job id in the query; sendPayload posts the whole batch as hex ciphertext under
 * AES-GCM, keyed by the MD5 digest of the app key, with the IV in a hex header and the key itself
 * in an app_key header. Both are expected to come back as a SendResult carrying the caller's
 * label, and an error status turns either into a Failure.
 */
package com.alvarel.caterpillar.analytics

import com.google.common.io.BaseEncoding
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.MessageDigest
import java.util.concurrent.CompletableFuture
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class EventApiClientTest {
    @Before
    fun startServer() {
        hostApp()
        HoneyComb.reset()
    }

    /**
     * The suspend call runs in runBlocking on a pool thread so the test thread stays free to turn
     * the main looper; blocking the test thread here would stop that looper.
     */
    private fun send(call: suspend EventApiClient.() -> SendResult): SendResult {
        val result = CompletableFuture.supplyAsync { runBlocking { EventApiClient.getInstance().call() } }
        // getNow(null) stays null until the call finishes, so await keeps polling.
        return await { result.getNow(null) }
    }

    @Test
    fun sendEventPostsTheJobIdAndTheTextPayload() {
        val result = send { sendEvent("label-1", AppendBatchRequestV0("job-7", "{\"event\":\"a\"}")) }
        assertTrue(result is SendResult.Success)
        assertEquals("label-1", result.label)

        val request = HoneyComb.nextRequest()!!
        assertEquals("POST", request.method)
        // The job id travels in the query string, not in the body.
        assertEquals("/v1/events?job_id=job-7", request.path)
        assertTrue(request.getHeader("Content-Type")!!.startsWith("text/plain"))
        assertEquals("{\"event\":\"a\"}", request.body.readUtf8())
    }

    @Test
    fun sendPayloadPostsTheBatchEncryptedUnderTheAppKey() {
        val batch = AppendBatchRequest(
            "job-8", listOf(AnalyticsEvent("purchase", "session-1", mapOf("item" to "book"))),
            DeviceLog(35f, "device-1", "Acme-X1", "15"), GeoLog("UTC"), AppInfo(14, "1.4.0", "com.example.host")
        )
        val result = send { sendPayload("app-key", "label-2", batch) }
        assertTrue(result is SendResult.Success)
        assertEquals("label-2", result.label)

        val request = HoneyComb.nextRequest()!!
        assertEquals("/v1/events/encrypted", request.path)
        assertEquals("app-key", request.getHeader("app_key"))
        val hex = BaseEncoding.base16().lowerCase()
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // Decryption follows the expected scheme: the 16-byte MD5 digest of "app-key" as the AES
        // key, a 128-bit tag, and the IV taken from the hex "iv" header.
        val key = SecretKeySpec(MessageDigest.getInstance("MD5").digest("app-key".toByteArray()), "AES")
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, hex.decode(request.getHeader("iv")!!)))
        val payload = JSONObject(request.body.readUtf8()).getString("payload")
        val decrypted = JSONObject(String(cipher.doFinal(hex.decode(payload))))
        assertEquals("job-8", decrypted.getString("job_id"))
        assertEquals("purchase", decrypted.getJSONArray("events").getJSONObject(0).getString("event"))
        // The app version sits under the key "bv" inside the decrypted app object.
        assertEquals("1.4.0", decrypted.getJSONObject("app").getString("bv"))
    }

    @Test
    fun anHttpErrorAnswerIsAFailure() {
        // The dispatcher reads status per request; both calls must map a 500 to Failure rather
        // than throw.
        HoneyComb.status = 500
        assertTrue(send { sendEvent("label-3", AppendBatchRequestV0("job-9", "{}")) } is SendResult.Failure)
        val batch = AppendBatchRequest("job-9", emptyList(), DeviceLog(35f, "d", "m", "15"), GeoLog("UTC"), AppInfo(1, "1", "p"))
        assertTrue(send { sendPayload("app-key", "label-4", batch) } is SendResult.Failure)
    }
}
