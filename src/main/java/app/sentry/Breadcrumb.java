/*
 * Models one breadcrumb record with a category, level, optional message and string data, stamped
 * in seconds when built and turned into JSON by toJson. Subclasses change only the type tag,
 * through getType.
 */
package app.sentry;

import static app.sentry.SentryUtils.isNullOrEmpty;
import static app.sentry.SentryUtils.isNullOrEmptyMap;
import static app.sentry.SentryUtils.toJsonObject;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Breadcrumb implements JsonSerializable {
    @NonNull
    private final String category;
    @NonNull
    private final Level level;
    @Nullable
    private String message;
    /**
     * Seconds since the epoch, fixed when the object is built; for example 12345 ms becomes 12.
     */
    private final long timestamp = System.currentTimeMillis() / 1000L;
    @NonNull
    private final HashMap data = new HashMap();

    public Breadcrumb(@NonNull String category, @NonNull Level level) {
        this.category = category;
        this.level = level;
    }

    /**
     * Package-private hook that subclasses override to change the type value written by toJson.
     */
    @NonNull
    String getType() {
        return "default";
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        // Writes data as JSON null first so the key is always present; the branch below replaces
        // it only when the map has entries.
        JSONObject serializedObject = new JSONObject()
                .put("type", getType())
                .put("category", category)
                .put("timestamp", timestamp)
                .put("data", JSONObject.NULL); // Ensure this field exists by default.
        // Leaves message out whenever isNullOrEmpty holds for it.
        if (!isNullOrEmpty(message)) {
            serializedObject.put("message", message);
        }
        if (!isNullOrEmptyMap(data)) {
            serializedObject.put("data", toJsonObject(data));
        }
        if (level != null) {
            serializedObject.put("level", level.toString());
        }

        return serializedObject;
    }

    public final Breadcrumb setMessage(@Nullable String message) {
        this.message = message;
        return this;
    }

    /**
     * Merges the given entries into the data map, with later puts overwriting equal keys; null
     * input is ignored, and the same instance is returned for chaining.
     */
    public final Breadcrumb addData(Map<String, String> data) {
        if (data != null) {
            this.data.putAll(data);
        }
        return this;
    }

}
