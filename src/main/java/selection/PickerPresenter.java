package selection;

/**
 * What the video picker screen forwards to its presenter: its buttons, Back and its lifecycle.
 */
public interface PickerPresenter {

    void onChooseClicked();

    void onSettingsClicked();

    void onOptionsClicked();

    void onCloseClicked();

    void onReportClicked();

    void onBackPressed();

    void onResume();

    void onStart();

    void onDestroy();
}
