/*
 * Receives the result of a multiple-permission request, a map from permission name to whether it
 * was granted, and passes it with the stored presenter to the presenter's static handler.
 */
package selection;

import androidx.activity.result.ActivityResultCallback;

import com.torrolin.videosplitter.videoselection.VideoPickerPresenter;

import java.util.Map;

/**
 * Hands the media permission result to the picker's presenter.
 */
public final class PermissionResultCallback implements ActivityResultCallback<Map<String, Boolean>> {

    private final VideoPickerPresenter presenter;

    public PermissionResultCallback(VideoPickerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityResult(Map<String, Boolean> result) {
        VideoPickerPresenter.handlePermissionsResult(presenter, result);
    }
}
