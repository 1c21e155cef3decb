/*
 * Maps each ad slot, plus one user flag, to the fixed string under which AdPreferences stores its
 * value in SharedPreferences.
 */
package com.torrolin.videosplitter.utility;

public enum AdPlacement {

    MAIN_ACTIVITY_TOP_BANNER("ads_mainactivity_topbanner"),
    MAIN_ACTIVITY_NATIVE("ads_mainactivity_native"),

    SHARE_ACTIVITY_INTERSTITIAL("ads_shareactivity_interstitial"),
    SHARE_ACTIVITY_BOTTOM_BANNER("ads_shareactivity_bottombanner"),

    SAVED_VIDEOS_BOTTOM_BANNER("ads_savedvideos_bottombanner"),

    SPLITTED_VIDEOS_TOP_BANNER("ads_splittedvideos_topbanner"),
    SELECT_VIDEO_ACTIVITY_TOP_BANNER("ads_selectvideoactivity_topbanner"),

    SPLITTED_VIDEO_INTERSTITIAL("ads_splittedvideos_interstitial"),
    SAVED_VIDEO_INTERSTITIAL("ads_savedvideos_interstitial"),

    OPEN_ADS("ads_open_ads"),
    EDITOR_INTERSTITIAL("ads_editor_interstitial"),
    /**
     * Not an ad slot but a user flag kept in the same store, and AdPreferences reads it by whether
     * the key is present.
     */
    IS_OLD_USER("is_Old_user");

    /**
     * Used as the preference name on disk, so changing a string leaves values saved under the old
     * one unreadable.
     */
    private final String key;

    AdPlacement(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
