/*
 * Stand-in for androidx.work (not served): a worker's input values.
 */
package androidx.work;

import java.util.HashMap;
import java.util.Map;

public final class Data {
    private final Map<String, Object> values;

    private Data(Map<String, Object> values) {
        this.values = values;
    }

    public static final class Builder {
        private final Map<String, Object> values = new HashMap<>();

        public Builder putString(String key, String value) {
            values.put(key, value);
            return this;
        }

        /**
         * No size cap is checked, unlike the real build, which throws.
         */
        public Data build() {
            return new Data(new HashMap<>(values));
        }
    }
}
