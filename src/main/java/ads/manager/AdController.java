package ads.manager;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import ads.AdEventLogger;

/**
 * The banner of a screen. When ads are allowed and not disabled it loads an AdView into the
 * container, which stays hidden until an ad arrives; otherwise the container is only hidden.
 */
public class AdController {

    private final ViewGroup container;
    private AdView adView;

    public AdController(ViewGroup container, String unitId, boolean disabled, AdEventLogger listener,
                        boolean allowShowingAds, boolean mustBeSmall, boolean isAppCategory) {
        this.container = container;
        container.setVisibility(View.GONE);
        if (disabled || !allowShowingAds) {
            return;
        }
        adView = new AdView(container.getContext());
        adView.setAdUnitId(unitId);
        adView.setAdSize(mustBeSmall ? AdSize.BANNER : AdSize.LARGE_BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
            }
        });
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Takes the banner out for good: the container is emptied and hidden.
     */
    public void remove() {
        destroy();
        adView = null;
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    public void removeAd() {
        remove();
    }
}
