/*
 * Stores the SplittedVideos activity given at construction. When the launched screen finishes, it
 * passes that activity and the ActivityResult to the static SplittedVideos.forwardActivityResult.
 */
package listeners;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.torrolin.videosplitter.video.SplittedVideos;

/**
 * Hands the premium screen's result back to SplittedVideos.
 */
public final class SplittedVideosResultCallback implements ActivityResultCallback<ActivityResult> {

    private final SplittedVideos activity;

    public SplittedVideosResultCallback(SplittedVideos activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        SplittedVideos.forwardActivityResult(activity, result);
    }
}
