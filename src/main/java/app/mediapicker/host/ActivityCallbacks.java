/*
 * Callbacks a host forwards on picker dismissal, activity results and destruction.
 */
package app.mediapicker.host;

import android.content.Intent;

public interface ActivityCallbacks {
    void onPickerDismissed();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onDestroy();
}
