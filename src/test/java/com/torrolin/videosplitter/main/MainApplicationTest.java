package com.torrolin.videosplitter.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.torrolin.videosplitter.utility.AdPlacement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplicationTest.ConfiguredApp.class)
public class MainApplicationTest {

    /** Remote Config holds the console's values before the application starts. */
    public static class ConfiguredApp extends MainApplication {
        @Override
        public void onCreate() {
            Map<String, Object> values = new HashMap<>();
            values.put("ads_shareactivity_interstitial", 2L);
            values.put("ads_splittedvideos_topbanner", 1L);
            values.put("ads_open_ads", 1L);
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
            super.onCreate();
        }
    }

    @After
    public void clearRemoteConfig() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(new HashMap<String, Object>());
    }

    @Test
    public void startCopiesRemoteConfigIntoAdPreferences() throws InterruptedException {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // The copy runs on the fetch listener's own thread; ads_open_ads is written last.
        for (int i = 0; i < 100 && app.preferences.getInt(AdPlacement.OPEN_ADS, 0) == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, app.preferences.getInt(AdPlacement.OPEN_ADS, 0));
        assertEquals(2, app.adPreferences.getInt(AdPlacement.SHARE_ACTIVITY_INTERSTITIAL, 0));
        assertEquals(1, app.adConfig.getAdType(AdPlacement.SPLITTED_VIDEOS_TOP_BANNER, 0));
        // A key the console leaves unset is stored as 0, which turns the placement off.
        assertEquals(0, app.adConfig.getInt(AdPlacement.EDITOR_INTERSTITIAL, -1));
        assertSame(app.adConfig, app.adPreferences);
    }
}
