/*
 * Gives four string resource ids shorter names. The values are ids to pass to getString, not the
 * texts themselves.
 */
package app.promo.res;

import com.torrolin.videosplitter.R;

/**
 * Texts of the ad and promo views.
 */
public final class Strings {
    public static final int ad_loading = R.string.ad_loading;
    public static final int titlePrefix = R.string.promo_title_prefix;
    public static final int titleSuffix = R.string.promo_title_suffix;
    public static final int sponsoredLabel = R.string.promo_sponsored_label;
}
