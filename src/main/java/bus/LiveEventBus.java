/*
 * Lazily creates one MutableLiveData per key in a static map and hands back the same instance on
 * every later get; the type argument only drives an unchecked cast, and synchronization guards the
 * map.
 */
package bus;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide events by key: whoever observes a key's LiveData gets what is posted to it.
 */
public class LiveEventBus {

    private static final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> MutableLiveData<T> get(String key, Class<T> type) {
        MutableLiveData<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new MutableLiveData<>();
            channels.put(key, channel);
        }
        // The double cast gets past generics without a runtime check, so using one key with two
        // types fails only where an observer reads the value.
        return (MutableLiveData<T>) (MutableLiveData<?>) channel;
    }
}
