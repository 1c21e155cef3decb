// Stand-in for Firebase Remote Config (not served here): no server, every value reads as 0.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A fetch always succeeds and brings nothing new, and no live update ever arrives.
 */
public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final CopyOnWriteArrayList<ConfigUpdateListener> updateListeners = new CopyOnWriteArrayList<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public long getLong(String key) {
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
