/*
 * Builds and drives a promo card view. showAd inflates the card into this layout, applies a
 * bundled typeface and the colors and images from AdSettings, looks up the placeholder, loading
 * and error panels and the ad image, and sends taps to an AdViewController. showLoading, showImage
 * and showError then switch which panel is visible. They use fields that are assigned only in
 * showAd, so showAd must run first. The context and controller are held weakly, so showImage and
 * showAd do nothing once the context is gone, and taps are dropped once the controller is gone.
 */
package app.promo.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.promo.model.AdSettings;
import app.promo.presenter.AdViewController;
import app.promo.res.Layouts;
import app.promo.res.NativeAdIds;
import app.promo.res.Strings;

import java.lang.ref.WeakReference;

public class AdLoadingLayout extends RelativeLayout implements AdLoadingContract {

    /**
     * Assigned only in showAd and null until then, like the other panel fields and adImage.
     */
    private View placeholderLayout;
    private View loadingLayout;
    private View errorLayout;
    private ImageView adImage = null;

    /**
     * Weak references keep this view from holding the context and controller alive, and each use
     * checks get() for null.
     */
    private final WeakReference<Context> contextRef;
    private final WeakReference<AdViewController> presenterRef;

    public AdLoadingLayout(Context context, AdViewController presenter) {
        super(context);
        // Throws at once on a null context or controller, because the weak references would
        // otherwise hold null from the start.
        if (context == null) throw new RuntimeException("Context is null.");
        this.contextRef = new WeakReference<>(context);

        if (presenter == null) throw new RuntimeException("AdLoadingPresenterInterface is null.");
        this.presenterRef = new WeakReference<>(presenter);
    }

    /**
     * Converts dp to pixels with the system display density and truncates the result; at density
     * 2.75, 3 dp gives 8 px and 20 dp gives 55 px.
     */
    private int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Shows only the placeholder panel.
     */
    @Override
    public void showLoading() {
        placeholderLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
    }

    /**
     * Shows the loading panel and starts Glide loading imageUrl into the ad image. A spinning
     * progress drawable serves as the placeholder until the image arrives.
     */
    @Override
    public void showImage(String imageUrl) {
        if (this.contextRef != null && this.contextRef.get() != null) {

            placeholderLayout.setVisibility(GONE);
            loadingLayout.setVisibility(VISIBLE);
            errorLayout.setVisibility(GONE);

            CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(this.contextRef.get());
            // The stroke and radius are converted from dp because the drawable takes pixel sizes.
            circularProgressDrawable.setStrokeWidth(dpToPx(3));
            circularProgressDrawable.setCenterRadius(dpToPx(20));
            // start() is needed for the spinner to animate while it is shown as the placeholder.
            circularProgressDrawable.start();

            RequestBuilder<Drawable> requestBuilder = Glide.with(this.contextRef.get()).load(imageUrl);
            requestBuilder = requestBuilder.placeholder(circularProgressDrawable);
            requestBuilder.into(this.adImage);


        }
    }

    /**
     * Inflates and fills the card. With a null AdSettings, the colors, images and headline keep
     * their values from the layout file.
     */
    @Override
    public void showAd(AdSettings adSettings) {
        if (this.contextRef != null && this.contextRef.get() != null) {
            LayoutInflater inflater = LayoutInflater.from(this.contextRef.get());
            // With a non-null root, inflate attaches the layout to this view and returns this view
            // itself. Giving it a click listener makes the card clickable, so taps on areas
            // without their own listener are consumed by ClickForwarder instead of reaching views
            // behind it.
            View view = inflater.inflate(Layouts.adLoading, this);

            // ignore Clicks
            view.setOnClickListener(new ClickForwarder());

            // The title text is titlePrefix, then a space, then titleSuffix.
            StringBuilder title = new StringBuilder();
            title.append(this.getResources().getText(Strings.titlePrefix))
                    .append(" ")
                    .append(this.getResources().getText(Strings.titleSuffix));

            {
                // The typeface is read from the app's assets on every call and applied to all
                // seven text views, including the title set next.
                Typeface customTypeface = Typeface.createFromAsset(this.contextRef.get().getAssets(), "Inter_28pt_SemiBold.ttf");
                ((TextView) this.findViewById(NativeAdIds.titleView)).setTypeface(customTypeface);
                ((TextView) this.findViewById(NativeAdIds.titleView)).setText(title.toString());
                ((TextView) this.findViewById(NativeAdIds.headlineView)).setTypeface(customTypeface);
                ((TextView) this.findViewById(NativeAdIds.sponsoredView)).setTypeface(customTypeface);
                ((TextView) this.findViewById(NativeAdIds.bodyView)).setTypeface(customTypeface);
                ((TextView) this.findViewById(NativeAdIds.footerView)).setTypeface(customTypeface);
                ((TextView) this.findViewById(NativeAdIds.ctaView)).setTypeface(customTypeface);
                ((TextView) this.findViewById(NativeAdIds.ratingView)).setTypeface(customTypeface);
            }

            // The sponsored line is the sponsored label, a space and the headline. The badge and
            // action-container backgrounds are cast to GradientDrawable, so those views need shape
            // backgrounds in the layout.
            if (adSettings != null) {
                ((CardView) this.findViewById(NativeAdIds.cardView)).setCardBackgroundColor(adSettings.getCardBackgroundColor());
                ((ImageView) this.findViewById(NativeAdIds.iconView)).setImageResource(adSettings.getIconResId());
                ((ImageView) this.findViewById(NativeAdIds.logoView)).setImageResource(adSettings.getLogoResId());
                ((TextView) this.findViewById(NativeAdIds.headlineView)).setText(adSettings.getHeadline());
                ((TextView) this.findViewById(NativeAdIds.headlineView)).setTextColor(adSettings.getHeadlineTextColor());

                ((GradientDrawable) this.findViewById(NativeAdIds.badgeView).getBackground()).setColor(adSettings.getBadgeColor());
                ((TextView) this.findViewById(NativeAdIds.sponsoredView)).setText(String.format("%s %s", this.contextRef.get().getResources().getString(Strings.sponsoredLabel), adSettings.getHeadline()));
                ((ImageView) this.findViewById(NativeAdIds.closeIcon)).setColorFilter(adSettings.getAccentColor());
                ((TextView) this.findViewById(NativeAdIds.ctaView)).setTextColor(adSettings.getAccentColor());
                ((TextView) this.findViewById(NativeAdIds.sponsoredView)).setTextColor(adSettings.getAccentColor());
                ((TextView) this.findViewById(NativeAdIds.bodyView)).setTextColor(adSettings.getAccentColor());
                ((TextView) this.findViewById(NativeAdIds.footerView)).setTextColor(adSettings.getAccentColor());
                ((GradientDrawable) this.findViewById(NativeAdIds.actionContainer).getBackground()).setColor(adSettings.getActionBackgroundColor());
            }

            // The panels can only be looked up after inflation, and the other state methods depend
            // on these assignments.
            placeholderLayout = view.findViewById(NativeAdIds.placeholderLayout);
            loadingLayout = view.findViewById(NativeAdIds.loadingLayout);
            errorLayout = view.findViewById(NativeAdIds.errorLayout);
            adImage = view.findViewById(NativeAdIds.adImage);

            // Each of the four listeners calls its own controller method and does nothing if the
            // controller has been collected.
            adImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenterRef != null && presenterRef.get() != null) presenterRef.get().onAdImageClick();
                }
            });

            view.findViewById(NativeAdIds.learnMoreButton).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenterRef != null && presenterRef.get() != null) presenterRef.get().onLearnMoreClick();
                }
            });

            view.findViewById(NativeAdIds.ratingView).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenterRef != null && presenterRef.get() != null) presenterRef.get().onRatingClick();
                }
            });

            view.findViewById(NativeAdIds.actionContainer).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenterRef != null && presenterRef.get() != null) presenterRef.get().onActionContainerClick();
                }
            });
        }
    }

    /**
     * Shows only the error panel.
     */
    @Override
    public void showError() {
        placeholderLayout.setVisibility(GONE);
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);
    }

    // Handler for the click event
    public static void handleClick(View view) {
        // ignore Clicks
    }
}
