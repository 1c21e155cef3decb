package callbacks;

import models.AdRequestInfo;

/**
 * Reports of the in-house interstitial: the ad it shows, any event that ends it, and its end.
 */
public interface InterstitialEventListener {
    void onAdEvent(String message);

    void onAdFinished();

    void onAdRequest(AdRequestInfo info);
}
