/*
 * Collects string key-value pairs used as logging scope. Values are turned into strings on entry,
 * and keys rejected by isNullOrEmpty are dropped.
 */
package app.sentry;

import static app.sentry.SentryUtils.isNullOrEmpty;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public final class Extras {
    @NonNull
    private final HashMap<String, String> map = new HashMap<>();

    public Extras() {
    }

    /**
     * Returns a copy, so callers can change the result without touching this map.
     */
    @NonNull
    final Map<String, String> toMap() {
        return new HashMap<>(map);
    }

    @NonNull
    public final Extras put(String key, Object value) {
        if (isNullOrEmpty(key)) {
            return this;
        }
        // A null value is stored as the text null, not as a Java null.
        map.put(key, value != null ? value.toString() : "null");

        return this;
    }

    /**
     * Re-adds each entry through put, so the other map's values replace equal keys here; a null
     * argument is ignored.
     */
    @NonNull
    public final Extras putAll(Extras other) {
        if (other == null || other.map == null) {
            return this;
        }
        for (Map.Entry<String, String> entry : other.map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }

        return this;
    }

    /**
     * other must be non-null; its entries are copied as they are, without the key check in put.
     */
    public Extras(Extras other) {
        map.putAll(other.map);
    }

    /**
     * A null map gives an empty instance; each entry passes through put.
     */
    public Extras(Map<String, Object> values) {
        if (values == null) return;

        for (Map.Entry<String, Object> entry : values.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }
}
