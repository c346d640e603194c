/*
 * Reports activity lifecycle changes as analytics events. Once registered as
 * Application.ActivityLifecycleCallbacks, the created, started, resumed, paused, stopped and
 * destroyed callbacks each build a fresh Bundle. That Bundle holds the activity's local class name
 * under "screen_class" and goes to the logEvent function with a fixed event name. Saving instance
 * state produces no event. The logger keeps no state besides that function, so one instance serves
 * every activity of the app.
 */
package com.alvarel.caterpillar.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityScreenLogger implements Application.ActivityLifecycleCallbacks {
    /**
     * Receives every event name and its parameters; activity lifecycle callbacks arrive on the
     * main thread, so it is called there.
     */
    public final Function2<String, Bundle, Unit> logEvent;

    /**
     * The argument is stored directly as the Function2 field and invoked as is for every event.
     */
    public ActivityScreenLogger(LogEventFunction logEventFunction) {
        Intrinsics.checkNotNullParameter(logEventFunction, "logEvent");
        logEvent = logEventFunction;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // A new Bundle per call means the callee may keep or change the parameters without
        // affecting later events.
        Bundle params = new Bundle();
        params.putString("screen_class", activity.getLocalClassName());
        logEvent.invoke("activity_created", params);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Bundle params = new Bundle();
        params.putString("screen_class", activity.getLocalClassName());
        logEvent.invoke("activity_destroyed", params);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Bundle params = new Bundle();
        params.putString("screen_class", activity.getLocalClassName());
        logEvent.invoke("activity_paused", params);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Bundle params = new Bundle();
        params.putString("screen_class", activity.getLocalClassName());
        logEvent.invoke("activity_resumed", params);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(bundle, "outState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Bundle params = new Bundle();
        params.putString("screen_class", activity.getLocalClassName());
        logEvent.invoke("activity_started", params);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Bundle params = new Bundle();
        params.putString("screen_class", activity.getLocalClassName());
        logEvent.invoke("activity_stopped", params);
    }
}
