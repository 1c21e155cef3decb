package app.promo.res;

import com.torrolin.videosplitter.R;

/**
 * Layouts of the ad and promo views.
 */
public final class Layouts {
    public static final int native_ad_layout = R.layout.native_ad_layout;
    public static final int adLoading = R.layout.promo_ad_loading;
    public static final int moreAppsLayout = R.layout.promo_more_apps;
}
