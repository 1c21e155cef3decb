/*
 * Exercises the application's ad manager and the in-house ad classes under Robolectric, with
 * shadows that capture work instead of doing it. InHouseServer keeps the callback of the latest
 * JsonLoader.load call and sends no request, and NativeFill keeps the latest native-ad listener. A
 * test answers a captured callback by hand and idles the main looper to run posted tasks. It then
 * checks the views under the activity's decor view and the callbacks a Screen recorded. Static
 * fields set on the ad classes are put back to null in finally blocks, so later tests start from
 * null.
 */
package ads.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.torrolin.videosplitter.main.MainApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.promo.res.NativeAdIds;
import callbacks.AdCallbacks;
import callbacks.FallbackCallback;
import services.JsonLoader;

/**
 * The ad flows as the application builds them, with the ad SDK stand-in that never fills. The
 * in-house servers answer only when a test answers for them, and a test may fill a native ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppOpenManagerTest.InHouseServer.class, AppOpenManagerTest.NativeFill.class})
public class AppOpenManagerTest {

    // One successful in-house list with a single entry, id 7 and sequence 1. Tests check that
    // clicking the ad opens this entry's URL and that the list view gains one child.
    private static final String APPS = "{\"response\":\"success\",\"data\":[{\"Id\":7,\"App_Icon\":\"\",\"URL\":\"https://apps.example/7\",\"SequenceNo\":1}]}";

    /** Holds the last in-house request until the test answers it. */
    @Implements(JsonLoader.class)
    public static class InHouseServer {
        static JsonLoader.ConfigCallback pending;

        @Implementation
        protected void load(Context context, String url, JsonLoader.ConfigCallback callback) {
            // Replaces the real download: the callback is only stored, overwriting any earlier
            // one, so pending names the latest load call and nothing reaches a network.
            pending = callback;
        }
    }

    /** Keeps the native ad listener, which the stand-in drops, so a test can deliver an ad. */
    @Implements(AdLoader.Builder.class)
    public static class NativeFill {
        static NativeAd.OnNativeAdLoadedListener listener;
        @RealObject AdLoader.Builder builder;

        @Implementation
        protected AdLoader.Builder forNativeAd(NativeAd.OnNativeAdLoadedListener nativeListener) {
            // Records the listener and returns the real builder, so the rest of the builder chain
            // still runs.
            listener = nativeListener;
            return builder;
        }
    }

    /** A screen that records how each flow ends. */
    static class Screen implements AdCallbacks, FallbackCallback {
        /**
         * Names of the callbacks in the order they were called, so assertions check both which
         * endings happened and in what order.
         */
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
        // Runs the consent step on a fresh activity and drains the main looper, so each test
        // starts after that step has finished.
        ads.gatherConsent(activity);
        idle();
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now, so posted callbacks land before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialWithoutFillEndsInEveryMode() {
        // Modes 0 and 1 with no ad end at once with a single closed call and leave no ad card in
        // the window.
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
        // Tapping the action area closes the overlay first and then asks for the upgrade, so the
        // order is closed, then goPro.
        decor.findViewById(NativeAdIds.actionContainer).performClick();
        assertEquals(Arrays.asList("closed", "goPro"), screen.calls);
        assertNull(decor.findViewById(NativeAdIds.cardView));
    }

    @Test
    public void inHouseAdIsShownUntilDismissedAndOpensItsLink() throws Exception {
        MoreAppsAd.responseJson = APPS;
        // With a cached list and this frequency config, mode 1 without fill shows the in-house ad;
        // both statics are reset in finally.
        InterstitialAdManager.frequencyConfig = new AdFrequencyConfig(new JSONObject("{\"Interval\":4}"));
        try {
            Screen screen = new Screen();
            ads.showInterstitialAd(activity, 1, screen);
            idle();
            decor.findViewById(NativeAdIds.adImage).performClick();
            // The click must start an activity whose data is the URL from APPS, and it must not
            // end the flow on its own.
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
    public void inHouseListAnsweredByRetryIsShown() {
        FrameLayout container = new FrameLayout(activity);
        MoreAppsAd moreApps = new MoreAppsAd(activity, "pkg", null);
        moreApps.showMoreApps(activity, container, false, null);
        // The first load fails; an answer sent after that failure must still fill the container
        // with one view.
        InHouseServer.pending.onFailure();
        try {
            InHouseServer.pending.onResponse(APPS);
            assertEquals(1, container.getChildCount());
        } finally {
            MoreAppsAd.responseJson = null;
        }
    }

    @Test
    public void inHouseListLoadRestartsAfterEveryServerFailed() {
        MoreAppsAd moreApps = new MoreAppsAd(activity, "pkg", null);
        // The first server, the other primary, then the fallback
        for (int i = 0; i < 3; i++) InHouseServer.pending.onFailure();
        // Cleared so the assertion below proves that showMoreApps itself started a new load.
        InHouseServer.pending = null;
        FrameLayout container = new FrameLayout(activity);
        moreApps.showMoreApps(activity, container, false, null);
        assertNotNull(InHouseServer.pending);
        try {
            InHouseServer.pending.onResponse(APPS);
            assertEquals(1, container.getChildCount());
        } finally {
            MoreAppsAd.responseJson = null;
        }
    }

    @Test
    public void inHouseFailureAfterItsContextIsGoneRetriesQuietly() {
        Context context = new ContextWrapper(activity);
        new MoreAppsAd(context, "pkg", null);
        WeakReference<Context> gone = new WeakReference<>(context);
        context = null;
        // Collects garbage up to ten times, until the weak reference empties; the assertNull
        // proves that nothing else kept the wrapper reachable.
        for (int i = 0; i < 10 && gone.get() != null; i++) System.gc();
        assertNull(gone.get());
        // The test passes if this late failure throws nothing.
        InHouseServer.pending.onFailure();
    }

    @Test
    public void bannerFilledByRetryReplacesItsPlaceholder() {
        FrameLayout container = new FrameLayout(activity);
        NativeAdvancedAd banner = new NativeAdvancedAd(activity, "unit", null);
        banner.showIn(container, false, false);
        // The first request goes unfilled and the retry is sent; the retry fills.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Delivers an ad through the captured listener, as a filled retry would.
        NativeFill.listener.onNativeAdLoaded(mock(NativeAd.class));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof NativeAdView);
    }

    @Test
    public void bannerShownAgainAfterItsContainerLeftShowsNothing() {
        NativeAdvancedAd banner = new NativeAdvancedAd(activity, "unit", null);
        FrameLayout first = new FrameLayout(activity);
        activity.addContentView(first, new ViewGroup.LayoutParams(10, 10));
        banner.showIn(first, true, false);
        ((ViewGroup) first.getParent()).removeView(first);
        FrameLayout second = new FrameLayout(activity);
        banner.showIn(second, false, false);
        assertEquals(0, second.getChildCount());
    }

    @Test
    public void bannerWithoutFillStaysHiddenAndIsRemoved() {
        FrameLayout container = new FrameLayout(activity);
        AdController banner = ads.createBannerAd(container, 1, false);
        idle();
        // Without fill the container is hidden but keeps one child, which remove then takes away.
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        banner.remove();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void rewardedWithoutFillGrantsNoReward() {
        Screen screen = new Screen();
        // The call reports that it started, yet the flow ends with one error and no reward or
        // unlock.
        assertTrue(ads.showRewardedAd(activity, 1, screen));
        idle();
        assertEquals(Collections.singletonList("error"), screen.calls);
    }
}
