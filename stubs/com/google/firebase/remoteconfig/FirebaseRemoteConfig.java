// Stand-in for Firebase Remote Config (not served here): no server, values come from the defaults.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers from the defaults given to setDefaultsAsync. A fetch always succeeds and brings nothing
 * new, and no live update ever arrives.
 */
public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, Object> defaults = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<ConfigUpdateListener> updateListeners = new CopyOnWriteArrayList<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        defaults.clear();
        defaults.putAll(defaultsMap);
        return Tasks.forResult(null);
    }

    /**
     * A key without a default, or whose default is not a number, reads as 0.
     */
    public long getLong(String key) {
        Object value = defaults.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value != null) {
            try {
                return Long.parseLong(value.toString().trim());
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        return 0L;
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(true);
    }

    public ConfigUpdateListenerRegistration addOnConfigUpdateListener(final ConfigUpdateListener listener) {
        updateListeners.add(listener);
        return new ConfigUpdateListenerRegistration() {
            @Override
            public void remove() {
                updateListeners.remove(listener);
            }
        };
    }
}
