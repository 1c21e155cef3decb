/*
 * Loads and shows a rewarded ad on request, then reports the outcome through the FallbackCallback.
 * Each showAd call starts its own load and shows the ad as soon as it arrives. A one-element flag
 * records whether the SDK granted the reward during playback. Closing the ad turns that flag into
 * either onRewardEarned or onAdSkipped. Load and show failures both go to showErrorToast.
 */
package ads.manager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import ads.AdEventLogger;
import app.promo.model.AdSettings;
import callbacks.FallbackCallback;

/**
 * Loads a rewarded ad when one is asked for and shows it. The reward is granted once the ad
 * closes after it was earned; an ad closed early counts as skipped, and an ad that cannot be
 * loaded or shown as an error.
 */
public class RewardedAdManager {

    private final String unitId;

    public RewardedAdManager(Context context, String unitId, AdSettings settings, AdEventLogger listener) {
        this.unitId = unitId;
    }

    public void showAd(final Activity activity, int displayMode, final FallbackCallback callback) {
        // Nothing is kept between calls: each call loads a new ad, and the callbacks belong to
        // this call only.
        RewardedAd.load(activity, unitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                // A one-element array lets the anonymous listeners share a flag they can change,
                // because captured locals must stay final.
                final boolean[] earned = {false};
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The reward listener sets the flag while the ad is on screen. On close,
                        // the reward is reported only if the flag was set, and otherwise the close
                        // counts as a skip.
                        if (earned[0]) {
                            callback.onRewardEarned();
                        } else {
                            callback.onAdSkipped();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Show failures and load failures take the same path, passing the SDK's
                        // message to showErrorToast.
                        callback.showErrorToast(adError.getMessage());
                    }
                });
                ad.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        earned[0] = true;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                callback.showErrorToast(loadAdError.getMessage());
            }
        });
    }
}
