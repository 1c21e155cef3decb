package app.mediapicker.host;

import android.view.View;

/**
 * Callbacks the picker uses to go back, to colour the picker's container, to show messages and to
 * hand over its view.
 */
public interface MediaPickerHost {
    void goBack();
    void setPickerBackgroundColor(int color);
    void showMessage(String message);
    void setPickerBackgroundResource(int resId);
    void setDisplayMediaPickerView(View mediaPickerView);

}
