package callbacks;

/**
 * A screen that also offers the premium upgrade from the interstitial overlay (display mode 2).
 */
public interface AdCallbacks extends InterstitialCloseListener {
    void onGoPro();
}
