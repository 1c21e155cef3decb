/*
 * Hosts the video selection screen and serves as the PickerView that VideoPickerPresenter drives.
 * onCreate sets up the window, inflates the layout through initViews, builds the presenter with
 * this activity, and attaches a banner ad when the application is a MainApplication. The presenter
 * places its media picker view into this screen's container. Clicks and back presses go to the
 * presenter, which calls back into showEditor, closeEditor, showErrorDialog and goBack. On each
 * resume, a permission panel is shown or hidden from the current media grants, and a three-page
 * tutorial panel is paged with the step field.
 */
package com.torrolin.videosplitter.videoselection;

import ads.manager.AdController;

import app.media.DeviceInfo;
import app.media.PermissionUtils;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.torrolin.videosplitter.R;
import com.torrolin.videosplitter.main.MainApplication;
import com.torrolin.videosplitter.utility.AdPlacement;

import com.torrolin.videosplitter.utility.InsetsListener;
import selection.PickerPresenter;
import selection.PickerView;

public class SelectVideoActivity extends AppCompatActivity implements PickerView {
    /**
     * Built in onCreate only after initViews has registered the click listeners, so every listener
     * checks it for null before forwarding.
     */
    private PickerPresenter presenter;
    private View placeholderView;
    private LinearLayout editorLayout;
    private ImageView mainIcon;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private ImageView iconOne;
    private ImageView iconTwo;
    private ImageView iconThree;
    private LinearLayout optionsLayout;
    private TextView messageText;
    /**
     * Current tutorial page. The prev and next listeners keep it within 0..2, and it is not reset
     * when the editor closes, so reopening shows the last page seen.
     */
    private int step = 0;
    private Typeface typeface;
    private RelativeLayout permissionLayout;
    private TextView chooseButton;
    private TextView settingsButton;
    private ImageButton closeButton;
    /**
     * Set only when the application object is a MainApplication. While it is null, all banner
     * handling below is skipped.
     */
    private MainApplication app = null;
    /**
     * Created in onCreate and paused and resumed with the activity. Once the app reports ad-free,
     * onResume removes it and sets it to null, so later lifecycle calls skip it.
     */
    private AdController bannerAd = null;
    /**
     * Called from onResume when a video grant or a user-selected visual media grant is present.
     */
    public void hidePermissionLayout() {
        permissionLayout.setVisibility(View.GONE);
    }



    /**
     * Resolves every view field, so it must run before any other method touches the views. The
     * listeners forward to the presenter only once it exists.
     */
    public void initViews() {

        // This must follow the requestWindowFeature call in onCreate, because a window feature
        // cannot be requested after content has been set.
        setContentView(R.layout.activity_select_video);

        placeholderView = findViewById(R.id.placeholder_view);
        editorLayout = findViewById(R.id.editor_layout);
        mainIcon = findViewById(R.id.main_icon);
        prevButton = findViewById(R.id.prev_button);
        nextButton = findViewById(R.id.next_button);
        iconOne = findViewById(R.id.icon_one);
        iconTwo = findViewById(R.id.icon_two);
        iconThree = findViewById(R.id.icon_three);
        optionsLayout = findViewById(R.id.options_layout);
        messageText = findViewById(R.id.message_text);
        permissionLayout = findViewById(R.id.permission_layout);
        chooseButton = findViewById(R.id.choose_button);
        settingsButton = findViewById(R.id.settings_button);
        closeButton = findViewById(R.id.close_button);

        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.onChooseClicked();
                }
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.onSettingsClicked();
                }
            }
        });
        // Tapping the options area opens the app's system settings through the presenter.
        optionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.onOptionsClicked();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.onCloseClicked();
                }
            }
        });

    }
    public void showPermissionLayout() {
        permissionLayout.setVisibility(View.VISIBLE);
    }



    /**
     * Calls the superclass handling directly rather than this class's onBackPressed, which only
     * forwards to the presenter and so would never leave the screen.
     */
    @Override
    public void goBack() {
        super.onBackPressed();
    }


    /**
     * Returns true only when the editor was visible and is now hidden, which lets the presenter
     * consume a back press. Returns false when nothing changed.
     */
    @Override
    public boolean closeEditor() {
        if (editorLayout.getVisibility() == View.VISIBLE) {
            editorLayout.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
            return true;
        } else {
            return false;
        }
    }
    @Override
    public void showEditor() {
        editorLayout.setVisibility(View.VISIBLE);
        placeholderView.setVisibility(View.GONE);

        // Redraws the panel for the remembered step before it is seen.
        updateStep(step);

        // The listeners are set again on every showEditor call; each call replaces the previous
        // listener rather than adding another.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (step > 0) {
                    step--;
                    updateStep(step);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upper bound 2 matches the last case in updateStep. For example, from step 1
                // next moves to 2, and updateStep then hides the next button.
                if (step < 2) {
                    step++;
                    updateStep(step);
                }
            }
        });

        optionsLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Shows a dialog that cannot be cancelled, so the user must press a button. When isExit is
     * true, OK also finishes the activity; the presenter passes true when an encode service is
     * already running.
     */
    @Override
    public void showErrorDialog(String message, final boolean isExit) {
        final Dialog errorDialog = new Dialog(this,
                android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        errorDialog.setContentView(R.layout.popup_dialog);
        errorDialog.setCancelable(false);
        TextView disabledText=errorDialog.findViewById(R.id.disabledText);
        disabledText.setTypeface(typeface);
        TextView popUpText=errorDialog.findViewById(R.id.popUpText);
        popUpText.setText(message);
        popUpText.setTypeface(typeface);

        Button popUpButton=errorDialog.findViewById(R.id.popUpButton);
        Button reportButton=errorDialog.findViewById(R.id.reportButton);
        // The report button appears only when the message equals the not_support_file string,
        // which the presenter sends when both video checks fail. Any other message hides it.
        if(message.equals(getResources().getString(R.string.not_support_file))){
            reportButton.setVisibility(View.VISIBLE);
            reportButton.setText(getResources().getString(R.string.report));
        }
        else
            reportButton.setVisibility(View.GONE);
        popUpButton.setTypeface(typeface);
        popUpButton.setText(getResources().getString(R.string.ok));
        popUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                if (isExit) {
                    SelectVideoActivity.this.finish();
                }
            }
        });
        // Dismisses the dialog before the presenter opens an email with the collected log.
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                if (presenter != null) {
                    presenter.onReportClicked();
                }
            }
        });

        errorDialog.show();
    }

    @Override
    public void setDisplayMediaPickerView(View view) {
        FrameLayout mediaPickerContainer = findViewById(R.id.media_picker_container);
        mediaPickerContainer.addView(view);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does not call super, so a back press does nothing until the presenter exists. The presenter
     * decides between closing the editor and closing the picker, and leaving the screen happens
     * through goBack.
     */
    @Override
    public void onBackPressed() {
        if (presenter != null) {
            presenter.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.transparent_color));

        // On API 35 and above the window draws edge to edge with transparent, light-styled bars.
        // Older versions instead drop the title and go fullscreen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Enable edge-to-edge support for Android 15+
            WindowCompat.setDecorFitsSystemWindows(window, false);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.transparent_color));
            WindowInsetsControllerCompat windowInsetsController =
                    new WindowInsetsControllerCompat(window, window.getDecorView());
            windowInsetsController.setAppearanceLightStatusBars(true);
            windowInsetsController.setAppearanceLightNavigationBars(true);
        } else {

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


        initViews();

        // On API 35 and above, a fixed 24dp top and 16dp bottom padding serves as the starting
        // layout. The inset listener is then registered and insets are requested again so that it
        // gets a pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View rootView = findViewById(R.id.root_view);

            // Apply initial padding for system bars
            int statusBarHeight = DeviceInfo.dpToPx(this, 24.0f); // 24dp for status bar
            int navigationBarHeight = DeviceInfo.dpToPx(this, 16.0f); // 16dp for navigation bar

            rootView.setPadding(0, statusBarHeight, 0, navigationBarHeight);
            ViewCompat.setOnApplyWindowInsetsListener(rootView, new InsetsListener());
            ViewCompat.requestApplyInsets(rootView);
        }

        if(getApplication() instanceof MainApplication){
            app = ((MainApplication) getApplication());
        }

        // Loaded before the presenter is built; showErrorDialog applies it to the dialog text and
        // button.
        typeface = Typeface.createFromAsset(getResources().getAssets(),"font1.ttf");

        // The builder needs this activity as a Context, a PickerView and an AppCompatActivity.
        // Construction registers a permission launcher, which must happen before the activity
        // starts, and inserts the picker view, so initViews must already have run.
        presenter = VideoPickerPresenter.builder(this)
                .build();

        // The ad config chooses the type for the top banner placement, and the ad manager attaches
        // the banner to banner_container.
        if(app!=null){
            int adType = app.adConfig.getAdType(AdPlacement.SELECT_VIDEO_ACTIVITY_TOP_BANNER, 0);
            bannerAd  = app.adManager.createBannerAd(findViewById(R.id.banner_container), adType, true);
        }
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed first, then the presenter drops its references to this activity.
        super.onDestroy();
        if (bannerAd != null)
            bannerAd.destroy();

        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerAd != null)
            bannerAd.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Either a full video grant or a partial user-selected visual media grant counts as
        // access, so a user who allowed only some videos still has the panel hidden.
        if (PermissionUtils.isMediaPermissionGranted(this, PermissionUtils.PermissionType.VIDEO)
                || PermissionUtils.isMediaPermissionGranted(this, PermissionUtils.PermissionType.MEDIA_VISUAL_USER_SELECTED)) {
            hidePermissionLayout();
        } else {
            showPermissionLayout();
        }

        // Ad-free status is checked on every resume, so if it becomes true during the session the
        // banner is removed at the next resume and never recreated in this activity.
        if(app != null && app.isAdFree()){
            if (bannerAd != null){
                bannerAd.remove();
                bannerAd = null;
            }
        }
        else{
            if (bannerAd != null)
                bannerAd.resume();
        }

        // The presenter's onResume runs before its onStart here: it first checks for a running
        // encode service, then refreshes the picker.
        if (presenter != null) {
            presenter.onResume();
            presenter.onStart();
        }
    }

    /**
     * Maps steps 0 to 2 to the main icon, the active dot, the message and arrow visibility. Prev
     * is hidden on the first page and next on the last; any other value changes nothing.
     */
    private void updateStep(int step) {
        switch (step) {
            case 0:
                mainIcon.setImageResource(R.drawable.scissor_icon);
                iconOne.setImageResource(R.drawable.circle_icon_active);
                iconTwo.setImageResource(R.drawable.circle_icon_inactive);
                iconThree.setImageResource(R.drawable.circle_icon_inactive);
                messageText.setText(R.string.edit_video_cut);

                prevButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                mainIcon.setImageResource(R.drawable.merge_icon);
                iconOne.setImageResource(R.drawable.circle_icon_inactive);
                iconTwo.setImageResource(R.drawable.circle_icon_active);
                iconThree.setImageResource(R.drawable.circle_icon_inactive);
                messageText.setText(R.string.edit_video_merge);

                prevButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                mainIcon.setImageResource(R.drawable.reverse_icon);
                iconOne.setImageResource(R.drawable.circle_icon_inactive);
                iconTwo.setImageResource(R.drawable.circle_icon_inactive);
                iconThree.setImageResource(R.drawable.circle_icon_active);
                messageText.setText(R.string.edit_video_split);

                prevButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * @param view View to which we want to apply window insets.
     * @param windowInsets Insets to apply.
     * @return WindowInsets applied to system UI elements.
     */
    @NonNull
    private static WindowInsetsCompat applyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat windowInsets) {
        // Padding is set only when both the top and bottom system-bar insets are positive. For
        // example, a top of 0 with a bottom of 48 leaves the existing padding in place. The insets
        // are returned unconsumed, so child views still receive them.
        Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        int topInset = systemBars.top;
        int bottomInset = systemBars.bottom;

        if (topInset > 0 && bottomInset > 0) {
            view.setPadding(systemBars.left, topInset, systemBars.right, bottomInset);
        }

        return windowInsets;
    }
    /**
     * Has the shape of an inset-listener callback and delegates to applyWindowInsets.
     */
    public static WindowInsetsCompat insetsListener(View v, WindowInsetsCompat windowInsets) {
        return applyWindowInsets(v, windowInsets);
    }

}
