/*
 * Captures operating system facts at construction and writes each non-empty one to JSON. They are
 * the fixed name Android, the release and build id from android.os.Build, the os.version property
 * as the kernel version, and the source's rooted flag.
 */
package app.sentry;

import static app.sentry.SentryUtils.isNullOrEmpty;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public final class OsContext implements JsonSerializable {
    @Nullable
    private final String name;
    @Nullable
    private final String version;
    @Nullable
    private final String build;
    @Nullable
    private final String kernelVersion;
    @Nullable
    private final Boolean rooted;

    public OsContext(@NonNull EventSource eventSource) {
        name = "Android";
        version = Build.VERSION.RELEASE;
        build = Build.ID;
        kernelVersion = getKernelVersion();
        rooted = eventSource.isRooted();
    }

    @Nullable
    private static String getKernelVersion() {
        String kernelVersion;
        try {
            kernelVersion = System.getProperty("os.version");
        } catch (Exception e) {
            kernelVersion = null;
        }
        return kernelVersion;
    }

    @NonNull
    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject serializedDeviceContext = new JSONObject();

        if (!isNullOrEmpty(name)) {
            serializedDeviceContext.put("name", name);
        }
        if (!isNullOrEmpty(version)) {
            serializedDeviceContext.put("version", version);
        }
        if (!isNullOrEmpty(build)) {
            serializedDeviceContext.put("build", build);
        }
        if (!isNullOrEmpty(kernelVersion)) {
            serializedDeviceContext.put("kernel_version", kernelVersion);
        }
        // rooted is written only when the source gave a value, as a plain boolean.
        if (rooted != null) {
            serializedDeviceContext.put("rooted", rooted.booleanValue());
        }

        return serializedDeviceContext;
    }

}
