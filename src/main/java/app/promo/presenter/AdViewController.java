package app.promo.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.promo.model.AdSettings;
import app.promo.res.NativeAdIds;
import app.promo.ui.AdLoadingLayout;
import models.AdRequestInfo;

/**
 * Presents the interstitial overlay. A flow starts with the placeholder and no buttons, so the
 * overlay cannot be left while the ad runs; an in-house ad brings its close button, and the end of
 * the ad brings both the close and the Go-Pro button.
 */
public class AdViewController {

    public interface AdViewListener {
        void onGoProClicked();

        void onDismissedClicked();
    }

    private final AdLoadingLayout view;
    private final AdViewListener listener;
    private final AdSettings settings;
    private AdRequestInfo adInfo;

    public AdViewController(Context context, AdViewListener listener, AdSettings settings) {
        this.listener = listener;
        this.settings = settings;
        view = new AdLoadingLayout(context, this);
    }

    public View getView() {
        return view;
    }

    public void reset() {
        adInfo = null;
        // showAd inflates into the layout, so the views of the last flow go first.
        view.removeAllViews();
        view.showAd(settings);
        view.showLoading();
        view.findViewById(NativeAdIds.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDismissedClicked();
            }
        });
        view.findViewById(NativeAdIds.closeIcon).setVisibility(View.GONE);
        view.findViewById(NativeAdIds.actionContainer).setVisibility(View.GONE);
    }

    public void showContent() {
        if (adInfo == null) {
            view.showError();
        }
        view.findViewById(NativeAdIds.closeIcon).setVisibility(View.VISIBLE);
        view.findViewById(NativeAdIds.actionContainer).setVisibility(View.VISIBLE);
    }

    public void setAdInfo(AdRequestInfo info) {
        adInfo = info;
        view.showImage(info.getImageUrl());
        view.findViewById(NativeAdIds.closeIcon).setVisibility(View.VISIBLE);
    }

    public void onAdImageClick() {
        openAd();
    }

    public void onLearnMoreClick() {
        openAd();
    }

    public void onRatingClick() {
        openAd();
    }

    public void onActionContainerClick() {
        listener.onGoProClicked();
    }

    private void openAd() {
        if (adInfo != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.getClickUrl()));
            // The overlay may hold the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        }
    }
}
