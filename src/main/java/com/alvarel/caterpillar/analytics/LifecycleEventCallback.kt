/*
 * Adapts IAnalytics to LogEventFunction, so screen events can be logged through a plain function
 * call.
 */
package com.alvarel.caterpillar.analytics

import android.os.Bundle
import com.alvarel.caterpillar.analytics.client.main.IAnalytics

/**
 * Forwards the screen events of ActivityScreenLogger to the analytics' logEvent.
 */
class LifecycleEventCallback(private val analytics: IAnalytics) : LogEventFunction {
    override fun invoke(key: String, bundle: Bundle) = analytics.logEvent(key, bundle)
}
