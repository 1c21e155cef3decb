/*
 * Turns countdown strings of the form "Xd Yh Zm Ss" into on-screen text. The bind methods register
 * a listener with the shared CountdownManager and also store it as the view's tag.
 * showCountdownText keeps only the day count behind a trial-expiry prefix. applyCountdown either
 * hides a view and runs a callback at zero, or shows the day count and sets that view's visibility
 * from nativeVisibility.
 */
package com.torrolin.videosplitter.utility;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torrolin.videosplitter.R;

public abstract class CountdownUi {


    public static void bindCountdownText(Context context, TextView textView) {
        CountdownTextListener listener = new CountdownTextListener(textView, context);
        CountdownManager.getInstance().addListener(listener);
        textView.setTag(listener);
    }

    public static void bindCountdownView(Context context, TextView countDownTimer, View hideView,
                                  boolean nativeVisibility, Runnable shownCallback) {
        // Register listener
        CountdownViewListener listener = new CountdownViewListener(
                countDownTimer, hideView, shownCallback, context, nativeVisibility);

        CountdownManager.getInstance().addListener(listener);

        countDownTimer.setTag(listener);
    }

    private static void applyCountdownState(TextView countDownTimer, View hideView, Runnable shownCallback,
                                     Context context, boolean nativeVisibility, String text) {
        if (countDownTimer != null) {
            // Both the finish text and a bare "0s" count as expired. When countDownTimer is
            // non-null, hideView must be non-null too, because both branches set its visibility.
            String trimmed = text.trim().toLowerCase();

            if (trimmed.equals("0d 0h 0m 0s") || trimmed.equals("0s")) {
                hideView.setVisibility(View.GONE);
                if (shownCallback != null) {
                    shownCallback.run();
                }
            } else {

                // For "2d 5h 3m 1s" this shows "2" with the R.string.days text, followed by the
                // R.string.left text. Hours, minutes and seconds are dropped.
                countDownTimer.setText(formatDaysLeft(context, text) + " " + context.getString(R.string.left));

                if (nativeVisibility) {

                    hideView.setVisibility(View.VISIBLE);
                } else {

                    hideView.setVisibility(View.GONE);
                }
            }
        }
    }

    private static void formatCountdownText(TextView countdown, Context context, String formatted) {
        if (countdown != null) {
            StringBuilder output = new StringBuilder();
            String[] parts = formatted.split(" ");

            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                // Only the day part is kept: "2d 5h 3m 1s" yields "2" plus the R.string.days text,
                // so the view reads the R.string.trial_expires_in text followed by that.
                if (part.endsWith("d")) {
                    output.append(part.replace("d", " " + context.getString(R.string.days)));
                }

                if (i < parts.length - 1) {
                    output.append("");
                }
            }

            countdown.setText(context.getString(R.string.trial_expires_in) + " " + output);
        }
    }

    public static void showCountdownText(TextView textView, Context context, String formatted) {
        formatCountdownText(textView, context, formatted);
    }

    public static void applyCountdown(TextView countDownTimer, View hideView, Runnable shownCallback,
                               Context context, boolean nativeVisibility, String text) {
        applyCountdownState(countDownTimer, hideView, shownCallback, context, nativeVisibility, text);
    }

    public static String formatDaysLeft(Context context, String text) {
        if (text == null || text.isEmpty()) return "";

        String[] parts = text.split(" ");
        int days = 0;

        for (String part : parts) {
            if (part.endsWith("d")) {
                // Each part ending in "d" overwrites days, so the last one wins. A part such as
                // "xd" makes parseInt throw NumberFormatException.
                days = Integer.parseInt(part.replace("d", ""));
            }
        }

        // Only one takes R.string.day; every other count, zero included, takes R.string.days.
        String daysLabel = (days == 1)
                ? context.getString(R.string.day)
                : context.getString(R.string.days);

        // A negative day count is shown as 0: "-1d" gives "0" with the R.string.days label.
        return (days > 0 ? days : 0) + " " + daysLabel;
    }
}
