package com.torrolin.videosplitter.utility;

import android.content.Context;

import com.torrolin.videosplitter.main.MainApplication;

/**
 * Asks the application whether the user has premium; any other application class counts as not.
 */
public final class PremiumChecker {

    private PremiumChecker() {
    }

    public static boolean isPremium(Context context) {
        Context app = context.getApplicationContext();
        return app instanceof MainApplication && ((MainApplication) app).isPremium();
    }
}
