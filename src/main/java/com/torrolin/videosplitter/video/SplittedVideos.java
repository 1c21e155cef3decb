/*
 * An activity that lists the videos found in a folder and lets the user open one or share several.
 * The folder name comes from the last segment of the "pathDir" extra. On each resume with an empty
 * list, LoadVideosTask queries the folder on a background thread and fills a three-column grid. A
 * tap outside selection mode stores pendingUri and asks for an interstitial ad, and
 * onInterstitialClosed then opens ShareActivity with it. A long press enters selection mode:
 * selectedUris, its horizontal list, the count text and the bottom bar stay in step through
 * addSelected, removeSelected and updateSelectedCount. The bottom button shares every readable
 * selected file as a FileProvider URI, and the banner ad follows the pause, resume and destroy
 * callbacks.
 */
package com.torrolin.videosplitter.video;

import ads.manager.AdController;

import app.media.DeviceInfo;
import app.media.MediaStoreHelper;
import app.media.ShareUtils;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.videosplitter.R;
import com.torrolin.videosplitter.main.MainApplication;
import com.torrolin.videosplitter.main.PremiumActivity;
import com.torrolin.videosplitter.utility.AdPlacement;
import com.torrolin.videosplitter.utility.CrashLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import callbacks.AdCallbacks;

import adapters.SelectedVideosAdapter;
import adapters.SpacingItemDecoration;
import adapters.VideoGridAdapter;

import listeners.SplittedVideosInsetsListener;
import listeners.SplittedVideosResultCallback;

public class SplittedVideos extends AppCompatActivity implements AdCallbacks
{
    ImageButton backButton;
    TextView titleText;
    String whichActivity;
    Animation fadeInAnimation, fadeOutAnimation;
    Typeface fontTypeface;
    /**
     * Must match the id, together with the "videoSplit" tag, that onCreate cancels when the screen
     * is opened from a split or from a notification.
     */
    int notificationId = 115;
    private RecyclerView selectedRecycler;
    /**
     * Only the text after the last "/" is used, to name a subfolder of the splitted_videos_dir
     * resource.
     */
    String pathDir = null;

    private RecyclerView videoRecycler;
    private VideoGridAdapter videoAdapter;
    private List videoList;
    /**
     * Decides what a tap on the grid does. When false, the tap opens the video; when true, the tap
     * adds the video to the selection. It is set by a long press or by splitMode 0, and it is
     * cleared only when the selection becomes empty.
     */
    private boolean hasSelection = false;
    /**
     * Read from the "splitMode" extra and -1 when that is absent. The value 0 selects every loaded
     * video as soon as the grid is shown.
     */
    private int splitMode = -1;
    private MainApplication app = null;
    private RelativeLayout hintLayout;
    private ActivityResultLauncher resultLauncher;
    /**
     * The last video tapped outside selection mode. It is never cleared, so any later
     * onInterstitialClosed call, such as one after a successful premium result, opens that same
     * video again.
     */
    private Uri pendingUri = null;

    /**
     * The same list instance is handed to selectedAdapter through setUris after each change, so
     * the adapter and this list must stay in step.
     */
    private List selectedUris;
    private TextView countText;
    private LinearLayout bottomBar;
    private SelectedVideosAdapter selectedAdapter;
    private SelectedVideosAdapter.OnRemoveListener selectedListener;
    private TextView emptyHint;

    /**
     * Pads the view only when both the top and the bottom system-bar insets are positive. For
     * example, a top of 63 px with a bottom of 0 leaves the fixed 24 dp/16 dp padding that
     * onCreate set. The insets are returned unconsumed, so child views still receive them.
     */
    private static WindowInsetsCompat applySystemBarInsets(View insetTarget, WindowInsetsCompat compat) {
        Insets insets = compat.getInsets(WindowInsetsCompat.Type.systemBars());
        int topInset = insets.top;
        int bottomInset = insets.bottom;
        if (topInset > 0 && bottomInset > 0) {
            insetTarget.setPadding(insets.left, topInset, insets.right, bottomInset);
        }
        return compat;
    }

    /**
     * Only RESULT_OK with non-null data counts. In that case it reuses onInterstitialClosed, which
     * opens pendingUri if a video was tapped earlier and does nothing otherwise.
     */
    private void handleLauncherResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            onInterstitialClosed();
        }
    }

    /**
     * Needs selectedUris, emptyHint and selectedRecycler to be assigned first, which is why
     * onCreate calls it only after all three are set. The items are 5 dp apart, and the adapter's
     * remove callback is routed to removeSelected.
     */
    private void setupSelectedList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        selectedRecycler.setLayoutManager(layoutManager);
        selectedRecycler.addItemDecoration(new SpacingItemDecoration(DeviceInfo.dpToPx(this, 5), RecyclerView.HORIZONTAL));
        selectedRecycler.setHasFixedSize(true);
        selectedAdapter = new SelectedVideosAdapter(this);
        selectedListener = new SelectedVideosAdapter.OnRemoveListener() {
            @Override
            public void onRemove(Uri removedUri) {
                removeSelected(removedUri);
            }
        };
        selectedAdapter.setOnRemoveListener(selectedListener);
        selectedAdapter.setUris(selectedUris);
        selectedRecycler.setAdapter(selectedAdapter);
        if (selectedUris.size() >= 1)
            emptyHint.setVisibility(View.GONE);
    }

    /**
     * Only ever turns selection mode off: at a count of zero it clears hasSelection and hides the
     * bottom bar. Turning it on is left to the callers, which set hasSelection and show the bar
     * themselves.
     */
    private void updateSelectedCount() {
        String countString = String.valueOf(selectedUris.size());
        countText.setText(countString);
        if (selectedUris.size() == 0) {
            hasSelection = false;
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * A static entry point so that other classes can pass launcher results into the private
     * handleLauncherResult.
     */
    public static void forwardActivityResult(SplittedVideos activity, ActivityResult result) {
        activity.handleLauncherResult(result);
    }

    /**
     * A public static wrapper around applySystemBarInsets, with the same behaviour: padding only
     * when both bar insets are positive.
     */
    public static WindowInsetsCompat applyInsets(View insetTarget, WindowInsetsCompat compat) {
        return applySystemBarInsets(insetTarget, compat);
    }

    /**
     * Does not check for duplicates itself; both grid callbacks call isSelected first. It then
     * scrolls to the new last item, for example position 2 when three items are selected.
     */
    public void addSelected(Uri uri) {
        selectedUris.add(uri);
        selectedAdapter.setUris(selectedUris);
        if (selectedUris.size() >= 1)
            emptyHint.setVisibility(View.GONE);
        int lastIndex = selectedAdapter.getItemCount() - 1;
        selectedRecycler.smoothScrollToPosition(lastIndex);
        updateSelectedCount();
    }

    /**
     * Matching uses Uri.equals through List.contains. The "already added" toast appears only when
     * the URI is present and toast is true, so callers can also check silently.
     */
    public boolean isSelected(Uri uri, boolean toast) {
        boolean contains = selectedUris.contains(uri);
        if (contains && toast) {
            String toastString = getResources().getString(R.string.file_already_added);
            Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
        }
        return contains;
    }

    /**
     * Removes the first equal URI and shows the empty hint again when nothing is left. The grid is
     * notified in full so its items are bound again. Through updateSelectedCount, an empty
     * selection also leaves selection mode.
     */
    public void removeSelected(Uri uri) {
        selectedUris.remove(uri);
        selectedAdapter.setUris(selectedUris);
        if (selectedUris.size() == 0)
            emptyHint.setVisibility(View.VISIBLE);
        videoAdapter.notifyDataSetChanged();
        updateSelectedCount();
    }

    @Override
    public void onGoPro() {
        Intent intent = new Intent(SplittedVideos.this, PremiumActivity.class);
        intent.putExtra("showRewardVideoDialog", false);
        resultLauncher.launch(intent);
    }

    @Override
    public void onInterstitialClosed() {
        if (pendingUri != null) {
            Intent intent = new Intent(SplittedVideos.this, ShareActivity.class);
            intent.putExtra("WhichActivity", "saved");
            intent.setData(pendingUri);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        // From API 35 the window draws edge to edge, with white, light-styled bars. Below API 35
        // it is full screen without a title instead.
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.white));

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(window, false);

            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            WindowInsetsControllerCompat controller =
                    new WindowInsetsControllerCompat(window, window.getDecorView());

            controller.setAppearanceLightStatusBars(true);
            controller.setAppearanceLightNavigationBars(true);
        }else {
            // requestWindowFeature only takes effect before content is added, so this branch has
            // to run before setContentView.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.splitted_videos_layout);

        // On API 35+, padding of 24 dp at the top and 16 dp at the bottom is applied first. The
        // insets listener can then replace it, and requestApplyInsets starts a pass so that
        // happens without waiting for a layout change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
            View mainLayout = findViewById(R.id.relativeLayout_addFile_main);
            mainLayout.setPadding(0, DeviceInfo.dpToPx(this, 24), 0, DeviceInfo.dpToPx(this, 16));
            ViewCompat.setOnApplyWindowInsetsListener(mainLayout, new SplittedVideosInsetsListener());
            ViewCompat.requestApplyInsets(mainLayout);
        }

        // app stays null when the application is not a MainApplication. Every ad and premium check
        // below is guarded by a null test for that reason.
        if(this.getApplication() instanceof MainApplication)
            app = (MainApplication) this.getApplication();

        // AndroidX requires launchers to be registered before the activity reaches STARTED, so
        // this is done in onCreate.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new SplittedVideosResultCallback(this));

        fontTypeface = Typeface.createFromAsset(getResources().getAssets(), "font1.ttf");
        pathDir = getIntent().getStringExtra("pathDir");
        whichActivity = getIntent().getStringExtra("WhichActivity");
        splitMode = getIntent().getIntExtra("splitMode", -1);

        backButton = findViewById(R.id.imageButton_addFile_backButton);
        titleText = findViewById(R.id.textView_addFile_title);
        videoRecycler = findViewById(R.id.recyclerview_addFile_width_videoList);
        bottomBar = findViewById(R.id.linearLayout_show_width_or_height);
        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        hintLayout = findViewById(R.id.relativeLayout_instruction_layout);
        selectedUris = new ArrayList<>();
        videoList = new ArrayList<>();
        emptyHint = findViewById(R.id.textView_show_empty_text);
        countText = findViewById(R.id.textView_selectedFileNo_showSelectedFileNo);

        // The grid shows three columns.
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(this, 3);
        videoRecycler.setHasFixedSize(true);
        videoRecycler.setLayoutManager(gridLayoutManager);

        // At this point the selection is empty, so this call hides the bottom bar and starts with
        // selection mode off.
        updateSelectedCount();

        selectedRecycler = findViewById(R.id.recyclerView_selected_items);
        setupSelectedList();

        // Screens opened after a split, or from its notification, remove that notification using
        // the same tag and id.
        if (whichActivity != null && (whichActivity.equals("split") || whichActivity.equals("notification")))
        {
            NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            manager.cancel("videoSplit", notificationId);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { finish(); }
        });

        findViewById(R.id.button_merge_selected).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With an empty selection, nothing is shared and only the error toast is shown.
                if (selectedUris.size() > 0)
                {
                    try
                    {
                        final Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.setType("video/*");
                        // message to share
                        if (app != null && !app.isPremium()) {
                            String shareOption = getResources().getString(R.string.watch_video_message1) +
                                    ". \n" + getResources().getString(R.string.share_video_message2);
                            String message = shareOption + "\n\n";
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "" + getResources().getString(R.string.app_name));
                            shareIntent.putExtra(Intent.EXTRA_TEXT, message + "https://play.google.com/store/apps/details?id=" + getPackageName());
                        }
                        // Each selected URI is turned into a file path. URIs with no path, or
                        // whose file is missing or unreadable, are skipped, so the shared list can
                        // be shorter than the selection and can even be empty. The authority
                        // "<package>.provider" must match the FileProvider declared for this app.
                        final ArrayList<Uri> filesPath = new ArrayList<Uri>();
                        for (int i = 0; i < selectedUris.size(); i++) {
                            String path = ShareUtils.getVideoPath(SplittedVideos.this,(Uri)selectedUris.get(i), new CrashLogger());
                            if (path != null) {
                                File fileWithinMyDir = new File(path);
                                if (fileWithinMyDir.exists() && fileWithinMyDir.canRead()) {
                                    final Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", fileWithinMyDir);
                                    // The chooser target is not known in advance, so every
                                    // activity able to handle the intent gets read access to
                                    // each file.
                                    final List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent,
                                            PackageManager.MATCH_DEFAULT_ONLY);
                                    for (ResolveInfo resolveInfo : resInfoList) {
                                        final String packageName = resolveInfo.activityInfo.packageName;
                                        grantUriPermission(packageName, uri,
                                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    }
                                    filesPath.add(uri);
                                }
                            }
                        }
                        // Sent as a ParcelableArrayList extra under EXTRA_STREAM, as
                        // ACTION_SEND_MULTIPLE expects.
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesPath);
                        startActivity(Intent.createChooser(shareIntent, getString(R.string.str_chooser_video_merge)));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        new CrashLogger().onError(e, "Exception");
                    }
                }
                else
                    Toast.makeText(SplittedVideos.this, getResources().getString(R.string.error_you_should_add_at_least_two_files), Toast.LENGTH_SHORT).show();
            }
        });

        if(app != null) {
            // The banner's ad type comes from the ad config for this screen's top-banner
            // placement, with 0 passed as the default.
            int adPlacement = app.adConfig.getAdType(AdPlacement.SPLITTED_VIDEOS_TOP_BANNER, 0);
            bannerAd = app.adManager.createBannerAd(findViewById(R.id.linearLayout_banner_button), adPlacement, true);
        }
    }

    /**
     * Destroys the banner and drops the grid, list and adapter references once the activity ends.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(bannerAd != null)
            bannerAd.destroy();
        if(videoAdapter != null)
            videoAdapter = null;
        if (videoList != null)
            videoList = null;
        if (videoRecycler != null)
            videoRecycler = null;
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Stays null when app is null. It is also set to null after onResume removes the banner for a
     * premium user, so later calls skip it.
     */
    private AdController bannerAd = null;
    @Override
    protected void onPause() {
        super.onPause();
        if(bannerAd != null)
            bannerAd.pause();
    }

    /**
     * The banner is removed for premium users and resumed otherwise. A reload runs whenever
     * videoList is empty. For example, if the first load finds 0 videos, every later resume
     * queries the folder again; a null result sets videoList to null, and after that no reload
     * happens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(app != null && app.isPremium()) {
            if(bannerAd != null) {
                bannerAd.remove();
                bannerAd = null;
            }
        }else {
            if(bannerAd != null)
                bannerAd.resume();
        }
        if (videoList != null) {
            if (videoList.size() == 0) {
                new LoadVideosTask().execute(new String[0]);
            }
        }
    }

    /**
     * A raw AsyncTask. doInBackground delegates to loadVideos on a worker thread, and
     * onPostExecute delegates to showVideos on the UI thread.
     */
    private class LoadVideosTask extends AsyncTask {
        ProgressDialog progressDialog;

        /**
         * A modal, non-cancelable spinner appears before the query starts. showVideos dismisses
         * it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SplittedVideos.this, R.style.AppCompatAlertDialogStyle);
            progressDialog.setMessage(getResources().getString(R.string.LoadingVideo));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        /**
         * Runs on the worker thread and also writes the activity field videoList. For example, a
         * pathDir of "/a/b/Clip1" gives "<splitted_videos_dir>/Clip1"; a pathDir without "/" is
         * used whole, because lastIndexOf returns -1. Only mp4, m4v and mov files are listed,
         * sorted by name in ascending order.
         */
        protected List loadVideos(final String... params) {
            videoList = new ArrayList<Object>();
            final String splittedVideosDir = getResources().getString(R.string.splitted_videos_dir);
            String path = splittedVideosDir + File.separator + pathDir.substring(pathDir.lastIndexOf("/") + 1);
            videoList = MediaStoreHelper.getVideosInFolder(SplittedVideos.this, path, new String[]{"mp4", "m4v", "mov"}, MediaStoreHelper.SortOrder.NAME_ASC, new CrashLogger());
            return videoList;
        }

        /**
         * A null or empty result hides the grid. Any exception or Error raised here is printed and
         * swallowed, leaving the screen as it was at that point.
         */
        protected void showVideos(final List _videoList) {
            super.onPostExecute(_videoList);
            try {
                progressDialog.dismiss();
                if (_videoList == null || _videoList.size() <= 0) {
                    videoRecycler.setVisibility(View.GONE);
                }
                else {
                    videoRecycler.setVisibility(View.VISIBLE);
                    videoAdapter = new VideoGridAdapter(SplittedVideos.this, _videoList);
                    if (videoAdapter != null) {
                        videoAdapter.setOnItemClickListener(new VideoGridAdapter.OnItemClickListener() {
                            @Override
                            public void onItemLongClick(int position, Uri uri) {
                                if (hintLayout.getVisibility() == View.VISIBLE) {
                                    hintLayout.startAnimation(fadeInAnimation);
                                    hintLayout.setVisibility(View.GONE);
                                }
                                hasSelection = true;
                                bottomBar.setVisibility(View.VISIBLE);
                                if(!isSelected(uri, true))
                                    addSelected(uri);
                            }

                            @Override
                            public void onItemClick(int position, Uri uri) {
                                if (hintLayout.getVisibility() == View.VISIBLE) {
                                    hintLayout.startAnimation(fadeInAnimation);
                                    hintLayout.setVisibility(View.GONE);
                                }
                                if(!hasSelection) {
                                    pendingUri = uri;
                                    if(app != null) {
                                        int adPlacement = app.adConfig.getAdType(AdPlacement.SPLITTED_VIDEO_INTERSTITIAL, 0);
                                        app.adManager.showInterstitialAd(SplittedVideos.this, adPlacement, SplittedVideos.this);
                                    }else onInterstitialClosed();
                                }else if(!isSelected(uri, true))
                                    addSelected(uri);
                            }
                        });
                    }
                    videoRecycler.setAdapter(videoAdapter);
                    hintLayout.setVisibility(View.VISIBLE);
                    hintLayout.startAnimation(fadeOutAnimation);
                    // The hint fades in and is hidden 5000 ms later on the UI thread. Timer(false)
                    // runs on a non-daemon thread, which ends once its one task has run.
                    final Timer timer = new Timer(false);
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    hintLayout.startAnimation(fadeInAnimation);
                                    hintLayout.setVisibility(View.GONE);
                                }
                            });
                            timer.cancel();
                        }
                    }, 5000);

                    // splitMode 0 replaces selectedUris with a new list holding every loaded video
                    // and passes it to the adapter. Later removals then act on that new list. With
                    // four videos, for example, the count shows 4 and the list scrolls to position
                    // 3.
                    if(splitMode == 0) {
                        hasSelection = true;
                        selectedUris = new ArrayList<>(_videoList);
                        bottomBar.setVisibility(View.VISIBLE);
                        selectedAdapter.setUris(selectedUris);
                        if (selectedUris.size() >= 1)
                            emptyHint.setVisibility(View.GONE);
                        int lastIndex = selectedAdapter.getItemCount() - 1;
                        selectedRecycler.smoothScrollToPosition(lastIndex);
                        updateSelectedCount();
                    }
                }
            }
            catch(Exception e) { e.printStackTrace(); } catch (Error er) { er.printStackTrace(); }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadVideos((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object objectList) {
            showVideos((List) objectList);
        }
    }
}
