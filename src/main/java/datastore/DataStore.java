/*
 * Process-wide map from key to object, shared through one static instance.
 */
package datastore;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands values too large for an intent from one screen to the next.
 */
public class DataStore {

    private static final DataStore INSTANCE = new DataStore();

    private final Map<String, Object> values = new HashMap<>();

    public static DataStore getInstance() {
        return INSTANCE;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        // Unchecked cast. A missing key gives null, and a value of another type fails with
        // ClassCastException where the caller assigns it.
        return (T) values.get(key);
    }
}
