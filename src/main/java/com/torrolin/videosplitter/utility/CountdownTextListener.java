/*
 * Adapts the countdown callback to one TextView: each formatted string from CountdownManager goes
 * to CountdownUi.showCountdownText together with the stored view and context.
 */
package com.torrolin.videosplitter.utility;

import android.content.Context;
import android.widget.TextView;

public final class CountdownTextListener implements CountdownManager.CountdownListener {
    public final TextView textView;
    public final Context context;

    public CountdownTextListener(TextView textView, Context context) {
        this.textView = textView;
        this.context = context;
    }

    @Override
    public final void onTextChanged(String formatted) {
        CountdownUi.showCountdownText(textView, context, formatted);
    }
}
