/*
 * Shows a finished video, either one just split or one picked from the saved list, and lets the
 * user share it, rate the app or send feedback, with ads for users who are not premium. onCreate
 * sets up the window, preferences and application object, then initViews picks the media Uri from
 * the "WhichActivity" extra and wires the views. onResume builds playback from that Uri and
 * onPause releases it. Sharing passes through an interstitial whose close callback hands the file
 * to ShareUtils. A "feedBack" preference swaps the feedback tabs for the ad area, and a
 * "savingCount" preference starts the review flow.
 */
package com.torrolin.videosplitter.video;

import ads.manager.AdController;
import ads.manager.MoreAppsAd;

import app.media.DeviceInfo;
import app.media.MediaStoreHelper;
import app.media.ShareUtils;

import callbacks.AdCallbacks;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.torrolin.videosplitter.R;
import com.torrolin.videosplitter.main.MainActivity;
import com.torrolin.videosplitter.main.MainApplication;
import com.torrolin.videosplitter.main.PremiumActivity;
import com.torrolin.videosplitter.utility.AdPlacement;
import com.torrolin.videosplitter.utility.CrashLogger;

import playback.PlayerController;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener, AdCallbacks {

    private StyledPlayerView playerView;
    private PlayerController playerController;
    private Uri mediaUri = null;
    private Button muteButton;
    private LinearLayout optionsLayout, feedbackOptions;
    /**
     * Parallel arrays indexed by tab: 0 is the like tab, 1 the rate tab and 2 the share tab.
     * onClick, selectPanel and selectTabLabel rely on this order.
     */
    private View[] tabBackgrounds = new View[3];
    private RelativeLayout[] tabPanels = new RelativeLayout[3];
    private TextView[] tabLabels = new TextView[3];
    private Typeface font;
    private RelativeLayout adContainer;
    /**
     * Cancelled when arriving from a split; it only clears a notification that was posted with
     * this same id.
     */
    private int notificationId = 115;
    /**
     * Both refer to "MY_PREFS_NAME". Writes use commit(), so new savingCount and feedBack values
     * are on disk before the next read.
     */
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    /**
     * Stored in onPause from the player and checked in onResume, so a video paused before leaving
     * stays paused on return.
     */
    private boolean playWhenReady = true;
    private ReviewManager reviewManager;
    private ReviewInfo reviewInfo;
    private String whichActivity;
    /**
     * Set by the mute listeners and reapplied in onResume, because playback is reinitialized
     * there.
     */
    private boolean muted = false;
    private ActivityResultLauncher<Intent> premiumLauncher;


    private TextView upgradeText;

    /**
     * Null when the application is not a MainApplication. Each ad and premium check tests it
     * first, and without it there are no ads and sharing starts at once.
     */
    @Nullable
    private MainApplication app = null;

    /**
     * The bottom banner. It is created only when feedback is done and the app object exists, and
     * it is removed and set to null once the user is premium.
     */
    private AdController adController = null;

    /**
     * Pads the top bar with the system bar insets, keeping its own bottom padding, only when both
     * the top and bottom insets are non-zero. Otherwise the dp padding set in onCreate stays. The insets are returned unconsumed, so child
     * views still receive them.
     */
    private static WindowInsetsCompat applySystemInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

        int top = bars.top;
        int bottom = bars.bottom;

        if (top > 0 && bottom > 0) {
            view.setPadding(
                    bars.left,
                    top,
                    bars.right,
                    view.getPaddingBottom()
            );
        }

        return insets;
    }

    /**
     * Result of PremiumActivity opened by onGoPro; only RESULT_OK with data continues on to the
     * share.
     */
    private void onLauncherResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK
                && result.getData() != null) {
            onInterstitialClosed();
        }
    }

    /**
     * A failed request is dropped, and no review is shown.
     */
    private void onReviewInfoReady(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            reviewInfo = task.getResult();
            launchReviewFlow();
        }
    }

    /**
     * The outcome of the review flow is not acted on.
     */
    private static void onReviewDone(Task<Void> ignored) {
    }

    //Feedback and review functionality

    private void sendFeedbackEmail() {

        final String appName = getResources().getString(R.string.app_name_title);
        final String version = "V3.9 32";

        final String recipient = getResources().getString(R.string.feedbackEmailId);

        final String subject = appName + version;
        final String message = getResources().getString(R.string.emailDialogMessgae);

        // The subject is the app title directly followed by a version string. Subject and body go
        // through Uri.encode so spaces and symbols do not break the mailto query.
        final String mailto = "mailto:" + recipient +
                "?cc=" + "" +
                "&subject=" + Uri.encode(subject) +
                "&body=" + Uri.encode(message);

        // ACTION_SENDTO with a mailto Uri targets apps that handle email.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse(mailto));

        // Request code 2299 is shared with the rate action, and onActivityResult uses it to hide
        // the feedback tabs. If no mail app is installed, ActivityNotFoundException is caught, a
        // toast is shown and the error is logged.
        try {
            startActivityForResult(emailIntent, 2299);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.pleaseDownloadMail), Toast.LENGTH_SHORT).show();
            CrashLogger crashLogger = new CrashLogger();
            crashLogger.onError(e, "Exception");
        }
    }

    /**
     * Does nothing until onReviewInfoReady has stored a ReviewInfo.
     */
    private void launchReviewFlow() {
        if (reviewInfo != null) {
            reviewManager.launchReviewFlow(this, reviewInfo)
                    .addOnCompleteListener(ShareActivity::onReviewDone);
        }
    }


    //General functionality

    public void initViews() {

        // Needs prefs, prefsEditor and app already set by onCreate. The font is loaded from assets
        // and used for the upgrade label.
        font = Typeface.createFromAsset(getResources().getAssets(), "font1.ttf");
        playerView = findViewById(R.id.play_video_player_view);
        muteButton = findViewById(R.id.worldPlayerMuteUnmuteButton);
        upgradeText = findViewById(R.id.add_removal);
        adContainer = findViewById(R.id.addremovelayout);

        upgradeText.setTypeface(font);

        // Created here so the mute listener has a player before the first onResume.
        playerController = new PlayerController(this);

        whichActivity = getIntent().getStringExtra("WhichActivity");

        // Without the extra the activity finishes and the return skips all view wiring, though
        // onCreate still continues after this call.
        if (whichActivity == null) {
            Toast.makeText(this, getResources().getString(R.string.sharingError), Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }


        if (whichActivity.equals("split")) {

            // A split passes the file as a "uri" string extra and a saved video passes it as the
            // intent data. Any other value leaves mediaUri null, so onResume never starts
            // playback.
            mediaUri = Uri.parse(getIntent().getStringExtra("uri"));

            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);

            // commit() writes synchronously, so onCreate's check right after initViews sees the
            // new count. On the second split visit it goes from 1 to 2, and the review request
            // starts.
            int count = prefs.getInt("savingCount", 0);
            prefsEditor.putInt("savingCount", count + 1);
            prefsEditor.commit();

        } else if (whichActivity.equals("saved")) {
            mediaUri = getIntent().getData();
        }

        findViewById(R.id.shareActivityBackButton).setOnClickListener(this);
        findViewById(R.id.homeNavigationButton).setOnClickListener(this);
        findViewById(R.id.shareActivityShareButton).setOnClickListener(this);
        findViewById(R.id.rate_app).setOnClickListener(this);


        // The button starts in the unmuted state; the mute listeners swap its icon and listener
        // together.
        muteButton.setBackgroundResource(R.drawable.follow_speaker);
        muteButton.setOnClickListener(muteListener);

        // Hide ad UI if premium
        if (app != null && app.isPremium()) {
            // Premium hides both ad areas up front. The banner below is still created if feedback
            // is done, and onResume then removes it.
            adContainer.setVisibility(View.GONE);
            findViewById(R.id.removeAdsLayout).setVisibility(View.GONE);
        }

        // Share option click listeners
        findViewById(R.id.ivShareToTiktok).setOnClickListener(this);
        findViewById(R.id.ivShareToFacebook).setOnClickListener(this);
        findViewById(R.id.ivShareToTwitter).setOnClickListener(this);
        findViewById(R.id.ivShareToSnapchat).setOnClickListener(this);
        findViewById(R.id.ivShareToYoutube).setOnClickListener(this);
        findViewById(R.id.ivShareToInstagram).setOnClickListener(this);

        tabBackgrounds[0] = findViewById(R.id.defaultTabBackgroundOne);
        tabBackgrounds[1] = findViewById(R.id.defaultTabBackgroundTwo);
        tabBackgrounds[2] = findViewById(R.id.defaultTabBackgroundThree);

        tabLabels[0] = findViewById(R.id.tab1Text);
        tabLabels[1] = findViewById(R.id.tab2Text);
        tabLabels[2] = findViewById(R.id.tab3Text);

        tabPanels[0] = findViewById(R.id.like_app_layout);
        tabPanels[1] = findViewById(R.id.rate_app_layout);
        tabPanels[2] = findViewById(R.id.share_app_layout);

        tabPanels[0].setOnClickListener(this);
        tabPanels[1].setOnClickListener(this);
        tabPanels[2].setOnClickListener(this);

        feedbackOptions = findViewById(R.id.feedbackOptions);
        optionsLayout = findViewById(R.id.videoOptions);

        // Once any feedback action has set "feedBack", the feedback tabs stay hidden. The bottom
        // area then shows a banner whose ad type is read from SHARE_ACTIVITY_BOTTOM_BANNER,
        // defaulting to 0.
        if (prefs.getBoolean("feedBack", false)) {
            feedbackOptions.setVisibility(View.GONE);
            findViewById(R.id.rel_addremove_layout_bottom).setVisibility(View.VISIBLE);
            if (app != null) {
                int shareActivityBottomBanner = app.adPreferences.getInt(AdPlacement.SHARE_ACTIVITY_BOTTOM_BANNER, 0);
                adController = app.adManager.createBannerAd(findViewById(R.id.adBannerContainer), shareActivityBottomBanner, false);
            }
        } else {
            feedbackOptions.setVisibility(View.VISIBLE);
            findViewById(R.id.rel_addremove_layout_bottom).setVisibility(View.GONE);
        }

        findViewById(R.id.share_app_play).setOnClickListener(this);
        findViewById(R.id.share_app_email).setOnClickListener(this);
        findViewById(R.id.share_app_star).setOnClickListener(this);

        upgradeText.setOnClickListener(premiumListener);
    }

    /**
     * Shows the panel whose view id matches and hides the other two; an id that matches none hides
     * all three.
     */
    public void selectPanel(int id) {
        for (int index = 0; index < tabPanels.length; index++) {
            if (tabPanels[index].getId() == id) {
                tabPanels[index].setVisibility(View.VISIBLE);
            } else {
                tabPanels[index].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Colors the label with the matching id as selected and the others as not selected, matching
     * by view id in the same way as selectPanel.
     */
    public void selectTabLabel(int id) {
        for (int index = 0; index < tabLabels.length; index++) {
            if (tabLabels[index].getId() == id) {
                tabLabels[index].setTextColor(ContextCompat.getColor(this, R.color.selectOptionText));
            } else {
                tabLabels[index].setTextColor(ContextCompat.getColor(this, R.color.nonSelectOptionText));
            }
        }
    }

    /**
     * AdCallbacks hook that opens PremiumActivity through premiumLauncher, so its result arrives
     * in onLauncherResult rather than in onActivityResult.
     */
    @Override
    public void onGoPro() {
        Intent intent = new Intent(ShareActivity.this, PremiumActivity.class);
        intent.putExtra("showRewardVideoDialog", false);
        premiumLauncher.launch(intent);
    }

    /**
     * End of the share path, reached after the interstitial closes, at once when there is no app
     * object, or after an OK result from PremiumActivity. The video's Uri and the premium flag go
     * to ShareUtils.
     */
    @Override
    public void onInterstitialClosed() {
        boolean isPremium = app != null && app.isPremium();
        String appName = getResources().getString(R.string.app_name_title);
        String shareMessage = getResources().getString(R.string.shareMessage) + ". \n" + getResources().getString(R.string.shareMessage2) + "\n\n";
        ShareUtils.shareMedia(this, mediaUri, appName, shareMessage, isPremium, MediaStoreHelper.MediaType.VIDEO, new CrashLogger());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2299 comes back from both the feedback email and the store rating page. In either case
        // the feedback tabs give way to the bottom layout, and no banner is created here.
        if (requestCode == 2299) {
            feedbackOptions.setVisibility(View.GONE);
            findViewById(R.id.rel_addremove_layout_bottom).setVisibility(View.VISIBLE);
        }

        // 1923 comes from premiumListener; ads are removed only if the user is premium by now.
        if (requestCode == 1923) {

            if (app != null && app.isPremium()) {

                if (adController != null) {
                    adController.removeAd();
                    this.adController = null;
                }

                adContainer.setVisibility(View.GONE);
                findViewById(R.id.removeAdsLayout).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.shareActivityBackButton:
                finish();
                break;

            case R.id.homeNavigationButton:
                Intent mainActivityIntent = new Intent(getApplicationContext(), MainActivity.class);
                // NEW_TASK with CLEAR_TASK clears the task, so pressing back from MainActivity
                // does not return here.
                mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.startActivity(mainActivityIntent);
                this.finish();
                break;

            case R.id.rate_app:

                // Opens the developer's page on the store, with the id taken from a string
                // resource.
                String catPlay = "https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.catPlay);

                Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                storeIntent.setData(Uri.parse(catPlay));
                startActivity(storeIntent);

                break;

            case R.id.shareActivityShareButton:

                // The activity passes itself as the callback, so sharing continues through
                // onInterstitialClosed after the interstitial. Without the application object it shares at
                // once.
                if (app != null) {
                    // The ad type comes from SHARE_ACTIVITY_INTERSTITIAL, defaulting to 0.
                    int shareActivityInterstitial = app.adPreferences.getInt(AdPlacement.SHARE_ACTIVITY_INTERSTITIAL, 0);
                    app.adManager.showInterstitialAd(this, shareActivityInterstitial, this);

                } else {
                    onInterstitialClosed();
                }
                break;

            // Behaves the same as share_app_email. The flag is committed before the mail app
            // opens, so the next visit hides the feedback tabs even if no email is sent.
            case R.id.share_app_play:
                prefsEditor.putBoolean("feedBack", true);
                prefsEditor.commit();

                sendFeedbackEmail();

                break;

            // Rating also counts as feedback. The store page opens with request code 2299, so the
            // tabs are swapped on return.
            case R.id.share_app_star:
                prefsEditor.putBoolean("feedBack", true);
                prefsEditor.commit();

                String appPackageName = this.getPackageName();

                Intent rateAppIntent = new Intent(Intent.ACTION_VIEW);
                rateAppIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));

                this.startActivityForResult(rateAppIntent, 2299);

                break;

            case R.id.share_app_email:
                prefsEditor.putBoolean("feedBack", true);
                prefsEditor.commit();

                sendFeedbackEmail();

                break;

            // The six share icons come in pairs, and each pair hides the options row and opens one
            // tab. These two open tab 0, the like panel, with its highlighted background.
            case R.id.ivShareToFacebook:
            case R.id.ivShareToYoutube:
                optionsLayout.setVisibility(View.GONE);
                tabBackgrounds[0].setBackgroundResource(R.drawable.yellow2_button_new);
                tabBackgrounds[1].setBackgroundResource(R.drawable.gray2_button_new);
                tabBackgrounds[2].setBackgroundResource(R.drawable.brown2_button_new);
                selectTabLabel(R.id.tab1Text);
                selectPanel(R.id.like_app_layout);
                break;

            // These two select tab 2, the share panel.
            case R.id.ivShareToTwitter:
            case R.id.ivShareToInstagram:
                optionsLayout.setVisibility(View.GONE);
                tabBackgrounds[0].setBackgroundResource(R.drawable.tab1_default_button);
                tabBackgrounds[1].setBackgroundResource(R.drawable.gray2_button_new);
                tabBackgrounds[2].setBackgroundResource(R.drawable.tab3_selected_button);
                selectTabLabel(R.id.tab3Text);
                selectPanel(R.id.share_app_layout);
                break;

            // These two select tab 1, the rate panel.
            case R.id.ivShareToTiktok:
            case R.id.ivShareToSnapchat:
                optionsLayout.setVisibility(View.GONE);
                tabBackgrounds[0].setBackgroundResource(R.drawable.tab1_default_button);
                tabBackgrounds[1].setBackgroundResource(R.drawable.tab2_selected_button);
                tabBackgrounds[2].setBackgroundResource(R.drawable.brown2_button_new);
                selectTabLabel(R.id.tab2Text);
                selectPanel(R.id.rate_app_layout);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The navigation bar color is set on every API level; the rest of the window setup depends
        // on the version.
        Window window = getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.deep_charcoal));

        // On API 35 and above the layout draws edge to edge and the top bar is padded by hand
        // below. Older versions use a fullscreen window with no title bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {

            WindowCompat.setDecorFitsSystemWindows(window, false);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.deep_charcoal));

            WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, window.getDecorView());
            controller.setAppearanceLightStatusBars(true);
            controller.setAppearanceLightNavigationBars(true);

        } else {
            // requestWindowFeature has to run before setContentView, or the platform throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_video_share);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View topBar = findViewById(R.id.shareActivityTopBar);
            // Base padding of 24dp top and 16dp bottom. applySystemInsets replaces the top and
            // sides once both bars report a size.
            topBar.setPadding(0, DeviceInfo.dpToPx(this, 24.0f), 0, DeviceInfo.dpToPx(this, 16.0f));
            // requestApplyInsets makes the listener run even if the insets were already dispatched
            // before it was set.
            ViewCompat.setOnApplyWindowInsetsListener(topBar, ShareActivity::applySystemInsets);
            ViewCompat.requestApplyInsets(topBar);
        }

        // The cast is guarded, so under another Application class the activity runs without ads or
        // premium checks.
        if (getApplication() instanceof MainApplication) {
            app = (MainApplication) getApplication();
        }

        // Must come before initViews, which reads savingCount and feedBack through these.
        prefsEditor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
        prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);

        initViews();

        // Registered in onCreate, because the activity result API requires registration before the
        // activity is started.
        premiumLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onLauncherResult
        );

        // Style for the native ad in the bottom layout: colors from resources and the same asset
        // font as the labels.
        MoreAppsAd.AdStyle adStyle = new MoreAppsAd.AdStyle();

        adStyle.backgroundColor = getResources().getColor(R.color.videoListActivityBackground);
        adStyle.fontPath = "font1.ttf";
        adStyle.titleTextColor = getResources().getColor(R.color.videoListFrameColor);
        adStyle.textColor = getResources().getColor(R.color.videoListFrameColor);
        adStyle.itemBackgroundColor = getResources().getColor(R.color.addAttritueText);

        // Call the method to display the ads.
        if (app != null) {
            app.adManager.showNativeAd(this, findViewById(R.id.rel_addremove_layout_bottom), adStyle);
        }

        // The review request needs a count of at least 2, which initViews has just updated. From
        // then on every split visit asks again, and the review API itself decides whether a dialog
        // appears.
        if ("split".equals(whichActivity)) {
            int count = prefs.getInt("savingCount", 0);
            if (count >= 2) {
                reviewManager = ReviewManagerFactory.create(this);

                reviewManager.requestReviewFlow()
                        .addOnCompleteListener(this::onReviewInfoReady);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner and the player, and sets the player field to null after release.
        if (adController != null) {
            adController.destroy();
        }
        if (playerController != null) {
            playerController.release();
            playerController = null;
        }
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adController != null) {
            adController.pause();
        }
        if (playerController != null) {
            // Read before release so onResume can bring back the same play or pause state.
            playWhenReady = playerController.getPlayWhenReady();
            playerController.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A purchase made while away takes effect here and the banner is removed and dropped;
        // otherwise the banner resumes.
        if (app != null && app.isPremium()) {

            if (adController != null) {
                adController.removeAd();
                this.adController = null;
            }

        } else {

            if (adController != null) {
                adController.resume();
            }
        }

        if (mediaUri != null) {

            // The controller object is kept across pauses. onPause releases it, and initialize
            // rebuilds playback on each resume.
            if (playerController == null) {
                playerController = new PlayerController(this);
            }

            playerController.initialize(this, playerView, mediaUri);
            // Every return to the activity restarts the video from the beginning.
            playerController.seekTo(0L);

            // Mute survives reinitialization only because it is reapplied here.
            if (muted) {
                playerController.setVolume(0.0f);
            }

            if (playWhenReady) {
                playerController.play();
            }
        }
    }
    //MuteUnMute functionality

    View.OnClickListener muteListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Mute
            playerController.setVolume(0.0f);

            // Update UI
            muteButton.setBackgroundResource(R.drawable.follow_unmute);

            // Swap listener
            muteButton.setOnClickListener(unmuteListener);
            // This listener and unmuteListener install each other on the button, so the icon, the
            // listener and muted change together.
            muted = true;
        }
    };

    View.OnClickListener unmuteListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Unmute
            playerController.setVolume(1.0f);

            // Update UI
            muteButton.setBackgroundResource(R.drawable.follow_speaker);

            // Swap listener
            muteButton.setOnClickListener(muteListener);
            // Cleared so onResume no longer silences the rebuilt playback.
            muted = false;
        }
    };

    //Premium

    View.OnClickListener premiumListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent premiumIntent = new Intent(ShareActivity.this, PremiumActivity.class);
            premiumIntent.putExtra("showRewardVideoDialog", false);
            // Uses request code 1923 instead of premiumLauncher, so the result lands in
            // onActivityResult and only hides ads, without starting a share.
            startActivityForResult(premiumIntent, 1923);
        }
    };
}
