/*
 * Builds an event's device and os contexts from one EventSource and nests their JSON under the
 * keys device and os.
 */
package app.sentry;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and os contexts of an event.
 */
public final class ContextData implements JsonSerializable {
    @NonNull
    private final DeviceContext device;
    @NonNull
    private final OsContext os;

    public ContextData(@NonNull EventSource eventSource) {
        device = new DeviceContext(eventSource);
        os = new OsContext(eventSource);
    }

    @NonNull
    @Override
    public final JSONObject toJson() throws JSONException {
        // Each context serializes itself, and a JSONException from either one ends the whole call.
        return new JSONObject().put("device", device.toJson()).put("os", os.toJson());
    }
}
