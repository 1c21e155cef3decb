package com.torrolin.videosplitter.main;

import static org.junit.Assert.assertEquals;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.torrolin.videosplitter.utility.AdPlacement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainApplicationTest.ConsoleValues.class)
public class MainApplicationTest {

    /** Remote Config answers the console's values, where the stand-in reads 0 for every key. */
    @Implements(FirebaseRemoteConfig.class)
    public static class ConsoleValues {
        @Implementation
        protected long getLong(String key) {
            return key.equals("ads_shareactivity_interstitial") ? 2L : key.equals("ads_open_ads") ? 1L : 0L;
        }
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
        // A key the console leaves unset is stored as 0, which turns the placement off.
        assertEquals(0, app.adConfig.getInt(AdPlacement.EDITOR_INTERSTITIAL, -1));
    }
}
