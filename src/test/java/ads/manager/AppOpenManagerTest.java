package ads.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.torrolin.videosplitter.main.MainApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.promo.res.NativeAdIds;
import callbacks.AdCallbacks;
import callbacks.FallbackCallback;

/**
 * The ad flows as the application builds them, with the ad SDK stand-in that never fills.
 */
@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    /** A screen that records how each flow ends. */
    static class Screen implements AdCallbacks, FallbackCallback {
        final List<String> calls = new ArrayList<>();

        @Override public void onInterstitialClosed() { calls.add("closed"); }
        @Override public void onGoPro() { calls.add("goPro"); }
        @Override public void onRewardEarned() { calls.add("reward"); }
        @Override public void onAdsUnlockGranted() { calls.add("unlock"); }
        @Override public void showErrorToast(String message) { calls.add("error"); }
        @Override public void onAdSkipped() { calls.add("skipped"); }
    }

    private AppOpenManager ads;
    private Activity activity;
    private View decor;

    @Before
    public void setUp() {
        ads = ((MainApplication) RuntimeEnvironment.getApplication()).adManager;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        decor = activity.getWindow().getDecorView();
        ads.gatherConsent(activity);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialWithoutFillEndsInEveryMode() {
        for (int mode = 0; mode <= 1; mode++) {
            Screen plain = new Screen();
            ads.showInterstitialAd(activity, mode, plain::onInterstitialClosed);
            idle();
            assertEquals(Collections.singletonList("closed"), plain.calls);
            assertNull(decor.findViewById(NativeAdIds.cardView));
        }
        // Mode 2 keeps the overlay until the user picks Dismiss or Go Pro.
        Screen screen = new Screen();
        ads.showInterstitialAd(activity, 2, screen);
        idle();
        assertTrue(screen.calls.isEmpty());
        decor.findViewById(NativeAdIds.closeIcon).performClick();
        assertEquals(Collections.singletonList("closed"), screen.calls);

        ads.showInterstitialAd(activity, 2, screen);
        idle();
        decor.findViewById(NativeAdIds.actionContainer).performClick();
        assertEquals(Arrays.asList("closed", "goPro"), screen.calls);
        assertNull(decor.findViewById(NativeAdIds.cardView));
    }

    @Test
    public void inHouseAdIsShownUntilDismissedAndOpensItsLink() throws Exception {
        MoreAppsAd.responseJson = "{\"response\":\"success\",\"data\":[{\"Id\":7,\"App_Icon\":\"\",\"URL\":\"https://apps.example/7\"}]}";
        InterstitialAdManager.frequencyConfig = new AdFrequencyConfig(new JSONObject("{\"Interval\":4}"));
        try {
            Screen screen = new Screen();
            ads.showInterstitialAd(activity, 1, screen);
            idle();
            decor.findViewById(NativeAdIds.adImage).performClick();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("https://apps.example/7", opened.getDataString());
            assertTrue(screen.calls.isEmpty());
            decor.findViewById(NativeAdIds.closeIcon).performClick();
            assertEquals(Collections.singletonList("closed"), screen.calls);
        } finally {
            MoreAppsAd.responseJson = null;
            InterstitialAdManager.frequencyConfig = null;
        }
    }

    @Test
    public void bannerWithoutFillStaysHiddenAndIsRemoved() {
        FrameLayout container = new FrameLayout(activity);
        AdController banner = ads.createBannerAd(container, 1, false);
        idle();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        banner.remove();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void rewardedWithoutFillGrantsNoReward() {
        Screen screen = new Screen();
        assertTrue(ads.showRewardedAd(activity, 1, screen));
        idle();
        assertEquals(Collections.singletonList("error"), screen.calls);
    }
}
