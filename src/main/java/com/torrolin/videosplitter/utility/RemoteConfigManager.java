/*
 * Keeps AdPreferences in step with Firebase Remote Config. fetchConfig starts one fetchAndActivate
 * and registers a real-time listener that starts another on each update. Every completion reaches
 * handleFetchResult on a single-thread executor, so results are handled one at a time and off the
 * main thread. On success applyAdConfig reads eleven AdPlacement values and stores each under the
 * same placement.
 */
package com.torrolin.videosplitter.utility;

import static com.torrolin.videosplitter.utility.AdPlacement.*;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RemoteConfigManager {

    private final AdPreferences adConfig;
    // One thread takes every fetch result, the first and each real-time update's.
    private final Executor fetchExecutor = Executors.newSingleThreadExecutor();

    public RemoteConfigManager(AdPreferences adConfig) {
        this.adConfig = adConfig;
    }

    /**
     * Static entry used by RemoteConfigFetchListener to reach the private handleFetchResult.
     */
    public static void handleFetchComplete(RemoteConfigManager manager, FirebaseRemoteConfig remoteConfig, Task<Boolean> task) {
        manager.handleFetchResult(remoteConfig, task);
    }

    private void handleFetchResult(FirebaseRemoteConfig remoteConfig, Task<Boolean> task) {
        // Success also covers a fetch that activated nothing new, because the task's Boolean only
        // says whether values changed. The active values are reapplied either way.
        if (task.isSuccessful()) {
            Log.d("Remote_Config_Log", "Config params Fetched: ");
            applyAdConfig(remoteConfig, adConfig);
        } else {
            // On failure AdPreferences keeps whatever was stored before.
            Log.d("Remote_Config_Log", "Config params Failed to Fetched: ");

        }
    }

    /**
     * Reads all ad-related values from Remote Config and stores them in AdPreferences.
     */
    private void applyAdConfig(FirebaseRemoteConfig remoteConfig, AdPreferences prefs) {
        // getLong returns 0 for a key with no value, and the cast to int keeps only the low 32
        // bits of a larger value.
        int b1 = (int) remoteConfig.getLong(MAIN_ACTIVITY_TOP_BANNER.getKey());
        int n1 = (int) remoteConfig.getLong(MAIN_ACTIVITY_NATIVE.getKey());
        int b2 = (int) remoteConfig.getLong(SHARE_ACTIVITY_BOTTOM_BANNER.getKey());
        int i1 = (int) remoteConfig.getLong(SHARE_ACTIVITY_INTERSTITIAL.getKey());
        int b3 = (int) remoteConfig.getLong(SPLITTED_VIDEOS_TOP_BANNER.getKey());
        int b4 = (int) remoteConfig.getLong(SELECT_VIDEO_ACTIVITY_TOP_BANNER.getKey());
        int i2 = (int) remoteConfig.getLong(SAVED_VIDEO_INTERSTITIAL.getKey());
        int b5 = (int) remoteConfig.getLong(SAVED_VIDEOS_BOTTOM_BANNER.getKey());
        int i3 = (int) remoteConfig.getLong(SPLITTED_VIDEO_INTERSTITIAL.getKey());
        int i4 = (int) remoteConfig.getLong(EDITOR_INTERSTITIAL.getKey());
        int oa = (int) remoteConfig.getLong(OPEN_ADS.getKey());

        prefs.putInt(MAIN_ACTIVITY_TOP_BANNER, b1);
        prefs.putInt(MAIN_ACTIVITY_NATIVE, n1);
        prefs.putInt(SHARE_ACTIVITY_BOTTOM_BANNER, b2);
        prefs.putInt(SHARE_ACTIVITY_INTERSTITIAL, i1);
        prefs.putInt(SPLITTED_VIDEOS_TOP_BANNER, b3);
        prefs.putInt(SELECT_VIDEO_ACTIVITY_TOP_BANNER, b4);
        prefs.putInt(SAVED_VIDEO_INTERSTITIAL, i2);
        prefs.putInt(SAVED_VIDEOS_BOTTOM_BANNER, b5);
        prefs.putInt(SPLITTED_VIDEO_INTERSTITIAL, i3);
        prefs.putInt(EDITOR_INTERSTITIAL, i4);
        prefs.putInt(OPEN_ADS, oa);
    }

    /**
     * Fetches and activates Remote Config, and sets up listener for live updates.
     */
    public void fetchConfig(FirebaseRemoteConfig remoteConfig) {
        // The callback runs on fetchExecutor, not the main thread, so AdPreferences is written
        // from that thread.
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(fetchExecutor, new RemoteConfigFetchListener(this, remoteConfig));

        // Real-time update listener
        remoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
            // Each call to fetchConfig registers one more of these listeners, so calling it twice
            // makes each update trigger two fetches.
            @Override
            public void onUpdate(ConfigUpdate configUpdate) {
                Log.d("Remote_Config_Log", "ConfigUpdateListener onUpdate");
                // re-fetch and apply updated values without registering another update listener
                remoteConfig.fetchAndActivate()
                        .addOnCompleteListener(fetchExecutor,
                                new RemoteConfigFetchListener(RemoteConfigManager.this, remoteConfig));
            }

            @Override
            public void onError(@NonNull FirebaseRemoteConfigException e) {
                // Errors are only logged; the values already stored stay in place, and no retry is
                // made here.
                Log.d("Remote_Config_Log", "ConfigUpdateListener onError");
            }
        });
    }
}
