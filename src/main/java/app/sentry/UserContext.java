/*
 * Serializes user fields to JSON, with "id" taken from the source's country and "username" from
 * its model id, both read once at construction. Extras entries are put afterwards and would
 * replace a matching key. org.json omits any key whose value is null.
 */
package app.sentry;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserContext implements JsonSerializable {
    private final HashMap<String, String> extras = new HashMap<>();
    private final String id, username;

    public UserContext(EventSource source) {
        this.id = source.getCountry();
        this.username = source.getModelId();
    }

    @Override
    @NonNull
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject().put("id", id)
                .put("username", username);

        for (Map.Entry<String, String> entry : extras.entrySet())
            jsonObject.put(entry.getKey(), entry.getValue());

        return jsonObject;
    }
}
