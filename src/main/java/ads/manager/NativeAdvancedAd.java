/*
 * Loads one native ad through the Google Mobile Ads AdLoader and puts it into a container given to
 * showIn. The constructor builds the loader and sends the first request; failures retry up to
 * maxRetries times and then hide the container. showIn shows a loaded ad at once, or else a grey
 * loading placeholder with state AD_WAITING, which makes onNativeAdLoaded call showAd when the ad
 * arrives. The container's attach-state listener ties lifetime to that view: detaching it calls
 * release, which destroys the ad and clears the context reference.
 */
package ads.manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.lang.ref.WeakReference;

import app.promo.res.Layouts;
import app.promo.res.NativeAdIds;
import app.promo.res.Strings;
import ads.AdEventLogger;

public class NativeAdvancedAd implements View.OnAttachStateChangeListener {

    /**
     * AD_LOADED is set only after an ad is stored, and AD_WAITING only by showIn once its
     * placeholder is in the container.
     */
    public enum NativeAdState {AD_INIT, AD_LOADING, AD_WAITING, AD_LOADED, AD_LOADING_FAILED}

    private final WeakReference<Context> contextRef;
    private final WeakReference<AdEventLogger> listenerRef;
    private NativeAd nativeAd = null;
    /**
     * adHeightDp is the container height forced for a standard banner, both for the placeholder
     * and for the final ad.
     */
    private final int maxRetries = 3, adHeightDp = 300;
    private int retryCount = 0;
    private NativeAdState adState;
    private AdLoader adLoader;
    private WeakReference<ViewGroup> containerRef = null;
    /**
     * Set by showIn and read later by showAd, which may run from the load callback long after
     * showIn returned.
     */
    boolean fillHeight = false;

    public NativeAdvancedAd(Context context, String siteId, AdEventLogger listener) {
        contextRef = new WeakReference<>(context);
        listenerRef = new WeakReference<>(listener);
        adState = NativeAdState.AD_INIT;
        if (contextRef.get() != null) {
            // siteId is passed to the builder as the ad unit id.
            AdLoader.Builder builder = new AdLoader.Builder(contextRef.get(), siteId);
            adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd ad) {
                    // An ad that arrives after release can never be shown, so it is destroyed.
                    if (contextRef.get() == null) {
                        ad.destroy();
                        return;
                    }
                    // Stored before the state check because showAd reads this field rather than
                    // taking the ad as an argument.
                    nativeAd = ad;
                    if (adState == NativeAdState.AD_WAITING)
                        showAd();
                    // Set after showAd, so a waiting request is displayed once and later showIn
                    // calls take the loaded path.
                    adState = NativeAdState.AD_LOADED;
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdImpression() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // The container is hidden only once the retries are used up, so a placeholder
                    // stays until a retry brings the ad.
                    if (retryCount < maxRetries) {
                        // loadAd keeps AD_WAITING, else sets AD_LOADING, before the count rises.
                        // With a limit of 3, there are at most four requests, sent back to back with
                        // no delay.
                        loadAd();
                        retryCount++;
                    } else {
                        hideContainer();
                        adState = NativeAdState.AD_LOADING_FAILED;
                    }
                }
            }).withNativeAdOptions(new NativeAdOptions.Builder()
                    .build()).build();
        } else if (listenerRef.get() != null) {
            listenerRef.get().logException(new Exception("Context is null"), "contextWeakReference.get() is null in NativeAdvancedAd constructor");
        }
        // Runs even when no context was available; loadAd then finds adLoader null and only logs.
        loadAd();
    }

    /**
     * Uses the system display density, not the given context; 300 dp at density 2.625 gives 787.5,
     * and the cast drops the fraction to 787 px.
     */
    private int dpToPx(Context context, int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private void hideContainer() {
        if ((containerRef != null) && (containerRef.get() != null)) {
            containerRef.get().setVisibility(View.GONE);
        }
    }

    private void loadAd() {
        if (adLoader != null) {
            if (adState != NativeAdState.AD_WAITING)
                adState = NativeAdState.AD_LOADING;
            AdRequest adRequest = new AdRequest.Builder().build();
            adLoader.loadAd(adRequest);
        } else if (listenerRef.get() != null) {
            listenerRef.get().logException(new Exception("adLoader is null"), "adLoader is null in loadNativeAdvancedAd method");
        }
    }

    /**
     * After this, contextRef.get() returns null, so a later onNativeAdLoaded destroys its ad and
     * showAd only logs.
     */
    private void release() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if ((contextRef != null) && (contextRef.get() != null)) contextRef.clear();
        if ((containerRef != null) && (containerRef.get() != null)) {
            containerRef.clear();
            containerRef = null;
        }
    }

    /**
     * Each asset view is registered by id before being filled, because the NativeAdView getters
     * return the registered views. Missing text assets become INVISIBLE and keep their space,
     * while a missing icon is GONE and collapses; a failed cast or lookup is caught and logged,
     * and showAd still adds the partly filled view.
     */
    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        try {
            MediaView mediaView = adView.findViewById(NativeAdIds.ad_media);
            adView.setMediaView(mediaView);
            adView.setHeadlineView(adView.findViewById(NativeAdIds.ad_headline));
            adView.setBodyView(adView.findViewById(NativeAdIds.ad_body));
            adView.setCallToActionView(adView.findViewById(NativeAdIds.ad_call_to_action));
            adView.setIconView(adView.findViewById(NativeAdIds.ad_app_icon));
            adView.setPriceView(adView.findViewById(NativeAdIds.ad_price));
            adView.setStarRatingView(adView.findViewById(NativeAdIds.ad_stars));
            adView.setStoreView(adView.findViewById(NativeAdIds.ad_store));
            adView.setAdvertiserView(adView.findViewById(NativeAdIds.ad_advertiser));
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            // An ad without media content leaves the media view empty; the other assets and
            // setNativeAd still follow.
            if (nativeAd.getMediaContent() != null)
                adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }
            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
            // Called after every asset view is registered and filled, so the SDK binds the ad to
            // the final views.
            adView.setNativeAd(nativeAd);
            if (nativeAd.getMediaContent() != null) {
                VideoController vc = nativeAd.getMediaContent().getVideoController();
                // The callback only calls the superclass method, so the end of a video triggers
                // nothing here.
                if (vc.hasVideoContent()) {
                    vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                        @Override
                        public void onVideoEnd() {
                            super.onVideoEnd();
                        }
                    });
                }
            }
        } catch (Exception e) {
            if (listenerRef.get() != null) listenerRef.get().logException(e, "Exception");
        }
    }

    /**
     * The inflated view replaces everything in the container, including the placeholder; if the
     * container is gone the view is dropped.
     */
    private void showAd() {
        if ((contextRef != null) && (contextRef.get() != null)) {
            NativeAdView adView = (NativeAdView) LayoutInflater.from(contextRef.get())
                    .inflate(Layouts.native_ad_layout, null);
            populateAdView(nativeAd, adView);
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            if ((containerRef != null) && (containerRef.get() != null)) {
                // For a standard banner the height matches the one the placeholder used, so
                // swapping in the ad keeps the layout size.
                if (fillHeight) {
                    containerRef.get().getLayoutParams().height = dpToPx(contextRef.get(), adHeightDp);
                    containerRef.get().requestLayout();
                }
                containerRef.get().removeAllViews();
                containerRef.get().addView(adView);
            }
        } else if (listenerRef.get() != null) {
            listenerRef.get().logException(new Exception("Context is null"), "contextWeakReference.get() is null in showNativeAdvancedAd method");
        }
    }

    /**
     * hide takes priority: the container is hidden and the state left untouched, so a later call
     * with hide false can still show a loaded ad. Registering the attach listener makes a later
     * detach call release.
     */
    public void showIn(ViewGroup container, boolean hide, boolean standardBanner) {
        containerRef = new WeakReference<>(container);
        if (containerRef.get() != null)
            containerRef.get().addOnAttachStateChangeListener(this);
        fillHeight = standardBanner;
        if (hide) {
            if ((containerRef != null) && (containerRef.get() != null)) {
                containerRef.get().setVisibility(View.GONE);
            }
            return;
        }
        if ((nativeAd != null) && (adState == NativeAdState.AD_LOADED)) {
            showAd();
            return;
        }
        // AD_WAITING is set only once the placeholder is shown; with no container, or once
        // released, the state stays AD_LOADING. AD_INIT and AD_WAITING fall through with no change.
        if (adState == NativeAdState.AD_LOADING) {
            // Show a placeholder until the ad arrives
            if ((containerRef != null) && (containerRef.get() != null) && (contextRef.get() != null)) {
                if (standardBanner) {
                    containerRef.get().getLayoutParams().height = dpToPx(contextRef.get(), adHeightDp);
                    containerRef.get().requestLayout();
                }
                containerRef.get().removeAllViews();
                containerRef.get().setVisibility(View.VISIBLE);
                containerRef.get().setBackgroundColor(Color.LTGRAY);
                TextView waitText = new TextView(contextRef.get());
                waitText.setText(contextRef.get().getResources().getText(Strings.ad_loading));
                waitText.setGravity(Gravity.CENTER);
                waitText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                containerRef.get().addView(waitText);
                adState = NativeAdState.AD_WAITING;
            }
        } else if (adState == NativeAdState.AD_LOADING_FAILED) {
            // A failed load hides the container, the same result onAdFailedToLoad gives when
            // retries run out.
            if ((containerRef != null) && (containerRef.get() != null)) {
                containerRef.get().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        release();
    }
}
