/*
 * Holds the breadcrumbs an event carries and serializes them through SentryUtils.toJsonArray, one
 * JSON object per breadcrumb, in the order given.
 */
package app.sentry;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The breadcrumbs held when the event was built, serialized as {"values": [...]}.
 */
public final class BreadcrumbList implements JsonSerializable {
    @NonNull
    private final ArrayList<Breadcrumb> values;

    public BreadcrumbList(@NonNull Collection<Breadcrumb> breadcrumbs) {
        // The collection is copied, so later changes to the caller's collection do not reach this
        // event.
        this.values = new ArrayList<>(breadcrumbs);
    }

    public final boolean isEmpty() {
        return values.isEmpty();
    }

    @NonNull
    @Override
    public final JSONObject toJson() throws JSONException {
        return new JSONObject().put("values", SentryUtils.toJsonArray(values));
    }
}
