/*
 * Records app analytics events. The transformer merges each event with user properties and default
 * parameters, and the repository saves it on a background coroutine under the current session id.
 * Construction launches startSession, which builds the session request, prepares a one-time sync
 * work request carrying the session details and app key, registers activity lifecycle callbacks
 * and logs session_start. Events logged before the session id exists are dropped with an error
 * log. After each accepted event, the sync work is enqueued as unique work when no run with its
 * fixed id exists or the last run has finished.
 */
package com.alvarel.caterpillar.analytics

import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.alvarel.caterpillar.analytics.client.main.IAnalytics
import com.alvarel.caterpillar.analytics.implementation.scheduled_reader.EventSyncWork
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * The id of the sync work request, by which logEvent looks up its state.
 */
val WORKER_MAN_UNIQUE_SYNC_JOB_UUID: UUID = UUID.fromString("483eec74-29f4-11ee-be56-0242ac120002")

class AnalyticsImpl(
    val application: Application,
    private val appKey: String,
    private val transformer: EventTransformer,
    private val repo: EventRepository,
    networkRepository: EventApiClient,
    private val sharedPrefHelper: SharedPrefsStore,
    private val workManager: WorkManager,
    contextHolder: AnalyticsContextHolder
) : IAnalytics {
    // startSession and every event save run here on Dispatchers.Default.
    private val scope = CoroutineScope(Dispatchers.Default)
    private lateinit var sessionId: String
    // Stays nullable for the null-safe calls below: if it were null, property updates would be
    // skipped and transform would receive an empty bundle.
    private var userProperties: Bundle? = Bundle()
    private var defaultParams: Bundle? = Bundle()
    private val lifecycleCallbacks = ActivityScreenLogger(LifecycleEventCallback(this))

    // Only the first call builds an instance. Later calls return unchanged, even when they pass a
    // different appId.
    object Initializer {
        fun init(context: Application, appId: String) {
            if (instance != null) {
                return
            }
            val impl = AnalyticsImpl(
                context,
                appId,
                EventTransformer.EventTransformerFactory.create(),
                EventRepository.EventRepositoryFactory.create(context),
                EventApiClient.getInstance(),
                SharedPrefsStore.SharedPrefsStoreFactory.create(context),
                WorkManager.getInstance(context),
                AnalyticsContextHolder(context)
            )
            instance = impl
        }
    }

    // Null until startSession assigns it. While it is null, logEvent enqueues nothing.
    var syncWorkRequest: OneTimeWorkRequest? = null

    init {
        Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        // The constructor returns before the session exists, so isInitialized can report false for
        // a short time after init.
        scope.launch {
            startSession(this@AnalyticsImpl)
        }
    }

    override fun defaultParameters(bundle: Bundle) {
        defaultParams = bundle
    }

    override fun isInitialized(): Boolean {
        return ::sessionId.isInitialized
    }

    override fun logEvent(key: String, bundle: Bundle) {
        if (!::sessionId.isInitialized) {
            Log.e("HCMB_LOGGER", "Wait for SDK to initialize before sending events.")
            return
        }
        logEventInternal(eventName = key, bundle)
        // get() blocks the calling thread until WorkManager returns the info for the fixed id.
        val workInfo =
            workManager.getWorkInfoById(WORKER_MAN_UNIQUE_SYNC_JOB_UUID).get()
        val state = workInfo?.state
        // For example, a SUCCEEDED or FAILED state enqueues the sync again, while ENQUEUED or
        // RUNNING skips it.
        if (state == null || state.isFinished) {
            // The same request object, with the same fixed id, is reused for every enqueue in a
            // session.
            syncWorkRequest?.let {
                workManager.beginUniqueWork(
                    WORKER_MAN_UNIQUE_SYNC_JOB_UUID.toString(),
                    ExistingWorkPolicy.KEEP,
                    it
                ).enqueue()
            }
        }
    }

    override fun removeUserProperty(key: String) {
        userProperties?.remove(key)
    }

    override fun setUserId(value: String) {
        userProperties?.putString("app_uid", value)
    }

    override fun setUserProperty(key: String, value: String) {
        userProperties?.putString(key, value)
    }

    // The transform runs on the caller's thread. The save is launched separately for each event,
    // so this code does not order saves across events.
    private fun logEventInternal(eventName: String, bundle: Bundle?) {
        val params = transformer.transform(
            userProperties ?: Bundle(),
            bundle,
            defaultParams ?: Bundle()
        )
        scope.launch {
            repo.saveEvent(
                appKey,
                AnalyticsEvent(
                    event = eventName,
                    sessionId = sessionId,
                    eventParameters = params
                )
            )
        }
    }

    private suspend fun startSession(analytics: AnalyticsImpl) {
        val context = analytics.application.applicationContext
        val request = createSessionRequest(context, debugEnabled, analytics.sharedPrefHelper)
        val data: Data = Data.Builder()
            .putString("session_details", Gson().toJson(request))
            .putString("app_id", analytics.appKey)
            .build()
        // This is assigned before sessionId, so once isInitialized reports true, syncWorkRequest
        // is already set.
        analytics.syncWorkRequest =
            OneTimeWorkRequest.Builder(EventSyncWork::class.java).setId(WORKER_MAN_UNIQUE_SYNC_JOB_UUID)
                .setInputData(data).build()
        analytics.sessionId = request.sessionId

        analytics.application.registerActivityLifecycleCallbacks(analytics.lifecycleCallbacks)

        val params = Bundle()
        // Session start and first open each carry their own wall-clock timestamp under "at".
        params.putLong("at", System.currentTimeMillis())
        analytics.logEventInternal("session_start", params)

        // first_open is logged only when the prefs store reports a first open. The store is then
        // marked so later sessions skip it.
        if (analytics.sharedPrefHelper.isFirstOpen()) {
            val openedParams = Bundle()
            openedParams.putLong("at", System.currentTimeMillis())
            analytics.logEventInternal("first_open", openedParams)
            analytics.sharedPrefHelper.markFirstOpenDone()
        }
    }

    companion object {
        var instance: IAnalytics? = null
        /**
         * startSession reads this when it builds the session request.
         */
        var debugEnabled: Boolean = true
    }
}
