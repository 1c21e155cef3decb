/*
 * Coordinates the app's banner, native, interstitial, rewarded and app-open ads behind a
 * user-consent gate and a single disabled switch. The constructor reads the Builder's unit ids.
 * Once ConsentManager reports that ads may be requested, initProviders creates the interstitial
 * and rewarded managers and the app-open cache at most once, then starts Mobile Ads initialization
 * on a background thread through StartupTask. InitCompleteListener routes the finished
 * initialization back here to load the first app-open ad. Started activities are remembered weakly
 * so that the lifecycle onStart callback can show the app-open ad over the latest one, and
 * AppResumeCallback reloads it afterwards. When an ad cannot be shown, the show methods fall back
 * to the caller's callbacks.
 */
package ads.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.ump.FormError;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import callbacks.ConsentStateListener;
import callbacks.FallbackCallback;
import callbacks.InterstitialCloseListener;
import ads.AdEventLogger;
import app.promo.model.AdSettings;

/**
 * Acts as an activity lifecycle listener, to track the current activity, and as a lifecycle
 * observer whose onStart shows the app-open ad; neither role does anything until the caller
 * registers it.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    /**
     * Held weakly, so the manager does not keep the context or the logger alive on its own.
     */
    private final WeakReference<Context> contextRef;
    private final WeakReference<AdEventLogger> listenerRef;
    /**
     * Null when the manager was built disabled; each consent query in this class then answers
     * false.
     */
    private final ConsentManager consentManager;
    private final String rewardedAdUnitId;
    private InterstitialAdManager interstitialManager = null;
    private InterstitialPreloader interstitialLoader = null;
    private MoreAppsAd nativeManager = null;
    private RewardedAdManager rewardedManager;
    private WeakReference<Activity> activityRef;
    private boolean disabled;
    private String packageName;
    private String bannerAdUnitId;
    private String nativeAdUnitId;
    private String interstitialAdUnitId;
    private String appOpenAdUnitId;
    /**
     * A value of 0 means no app-open cache is created, 2 also reloads the ad after each close, and
     * any other nonzero value loads it once after initialization.
     */
    private int appOpenMode;
    /**
     * Copied from Builder.testMode and passed to InterstitialAdManager as its enabled flag.
     */
    private boolean enabled;
    private AppOpenAdCache appOpenCache;
    private AdSettings adSettings;
    private WeakReference<ConsentStateListener> consentCallbackRef;
    /**
     * Consent can be confirmed from the constructor, from gatherConsent and from the form
     * callback, so this flag keeps provider creation and the Mobile Ads start to a single run.
     */
    private final AtomicBoolean initStarted = new AtomicBoolean(false);
    /**
     * Built only when not disabled, and handed to ConsentManager.gatherConsent, which reports back
     * through it.
     */
    ConsentManager.ConsentFormCallback consentFormCallback;

    /**
     * These static bridges let the separate StartupTask, AppResumeCallback and
     * InitCompleteListener classes reach this class's private methods.
     */
    public static void initializeAds(AppOpenManager manager) {
        manager.initializeMobileAds();
    }

    public static void loadAppOpenAdOnResume(AppOpenManager manager) {
        manager.loadAppOpenAdOnResumeCheck();
    }

    public static void onAdsInitialized(AppOpenManager manager, InitializationStatus initializationStatus) {
        manager.loadAppOpenAdOnInit(initializationStatus);
    }

    /**
     * Reads the stored IAB TCF purpose consent string from the default preferences and returns an
     * empty string when none is stored; the result is only logged.
     */
    private String getConsentString() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contextRef.get());
        String purposeConsents = prefs.getString("IABTCF_PurposeConsents", "");

        if (purposeConsents.isEmpty())
            return purposeConsents;

        return purposeConsents;
    }

    /**
     * Creates a provider only for each unit id that was set, and only then starts Mobile Ads. The
     * order matters because initialization completion loads through appOpenCache, which must
     * already exist by then.
     */
    private void initProviders() {

        // getAndSet returns the previous value, so only the first caller sees false and continues;
        // every later call returns at once.
        if (initStarted.getAndSet(true)) {
            return;
        }

        // Provide Google Ads consent back to caller.
        if (consentCallbackRef != null && consentCallbackRef.get() != null && consentManager != null) {
            // Only a listener registered earlier through requestConsentState is told here. It
            // receives the current canRequestAds answer, which this method is only reached after a
            // true check of.
            consentCallbackRef.get().onConsentState(consentManager.canRequestAds());
        }

        // Init ad providers here if needed.
        if (interstitialAdUnitId != null) {
            interstitialManager = new InterstitialAdManager(contextRef.get(), interstitialAdUnitId, packageName,
                    enabled, adSettings, listenerRef.get());
        }


        if (rewardedAdUnitId != null) {
            rewardedManager = new RewardedAdManager(contextRef.get(), rewardedAdUnitId, adSettings, listenerRef.get());
        }

        // An app-open cache needs both a unit id and a nonzero mode.
        if (appOpenAdUnitId != null && appOpenMode != 0) {

            // Create the app open ad cache.
            appOpenCache = new AppOpenAdCache(appOpenAdUnitId);
        }

        // Mobile Ads initialization runs off the calling thread; its completion arrives at
        // InitCompleteListener.
        new Thread(new StartupTask(this)).start();
    }

    /**
     * Throws when the builder has no context. When not disabled, it sets up consent handling and
     * starts the providers immediately if consent from an earlier session already allows ad
     * requests.
     */
    private AppOpenManager(Builder builder) {

        if (builder.context == null) {
            throw new RuntimeException("Context is null.");
        }

        contextRef = new WeakReference<>(builder.context);
        disabled = builder.disabled;
        packageName = builder.packageName;
        bannerAdUnitId = builder.bannerUnitId;
        nativeAdUnitId = builder.nativeUnitId;
        interstitialAdUnitId = builder.interstitialUnitId;
        rewardedAdUnitId = builder.rewardedUnitId;
        appOpenAdUnitId = builder.appOpenUnitId;
        appOpenMode = builder.appOpenMode;
        enabled = builder.testMode;
        adSettings = builder.adSettings;
        listenerRef = new WeakReference<>(builder.listener);

        if (contextRef.get() != null) {

            if (!disabled) {
                consentFormCallback = new ConsentManager.ConsentFormCallback() {
                    @Override
                    public void onConsentGathered(@Nullable FormError formError) {

                        // A form error is only logged, because consent may still permit ads, so
                        // the check below runs regardless.
                        if (formError != null) {
                            Log.w(
                                    "Ads",
                                    String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                        }

                        if (consentManager != null && consentManager.canRequestAds()) {
                            initProviders();
                        }

                        Log.i("Ads", "Purpose Content String " + getConsentString());
                    }

                };

                consentManager = ConsentManager.getInstance(builder.context);

                // Covers consent that was already granted, so ads can start without waiting for
                // gatherConsent.
                if (consentManager.canRequestAds()) {
                    initProviders();
                }
            } else {
                consentManager = null;
            }

            // Created even when disabled; showNativeAd checks the disabled flag at call time.
            if (builder.nativeEnabled)
                nativeManager = new MoreAppsAd(contextRef.get(), packageName, listenerRef.get());
        } else {
            consentManager = null;
        }

    }

    /**
     * Loads with the context held since construction rather than an activity; nothing happens when
     * no app-open cache was created.
     */
    private void loadAppOpenAdOnInit(InitializationStatus initializationStatus) {
        if (appOpenCache != null) {
            appOpenCache.loadAd(contextRef.get());
        }
    }

    private void initializeMobileAds() {
        MobileAds.initialize(contextRef.get(), new InitCompleteListener(this));
    }

    /**
     * Only mode 2 reloads after a close. It loads with the last started activity, whose presence
     * onStart has already checked on the path through AppResumeCallback.
     */
    private void loadAppOpenAdOnResumeCheck() {
        if (appOpenCache != null && appOpenMode == 2) {
            appOpenCache.loadAd(activityRef.get());
        }
    }


    /**
     * The context may be null here, but build then throws.
     */
    public static Builder builder(@Nullable Context context, boolean disabled, String packageName) {
        return new Builder(context, disabled, packageName);
    }

    /**
     * Keeps the listener weakly so initProviders can notify it again later, and answers at once:
     * false when there is no consent manager, otherwise the current canRequestAds result.
     */
    public void requestConsentState(ConsentStateListener callback) {
        consentCallbackRef = new WeakReference<>(callback);

        if (consentManager != null) {
            callback.onConsentState(consentManager.canRequestAds());
        } else {
            callback.onConsentState(false);
        }
    }

    /**
     * Starts the consent form flow and also checks consent straight away, since consent may
     * already be enough. The once-only guard in initProviders stops this double trigger from
     * creating providers twice.
     */
    public void gatherConsent(Activity activity) {
        if (disabled) {
            return;
        }

        if (consentManager != null) {

            // Check user consent.
            consentManager.gatherConsent(activity, consentFormCallback);
            if (consentManager.canRequestAds()) {
                initProviders();
            }
        }
    }

    public boolean isPrivacyFormRequired() {
        return consentManager != null ? consentManager.isPrivacyOptionsRequired() : false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    /**
     * Remembers the most recently started activity, which becomes the host for app-open ads.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Shows the app-open ad over the last started activity, and AppResumeCallback reloads
     * afterwards. Nothing happens before any activity has started or while disabled.
     */
    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        if (activityRef != null && activityRef.get() != null && !disabled) {
            showAppOpenAd(activityRef.get(), new AppResumeCallback(this));
        }
    }

    /**
     * Ads are allowed only when consent permits and mode is 1 or 2, and mode 2 also asks for the
     * small layout. For example, mode 2 with consent gives allowed and small, while mode 3 gives
     * not allowed. The controller is created either way and uses the native unit id.
     */
    public AdController createBannerAd(@NonNull ViewGroup viewGroup, int mode, boolean isAppCategory) {
        boolean allowShowingAds = consentManager != null ? consentManager.canRequestAds() : false;
        allowShowingAds &= (mode == 1 || mode == 2);
        boolean mustBeSmall = mode == 2;

        return new AdController(viewGroup, nativeAdUnitId, disabled, listenerRef.get(),
                allowShowingAds, mustBeSmall, isAppCategory);
    }

    /**
     * When disabled, or when no interstitial manager exists because no unit id was set or consent
     * never allowed providers, the close callback fires at once so the caller's flow continues.
     */
    public void showInterstitialAd(@NonNull Activity activity, int displayMode,
                                   @NonNull InterstitialCloseListener adCallback) {
        if (disabled || interstitialManager == null) {
            adCallback.onInterstitialClosed();
        } else {
            interstitialManager.loadAndShowInterstitial(activity, displayMode, adCallback);
        }
    }

    public void showNativeAd(@NonNull Activity activity, @NonNull ViewGroup container,
                             @NonNull MoreAppsAd.AdStyle adStyle) {
        if (nativeManager != null && !disabled) {
            nativeManager.showMoreApps(activity, container, false, adStyle);
        }
    }

    /**
     * Needs a banner unit id, ad-request consent and a nonzero mode. Each call creates a new
     * NativeAdvancedAd.
     */
    public void showBannerAd(@NonNull ViewGroup viewGroup, int mode, boolean isAppCategory) {

        if (bannerAdUnitId != null && consentManager != null && consentManager.canRequestAds()
                && mode != 0) {
            NativeAdvancedAd adView = new NativeAdvancedAd(contextRef.get(), bannerAdUnitId, listenerRef.get());
            adView.showIn(viewGroup, disabled, isAppCategory);
        } else {

            // GONE hides the container so that it takes no layout space.
            viewGroup.removeAllViews();
            viewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true once the request is handed to the cache, even when the cache then closes at
     * once because no fresh ad is loaded. Without a cache, the callback fires and false is
     * returned; while disabled, false is returned and the callback is not called.
     */
    public Boolean showAppOpenAd(@NonNull Activity activity, @NonNull AdCloseCallback callback) {
        if (!disabled) {
            if (appOpenCache != null) {
                appOpenCache.showAd(activity, callback);
                return true;
            }
            if (callback != null) {
                callback.onAdClosed();
            }
        }

        return false;
    }

    /**
     * Works like showAppOpenAd. With no rewarded manager, the reward is granted directly through
     * onAdsUnlockGranted; while disabled, false is returned without calling back.
     */
    public Boolean showRewardedAd(@NonNull Activity activity, int displayMode,
                                  @NonNull FallbackCallback adCallback) {
        if (!disabled) {
            if (rewardedManager != null) {
                rewardedManager.showAd(
                        activity, displayMode, adCallback);
                return true;
            }
            if (adCallback != null) {
                adCallback.onAdsUnlockGranted();
            }
        }

        return false;
    }

    /**
     * Affects only later calls; providers and consent setup that already exist stay in place.
     */
    public void setDisabled(boolean value) {
        disabled = value;
    }

    /**
     * Builder for {@link AppOpenManager} instances.
     */
    public static class Builder {
        private final Context context;
        private final boolean disabled;
        private final String packageName;
        private String interstitialUnitId = null;
        private String nativeUnitId = null;
        private String bannerUnitId = null;
        private String rewardedUnitId = null;
        private String appOpenUnitId = null;
        /**
         * A value of 0 leaves the app-open ad off until setAppOpenAd supplies a mode.
         */
        private int appOpenMode = 0;
        /**
         * Defaults to true, which turns on the interstitial manager's preloader and config fetch.
         */
        private boolean testMode = true;
        private boolean nativeEnabled = true;
        private AdSettings adSettings = null;
        private AdEventLogger listener = null;

        private Builder(@Nullable Context context, boolean disabled, String packageName) {
            this.context = context;
            this.disabled = disabled;
            this.packageName = packageName;
        }

        public Builder setInterstitialUnitId(@NonNull String unitId) {
            interstitialUnitId = unitId;
            return this;
        }

        public Builder setListener(@NonNull AdEventLogger listener) {
            this.listener = listener;
            return this;
        }

        /// Used by createBannerAd
        public Builder setNativeUnitId(@NonNull String unitId) {
            nativeUnitId = unitId;
            return this;
        }

        /// Used by showBannerAd
        public Builder setBannerUnitId(@NonNull String unitId) {
            bannerUnitId = unitId;
            return this;
        }

        public Builder setRewardedUnitId(@NonNull String unitId) {
            rewardedUnitId = unitId;
            return this;
        }

        public Builder setAppOpenAd(@NonNull String unitId, int displayMode) {
            appOpenUnitId = unitId;
            appOpenMode = displayMode;
            return this;
        }

        public Builder setAdSettings(@NonNull AdSettings settings) {
            adSettings = settings;
            return this;
        }

        public AppOpenManager build() {
            return new AppOpenManager(this);
        }
    }

    /**
     * Notified when the app open ad flow is finished.
     */
    public interface AdCloseCallback {
        void onAdClosed();
    }

    /**
     * Loads and shows a single app open ad.
     */
    private class AppOpenAdCache {
        /**
         * Holds at most one loaded app-open ad. The loading flag prevents overlapping requests,
         * and the showing flag prevents a second show while one is on screen.
         */
        private final String unitId;
        private AppOpenAd appOpenAd = null;
        private boolean loading = false;
        /**
         * Set just before show and cleared by either full-screen callback. While it is true,
         * showAd returns without calling its callback.
         */
        public boolean showing = false;
        /**
         * Epoch milliseconds of the last successful load; it is only consulted together with a
         * non-null ad.
         */
        private long loadTime = 0;

        private AppOpenAdCache(@NonNull String unitId) {
            this.unitId = unitId;
        }

        /**
         * Check if the app open ad is available to be shown.
         */
        private boolean isAdAvailable() {
            return appOpenAd != null && isFresh(4);
        }

        /**
         * Converts hours to milliseconds for the age check: isFresh(4) accepts ages under
         * 14,400,000 ms, so an ad loaded 4 hours or more ago counts as unavailable.
         */
        private boolean isFresh(long hours) {
            return (new Date().getTime() - loadTime) < (hours * 3600000L);
        }

        /**
         * Request a new ad if one isn't already loaded or loading.
         *
         * @param context the context of the caller, may be from either the application or an
         * activity.
         */
        public void loadAd(@Nullable Context context) {
            // Returns while a load is in flight or a fresh ad is held; an expired ad is replaced
            // by a new load.
            if (loading || isAdAvailable()) {
                return;
            }

            loading = true;

            // Request a new ad if one isn't already loaded.
            AdRequest adRequest = new AdRequest.Builder().build();
            AppOpenAd.load(
                    context, unitId, adRequest,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            loading = false;
                            loadTime = (new Date()).getTime();
                            Log.d("Ads", "onAdLoaded.");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // A failure leaves the previous ad reference as it was, and the next
                            // loadAd call may try again.
                            loading = false;
                            Log.d("Ads", "onAdFailedToLoad: " + loadAdError.getMessage());
                        }
                    });
        }

        /**
         * Show the app open ad if available. If not available, this invokes the callback and does
         * not show anything.
         *
         * @param activity the activity that shows the app open ad
         */
        public void showAd(@NonNull Activity activity, @NonNull AdCloseCallback callback) {

            // If the app open ad is already showing, do not show the ad again.
            if (showing) {
                Log.d("Ads", "The app open ad is already showing.");
                return;
            }

            // If the app open ad is not available yet, invoke the callback.
            if (!isAdAvailable()) {
                Log.d("Ads", "The app open ad is not ready yet.");
                callback.onAdClosed();
                return;
            }

            Log.d("Ads", "Will show ad.");
            // The content callback is installed before show. Dismissal or a show failure then
            // clears both the ad and the showing flag and hands control back through the caller's
            // callback.
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            showing = false;
                            Log.d("Ads", "onAdDismissedFullScreenContent.");
                            callback.onAdClosed();

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            showing = false;
                            Log.d("Ads",
                                    "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                            callback.onAdClosed();

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            Log.d("Ads", "onAdShowedFullScreenContent.");
                        }
                    });
            // Set before show so that a re-entrant showAd during presentation is ignored.
            showing = true;
            appOpenAd.show(activity);
        }
    }
}
