package callbacks;

/**
 * Told when an interstitial flow is over, shown or not, so the caller can go on.
 */
public interface InterstitialCloseListener {
    void onInterstitialClosed();
}
