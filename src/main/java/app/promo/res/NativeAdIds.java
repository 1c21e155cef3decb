/*
 * Gives generated view ids short names, grouped by the layout that holds them. AdViewController
 * looks up closeIcon and actionContainer through these aliases rather than through R.
 */
package app.promo.res;

import com.torrolin.videosplitter.R;

/**
 * View ids of the native ad, the interstitial overlay and the more-apps panel.
 */
public final class NativeAdIds {
    // native_ad_layout
    public static final int ad_media = R.id.ad_media;
    /**
     * Each constant copies its R value, so a renamed or deleted view id stops the build here.
     */
    public static final int ad_headline = R.id.ad_headline;
    public static final int ad_body = R.id.ad_body;
    public static final int ad_call_to_action = R.id.ad_call_to_action;
    public static final int ad_app_icon = R.id.ad_app_icon;
    public static final int ad_price = R.id.ad_price;
    public static final int ad_stars = R.id.ad_stars;
    public static final int ad_store = R.id.ad_store;
    public static final int ad_advertiser = R.id.ad_advertiser;

    // promo_ad_loading
    public static final int titleView = R.id.promo_title;
    public static final int cardView = R.id.promo_card;
    public static final int iconView = R.id.promo_icon;
    public static final int headlineView = R.id.promo_headline;
    public static final int badgeView = R.id.promo_badge;
    public static final int logoView = R.id.promo_logo;
    /**
     * Gets the dismiss listener on every reset. It stays hidden until an in-house ad arrives or
     * showContent runs.
     */
    public static final int closeIcon = R.id.promo_close;
    public static final int sponsoredView = R.id.promo_sponsored;
    public static final int placeholderLayout = R.id.promo_placeholder;
    public static final int loadingLayout = R.id.promo_loading;
    public static final int adImage = R.id.promo_image;
    public static final int errorLayout = R.id.promo_error;
    public static final int bodyView = R.id.promo_body;
    public static final int ratingView = R.id.promo_rating;
    public static final int learnMoreButton = R.id.promo_learn_more;
    /**
     * Hidden by reset and shown only by showContent at the end of the ad.
     */
    public static final int actionContainer = R.id.promo_action;
    public static final int ctaView = R.id.promo_cta;
    public static final int footerView = R.id.promo_footer;

    // promo_more_apps
    public static final int headerLayout = R.id.promo_more_header;
    public static final int headerTitle = R.id.promo_more_title;
    public static final int contentLayout = R.id.promo_more_content;
    public static final int toggleButton = R.id.promo_more_toggle;
}
