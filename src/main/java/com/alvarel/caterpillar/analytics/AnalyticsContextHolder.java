/*
 * Accepts an application context, checks only that it is non-null, and keeps no reference to it.
 */
package com.alvarel.caterpillar.analytics;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class AnalyticsContextHolder {
    public AnalyticsContextHolder(Context context) {
        Intrinsics.checkNotNullParameter(context, "applicationContext");
    }
}
