/*
 * Forwards each insets dispatch to WindowUtils.applyInsets, which pads the view by the system
 * bars; WindowUtils.applyEdgeToEdge attaches it to a root view.
 */
package com.torrolin.videosplitter.utility;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsListener implements OnApplyWindowInsetsListener {

    @NonNull
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
        return WindowUtils.applyInsets(v, insets);
    }
}
