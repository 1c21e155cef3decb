package callbacks;

/**
 * The caller of a rewarded ad. onAdsUnlockGranted is the fallback when no rewarded ad can be
 * offered at all: the unlock is granted without an ad.
 */
public interface FallbackCallback {
    void onRewardEarned();

    void onAdsUnlockGranted();

    void showErrorToast(String message);

    void onAdSkipped();
}
