/*
 * Tracks a three-day trial from the first recorded install time, kept in private
 * SharedPreferences. recordInstallTime writes that time once, and getRemainingMillis measures what
 * is left of the trial from it. isTrialActive and CountdownManager build on that value.
 * formatCountdown turns a remaining duration into the "Xd Yh Zm Ss" text that CountdownUi parses.
 */
package com.torrolin.videosplitter.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public abstract class InstallTimeUtil {

    private static final String PREF_NAME = "install_time_pref";
    private static final String KEY_INSTALL_TIME = "install_time";
    /**
     * 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms.
     */
    private static final long TRIAL_DURATION = 3L * 24 * 60 * 60 * 1000; // 3 Days

    /**
     * Records install time if the install is new
     */
    public static void recordInstallTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (!prefs.contains(KEY_INSTALL_TIME)) {
            long now = System.currentTimeMillis();
            prefs.edit().putLong(KEY_INSTALL_TIME, now).apply();
        }
    }

    /**
     * Returns true if trial period is still active
     */
    public static boolean isTrialActive(Context context) {
        return getRemainingMillis(context) > 0;
    }

    /**
     * Returns number of milliseconds remaining until trial ends
     */
    public static long getRemainingMillis(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // With no stored time the default is now, so the full 259,200,000 ms is returned and the
        // trial counts as active before recordInstallTime runs.
        long installTime = prefs.getLong(KEY_INSTALL_TIME, System.currentTimeMillis());
        long expiryTime = installTime + TRIAL_DURATION;
        long now = System.currentTimeMillis();
        // Clamped at zero: four days after install, expiryTime - now is negative and 0 is
        // returned.
        return Math.max(expiryTime - now, 0);
    }

    /**
     * Formats milliseconds into "Xd Yh Zm Ss" string
     */
    public static String formatCountdown(long millis) {
        if (millis <= 0) return "0d 0h 0m 0s";

        // Each unit is peeled off in turn: 90,061,000 ms gives 1 day, then 1 hour, 1 minute and 1
        // second, so the result is "1d 1h 1m 1s".
        long days = TimeUnit.MILLISECONDS.toDays(millis);
        millis -= TimeUnit.DAYS.toMillis(days);

        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        millis -= TimeUnit.HOURS.toMillis(hours);

        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        millis -= TimeUnit.MINUTES.toMillis(minutes);

        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        try {
            return String.format(Locale.getDefault(), "%dd %dh %dm %ds", days, hours, minutes, seconds);
        } catch (IllegalFormatException e) {
            // By now millis holds only the sub-minute remainder, not the value passed in.
            new CrashLogger().onError(e, "InstallTimeCountdownUtil.formatMillisToCountdown " + millis);
            e.printStackTrace();
            return days + "d " + hours + "h " + minutes + "m " + seconds + "s";
        }
    }


    public static boolean hasInstallTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.contains(KEY_INSTALL_TIME);
    }
}
