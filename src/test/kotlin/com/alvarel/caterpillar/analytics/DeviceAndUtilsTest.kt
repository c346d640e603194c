/*
 * Checks that createSessionRequest fills device, geo and app data from Robolectric's Build values,
 * the default time zone and hostApp's package version, storing one advertising id for later calls,
 * and that the utility helpers encode, hash and turn a Bundle into a map.
 */
package com.alvarel.caterpillar.analytics

import android.os.Build
import android.os.Bundle
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class DeviceAndUtilsTest {
    @Test
    fun theSessionRequestCarriesDeviceGeoAndApp() = runBlocking {
        val app = hostApp()
        val store = SharedPrefsStore.SharedPrefsStoreFactory.create(app)

        // The first call creates and stores a 36-character advertising id; the later call with
        // false reuses it but still gets a new session id.
        val request = createSessionRequest(app, true, store)
        val storedId = store.advertisingId
        assertEquals(36, storedId.length)
        assertEquals(storedId, request.deviceLog.advertisementId)
        assertEquals("${Build.MANUFACTURER}-${Build.MODEL}", request.deviceLog.deviceModel)
        assertEquals(Build.VERSION.SDK_INT.toFloat(), request.deviceLog.version)
        assertEquals(TimeZone.getDefault().displayName, request.geoLog.timeZone)
        assertEquals(AppInfo(14, "1.4.0", app.packageName), request.appInfo)
        assertEquals(app.packageName, request.module)

        val again = createSessionRequest(app, false, store)
        assertEquals(storedId, again.deviceLog.advertisementId)
        assertNotEquals(request.sessionId, again.sessionId)
    }

    @Test
    fun utilsEncodeHashAndMap() {
        // Base64 and MD5 are checked against fixed expected strings; the second hash begins with
        // "00", so the helper must keep leading zero digits.
        assertEquals("aGVsbG8=", AnalyticsUtilsKt.toBase64("hello"))
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", AnalyticsUtilsKt.md5(""))
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", AnalyticsUtilsKt.md5("363"))
        val bundle = Bundle().apply {
            putString("name", "book")
            putInt("count", 2)
            // A key holding null is left out of the map rather than mapped to null.
            putString("missing", null)
        }
        assertEquals(mapOf("name" to "book", "count" to 2), AnalyticsUtilsKt.toMap(bundle))
    }
}
