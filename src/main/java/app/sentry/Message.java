/*
 * Holds already formatted message text and serializes it as a JSON object with a single formatted
 * key.
 */
package app.sentry;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public final class Message implements JsonSerializable {
    @NonNull
    private final String formatted;

    public Message(@NonNull String formatted) {
        this.formatted = formatted;
    }

    @NonNull
    public final JSONObject toJson() throws JSONException {
        return (new JSONObject()).put("formatted", formatted);
    }

}
