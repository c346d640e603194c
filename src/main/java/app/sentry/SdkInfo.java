package app.sentry;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializes fixed SDK name and version constants as a JSON object for the event's sdk field.
 */
final class SdkInfo implements JsonSerializable {
    @NonNull
    @Override
    public final JSONObject toJson() throws JSONException {
        return new JSONObject().put("name", "kestrel.java.android").put("version", "1.0.0");
    }
}
