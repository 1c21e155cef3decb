package com.torrolin.videosplitter.main;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.torrolin.videosplitter.R;
import com.torrolin.videosplitter.utility.AdPlacement;
import com.torrolin.videosplitter.utility.AdPreferences;
import com.torrolin.videosplitter.utility.CrashLogger;
import com.torrolin.videosplitter.utility.InstallTimeUtil;
import com.torrolin.videosplitter.utility.RemoteConfigManager;

import ads.manager.AppOpenManager;
import app.billing.BillingCache;
import app.billing.BillingManager;
import app.promo.model.AdSettings;

/**
 * The application: keeps the per-placement ad settings that Remote Config sends, builds the ad
 * manager, starts billing and answers from the billing cache whether the user has paid.
 */
public class MainApplication extends Application {

    /**
     * One AdPreferences, reached under the three names the screens use.
     */
    public AdPreferences preferences;
    public AdPreferences adConfig;
    public AdPreferences adPreferences;
    public AppOpenManager adManager;
    /**
     * The ad manager holds its logger weakly, so the application keeps it.
     */
    private final CrashLogger crashLogger = new CrashLogger();

    @Override
    public void onCreate() {
        super.onCreate();
        AdPreferences prefs = new AdPreferences(this);
        preferences = prefs;
        adConfig = prefs;
        adPreferences = prefs;
        new RemoteConfigManager(prefs).fetchConfig(FirebaseRemoteConfig.getInstance());
        getBillingManager();

        // The fetch above is asynchronous, so the app-open mode is the one stored by the last run.
        AdSettings overlay = new AdSettings(getColor(R.color.promo_card), R.drawable.promo_app_icon,
                R.drawable.promo_app_logo, getString(R.string.app_name), getColor(R.color.promo_headline),
                getColor(R.color.promo_badge), getColor(R.color.promo_accent), getColor(R.color.promo_action));
        adManager = AppOpenManager.builder(this, isPremium(), getPackageName())
                .setListener(crashLogger)
                .setInterstitialUnitId(getString(R.string.ad_unit_interstitial))
                .setNativeUnitId(getString(R.string.ad_unit_native))
                .setBannerUnitId(getString(R.string.ad_unit_banner))
                .setRewardedUnitId(getString(R.string.ad_unit_rewarded))
                .setAppOpenAd(getString(R.string.ad_unit_app_open), prefs.getInt(AdPlacement.OPEN_ADS, 0))
                .setAdSettings(overlay)
                .build();
        registerActivityLifecycleCallbacks(adManager);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(adManager);
    }

    /**
     * The billing manager for the two premium subscriptions; the first call, on the main thread,
     * makes it and starts connecting.
     */
    public BillingManager getBillingManager() {
        return BillingManager.getInstance(this, null, new String[]{getString(R.string.yearly_sub_product_id),
                getString(R.string.weekly_sub_product_id)}, null, getString(R.string.billing_public_key));
    }

    /**
     * True when a verified purchase of either premium subscription is stored.
     */
    public boolean isPremium() {
        BillingCache cache = BillingCache.getInstance(this);
        return cache.isEntitled(getString(R.string.yearly_sub_product_id))
                || cache.isEntitled(getString(R.string.weekly_sub_product_id));
    }

    public boolean isAdFree() {
        return isPremium();
    }

    public boolean isPremiumAvailable() {
        return isPremium();
    }

    /**
     * The discount offer shows while its window, counted from the premium screen's first close,
     * is open. It only shows an offer; premium comes from billing alone.
     */
    public boolean isDiscountOfferEnabled() {
        return InstallTimeUtil.isTrialActive(this);
    }
}
