package app.mediapicker.host;

import android.view.View;

/**
 * Callbacks the picker uses to report readiness, selection count and messages, and to hand over
 * its view.
 */
public interface MediaPickerHost {
    void onPickerReady();
    void setSelectedCount(int count);
    void showMessage(String message);
    void setMaxSelection(int maxSelection);
    void setDisplayMediaPickerView(View mediaPickerView);

}
