/*
 * Builds the device, time zone and app description that is sent when an analytics session starts.
 * createSessionRequest calls createDeviceLog, which chooses an identifier for the device. It uses
 * the platform advertising id when the caller says one is available. Otherwise, or if the lookup
 * fails, it uses an id kept in PreferenceStore. awaitResult lets the advertising-id future be
 * awaited from a coroutine without blocking a thread.
 */
package com.alvarel.caterpillar.analytics

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.ads.identifier.AdvertisingIdClient
import androidx.ads.identifier.AdvertisingIdInfo
import androidx.work.DirectExecutor
import com.google.common.util.concurrent.ListenableFuture
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.CancellationException

private suspend fun <T> ListenableFuture<T>.awaitResult(): T = suspendCancellableCoroutine {
    addListener({
        // A failed get wraps its error, so the cause is unwrapped before rethrowing; a cancelled
        // future cancels the coroutine instead of resuming it with an error.
        kotlin.runCatching { it.resume(get()) }
            .onFailure { error ->
                val cause = error.cause ?: error
                if (error is CancellationException) it.cancel(cause) else it.resumeWithException(
                    cause
                )
            }
    }, DirectExecutor.INSTANCE)

    // Cancelling the coroutine also cancels the future, passing false so that work already running
    // is not interrupted.
    it.invokeOnCancellation {
        cancel(false)
    }
}

/**
 * The id stored as advertisingId; empty means none is stored yet. The generated UUID is written
 * back, so later calls return the same id.
 */
fun PreferenceStore.ensureSessionId(): String {
    if (advertisingId.isEmpty()) {
        val uuid = UUID.randomUUID()
        advertisingId = uuid.toString()
    }
    return advertisingId
}

suspend fun createDeviceLog(
    context: Context,
    advertisementIDAvailable: Boolean,
    sessionStore: PreferenceStore
): DeviceLog {
    val advertisementId: String
    if (advertisementIDAvailable) {
        // Any exception thrown here, including from a failed or cancelled lookup, falls back to
        // the stored session id.
        advertisementId = kotlin.runCatching {
            val advertisingIdInfoListenableFuture: ListenableFuture<AdvertisingIdInfo> =
                AdvertisingIdClient.getAdvertisingIdInfo(context)

            // An already finished future is read directly, which skips the suspension.
            val adInfo = if (advertisingIdInfoListenableFuture.isDone) {
                advertisingIdInfoListenableFuture.get()
            } else {
                advertisingIdInfoListenableFuture.awaitResult()
            }
            adInfo.id
        }.getOrElse { sessionStore.ensureSessionId() }
    } else {
        advertisementId = sessionStore.ensureSessionId()
    }
    val manufacturer: String = Build.MANUFACTURER
    val model: String = Build.MODEL
    // The SDK level is stored as a float, so 33 becomes 33.0.
    val version = Build.VERSION.SDK_INT.toFloat()
    // The two parts are joined with a hyphen, so manufacturer M and model N give M-N.
    val deviceModel = "$manufacturer-$model"
    val os = Build.VERSION.RELEASE
    return DeviceLog(version, advertisementId, deviceModel, os)
}

suspend fun createSessionRequest(
    context: Context,
    advertisementIDAvailable: Boolean,
    sessionStore: PreferenceStore
): SessionInfo {
    val deviceInfo = createDeviceLog(context, advertisementIDAvailable, sessionStore = sessionStore)
    val timeZone = TimeZone.getDefault()
    // Uses the zone's long display name in the default locale, not its id.
    val geoInfo = GeoLog(timeZone.displayName)
    val packageInfo =
        context.packageManager.getPackageInfo(
            context.packageName,
            PackageManager.GET_ACTIVITIES
        )
    val versionCode = packageInfo.versionCode
    val versionName = packageInfo.versionName
    val packageName = context.packageName
    val appInfo = AppInfo(versionCode, versionName, packageName)
    return SessionInfo.SessionInfoFactory.create(
        packageName, deviceInfo, geoInfo, appInfo,
    )
}
