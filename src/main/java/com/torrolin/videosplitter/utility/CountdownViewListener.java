/*
 * Bridges CountdownManager to the screen: the constructor captures the timer text view, the view
 * to hide, the callback, the context and the nativeVisibility flag. Every onTextChanged call then
 * hands all five, plus the new text, to CountdownUi.applyCountdown, so the listener keeps no
 * changing state of its own.
 */
package com.torrolin.videosplitter.utility;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Forwards each tick's text to CountdownUi for the bound countdown and the view it shows or hides.
 */
public final class CountdownViewListener implements CountdownManager.CountdownListener {
    public final TextView countDownTimer;
    public final View hideView;
    public final Runnable shownCallback;
    public final Context context;
    public final boolean nativeVisibility;

    public CountdownViewListener(TextView countDownTimer, View hideView, Runnable shownCallback,
                             Context context, boolean nativeVisibility) {
        this.countDownTimer = countDownTimer;
        this.hideView = hideView;
        this.shownCallback = shownCallback;
        this.context = context;
        this.nativeVisibility = nativeVisibility;
    }

    @Override
    public final void onTextChanged(String formatted) {
        CountdownUi.applyCountdown(countDownTimer, hideView, shownCallback, context, nativeVisibility, formatted);
    }
}
