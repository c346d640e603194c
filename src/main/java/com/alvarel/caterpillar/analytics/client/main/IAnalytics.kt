/*
 * The calls a host makes after init: logging events, setting the user id, setting and removing
 * user properties, and setting default parameters.
 */
package com.alvarel.caterpillar.analytics.client.main

import android.os.Bundle

/**
 * What a host app calls on AnalyticsImpl.instance.
 */
interface IAnalytics {
    fun isInitialized(): Boolean

    fun logEvent(key: String, bundle: Bundle)

    fun setUserId(value: String)

    fun setUserProperty(key: String, value: String)

    fun removeUserProperty(key: String)

    fun defaultParameters(bundle: Bundle)
}
