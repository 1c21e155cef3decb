/*
 * Wraps the private "AdsPreferences" store so ad settings are read and written by AdPlacement
 * instead of by raw strings. Reads go straight to SharedPreferences, and each write goes through
 * one shared editor and is applied asynchronously.
 */
package com.torrolin.videosplitter.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferences {

    private final SharedPreferences prefs;
    /**
     * Created once and reused by every put method; apply() updates memory at once, so later reads
     * see the value even before it reaches disk.
     */
    private final SharedPreferences.Editor editor;

    public AdPreferences(Context context) {
        prefs = context.getSharedPreferences("AdsPreferences", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    // ---------------- FLAGS ----------------

    public boolean hasKey(AdPlacement placement) {
        return prefs.contains(placement.getKey());
    }

    public boolean getFlag(AdPlacement placement, boolean defaultValue) {
        return prefs.getBoolean(placement.getKey(), defaultValue);
    }

    // ---------------- INTEGERS ----------------

    public int getInt(AdPlacement placement, int defaultValue) {
        return prefs.getInt(placement.getKey(), defaultValue);
    }

    /**
     * Returns exactly what getInt returns for the same placement and default.
     */
    public int getAdType(AdPlacement placement, int defaultValue) {
        return getInt(placement, defaultValue);
    }

    /**
     * Checks only that the key exists, not its value, so after setOldUser(false) this still
     * returns true.
     */
    public boolean isOldUser() {
        return hasKey(AdPlacement.IS_OLD_USER);
    }

    public void putFlag(AdPlacement placement, boolean value) {
        editor.putBoolean(placement.getKey(), value).apply();
    }

    public void putInt(AdPlacement placement, int value) {
        editor.putInt(placement.getKey(), value).apply();
    }

    public void setOldUser(boolean flag) {
        putFlag(AdPlacement.IS_OLD_USER, flag);
    }
}
