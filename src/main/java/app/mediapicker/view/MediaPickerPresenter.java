package app.mediapicker.view;

import android.net.Uri;
import android.view.View;

import java.util.ArrayList;

/**
 * Takes the view's button clicks and the host's load and refresh calls, and supplies the picker view.
 */
public interface MediaPickerPresenter {

    void onDestroy();

    View getView();

    void onCloseClicked();

    void refresh();

    void showFolders();

    void onGoogleClicked();

    /**
     * Reports selection changes from the presenter back to its owner.
     */
    public interface PresenterListener {
        void onPickerOpened();

        void onImageSelected(Uri uri, boolean addItem);

        void onMaxItemsExceeded(int position);

        void onSelectionCleared();

        void onImagesSelected(ArrayList<Uri> selectedPhotos);

        void onMaxSelectionsExceeded(int position);
    }
}
