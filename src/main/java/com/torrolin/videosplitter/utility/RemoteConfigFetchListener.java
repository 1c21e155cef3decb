/*
 * Completion callback for a Remote Config fetchAndActivate task. It holds the manager and config
 * instance and passes the finished task to RemoteConfigManager.handleFetchComplete, which copies
 * ad settings into AdPreferences on success.
 */
package com.torrolin.videosplitter.utility;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class RemoteConfigFetchListener implements OnCompleteListener<Boolean> {
    public final RemoteConfigManager manager;
    public final FirebaseRemoteConfig remoteConfig;

    public RemoteConfigFetchListener(RemoteConfigManager manager, FirebaseRemoteConfig remoteConfig) {
        this.manager = manager;
        this.remoteConfig = remoteConfig;
    }

    @Override
    public final void onComplete(Task<Boolean> task) {
        RemoteConfigManager.handleFetchComplete(manager, remoteConfig, task);
    }
}
