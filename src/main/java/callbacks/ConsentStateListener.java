package callbacks;

/**
 * Told whether the user's consent allows ad requests.
 */
public interface ConsentStateListener {
    void onConsentState(boolean canRequestAds);
}
