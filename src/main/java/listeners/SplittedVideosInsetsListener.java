/*
 * Forwards each window-insets dispatch for the view to the static SplittedVideos.applyInsets and
 * returns whatever insets that call returns to the system.
 */
package listeners;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.torrolin.videosplitter.video.SplittedVideos;

/**
 * Pads SplittedVideos' main layout by the system bars, through SplittedVideos.applyInsets.
 */
public final class SplittedVideosInsetsListener implements OnApplyWindowInsetsListener {

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
        return SplittedVideos.applyInsets(v, insets);
    }
}
