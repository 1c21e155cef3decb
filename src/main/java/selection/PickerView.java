package selection;

import android.view.View;

/**
 * The video picker screen as its presenter drives it.
 */
public interface PickerView {

    void setDisplayMediaPickerView(View view);

    void showErrorDialog(String message, boolean isExit);

    /**
     * Returns true when the help panel was open and is now closed.
     */
    boolean closeEditor();

    void showEditor();

    void goBack();
}
