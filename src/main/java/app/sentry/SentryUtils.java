/*
 * Static helpers for error events: null and empty checks, turning maps and lists into JSON,
 * splitting class names, recognizing platform classes by package prefix, and POSTing a serialized
 * event. captureEvent is the last step of a report. It reads reportUrl on every call, so
 * setReportUrl affects every later send.
 */
package app.sentry;

import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SentryUtils {
    /**
     * Each prefix ends in a dot, so kotlin. matches kotlin.Unit but not kotlinx.coroutines, which
     * needs its own entry.
     */
    private static final String[] SYSTEM_PACKAGES = {
            "java.", "javax.", "sun.", "jdk.", "android.", "androidx.", "dalvik.", "com.android.",
            "kotlin.", "kotlinx."
    };

    /**
     * Where captured events are POSTed. Defaults to the production report server.
     */
    private static volatile String reportUrl = "https://prod.kestrel.example";

    /**
     * The field is volatile, so a URL set on one thread is seen by the sends that run in the
     * background.
     */
    public static void setReportUrl(@NonNull String url) {
        reportUrl = url;
    }

    static boolean isNullOrEmpty(@Nullable String value) {
        return value == null || value.isEmpty();
    }

    static boolean isNullOrEmptyMap(@Nullable Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    @NonNull
    static JSONObject toJsonObject(@NonNull Map<?, ?> map) {
        return new JSONObject(map);
    }

    @NonNull
    static JSONArray toJsonArray(@NonNull Iterable<? extends JsonSerializable> items) throws JSONException {
        JSONArray array = new JSONArray();
        // Items keep their order. A JSONException from any item ends the call, and the partial
        // array is dropped.
        for (JsonSerializable item : items) {
            array.put(item.toJson());
        }
        return array;
    }

    /**
     * Splits a class name into its package (null when it has none) and its simple name.
     */
    @NonNull
    static Pair<String, String> parseExceptionName(@NonNull String className) {
        // Example: java.io.IOException splits at its last dot into java.io and IOException.
        int lastDot = className.lastIndexOf('.');
        if (lastDot < 0) {
            return new Pair<>(null, className);
        }
        return new Pair<>(className.substring(0, lastDot), className.substring(lastDot + 1));
    }

    static boolean isSystemClass(@Nullable String className) {
        // A null name counts as not being a system class.
        if (className == null) {
            return false;
        }
        for (String systemPackage : SYSTEM_PACKAGES) {
            if (className.startsWith(systemPackage)) {
                return true;
            }
        }
        return false;
    }

    /**
     * POSTs the event's JSON to the report server in the background.
     */
    static void captureEvent(@NonNull Event event) {
        // If serialization fails, the failure is logged and the event is dropped; nothing is sent
        // and the caller is not told.
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            NetworkClient.executeAsync(new HttpRequest(reportUrl, headers, null, event.toJson().toString()),
                    new LoggingNetworkCallback());
        } catch (JSONException e) {
            Log.e("AdjoeSentry", "Unable to serialize the event", e);
        }
    }
}
