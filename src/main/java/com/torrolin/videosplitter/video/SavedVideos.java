/*
 * Shows the videos made by the splitter, grouped by folder, and lets the user preview one folder,
 * pick several videos to share, open a single video for sharing after an interstitial ad, or
 * delete a whole folder. Each onResume starts LoadVideosTask, which queries the media store off
 * the main thread, builds a FolderAdapter and then attaches the folder and preview click listeners
 * on the UI thread. Tapping a folder swaps the folder list for a preview grid. Long-pressing a
 * video starts selection mode, which fills selectedUris, the horizontal strip and the counter used
 * by the share button. Deletion runs from showVideoOptions to showDeleteConfirm to
 * DeleteVideosTask and ends in onDeleteSuccess or onDeleteFailed, which share the
 * selectedPosition, selectedVideoDir and progressDialog fields.
 */
package com.torrolin.videosplitter.video;

import ads.manager.AdController;

import app.media.DeviceInfo;

import app.media.MediaStoreHelper;

import app.media.ShareUtils;

import callbacks.AdCallbacks;

import app.media.listener.OnDeleteMediaListener;

import adapters.FolderAdapter;

import adapters.VideoGridAdapter;

import adapters.SelectedVideosAdapter;

import adapters.SpacingItemDecoration;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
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

import com.bumptech.glide.Glide;
import com.torrolin.videosplitter.R;
import com.torrolin.videosplitter.main.MainApplication;
import com.torrolin.videosplitter.main.PremiumActivity;
import com.torrolin.videosplitter.utility.AdPlacement;
import com.torrolin.videosplitter.utility.CrashLogger;
import com.torrolin.videosplitter.video_service.VideoEncodeService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements AdCallbacks so the ad manager can call back onInterstitialClosed and onGoPro, and
 * OnDeleteMediaListener so MediaStoreHelper.deleteMedia can report the outcome of a folder
 * deletion.
 */
public class SavedVideos extends AppCompatActivity implements AdCallbacks,OnDeleteMediaListener {

    /**
     * previewList and savedVideosList take turns on screen: showVideoPreview shows the grid and
     * hides the folder list, and hidePreview does the reverse.
     */
    private RecyclerView previewList, savedVideosList, selectedList;
    /**
     * Stays null until the first LoadVideosTask has run in the background, and each later onResume
     * replaces it with a new adapter built from a fresh query.
     */
    private FolderAdapter savedVideosAdapter = null;
    private VideoGridAdapter previewAdapter;
    /**
     * Keyed by folder, with that folder's video Uris as values, in the order the media query
     * returned them; doInBackground reassigns it on a worker thread.
     */
    LinkedHashMap <String,List<Uri>> folderMap = new LinkedHashMap<>();

    private SelectedVideosAdapter selectedAdapter;
    private TextView emptyText, countText;
    private SelectedVideosAdapter.OnRemoveListener selectionListener;
    private Typeface fontTypeface;

    private RelativeLayout shareLayout, hintLayout;
    private LinearLayout selectedContainer;
    private FrameLayout listContainer;
    Animation fadeOutAnimation, fadeInAnimation;

    /**
     * Passed with the tag "videoSplit" to NotificationManager.cancel when the screen is opened
     * from the notification; both values must match the ones used when the notification was
     * posted.
     */
    private int  notificationId = 115;
    /**
     * Set by the first long click on a preview item. While it is true, a tap adds the video to the
     * selection instead of opening it. updateCount clears it once the selection becomes empty.
     */
    private boolean selectionMode = false;
    /**
     * whichActivity holds the "WhichActivity" intent extra read in onCreate; the value
     * "notification" selects the notification branch there.
     */
    private String whichActivity, folderName=null;
    private MainApplication app = null;
    /**
     * Set only for a video that passed isPlayableVideo, just before the interstitial is requested.
     * It is not cleared after ShareActivity starts, so any later onInterstitialClosed call, such
     * as one from handlePickResult, opens the same video again.
     */
    private Uri pendingShareUri = null;
    /**
     * Index of the folder whose deletion was confirmed, stored so that onDeleteSuccess removes
     * that same row; it stays -1 until the first confirmation.
     */
    private int selectedPosition = -1;
    /**
     * Kept as an activity field rather than inside DeleteVideosTask so that the delete callbacks,
     * which run outside the task, can dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * Videos picked for sharing, in the order they were added; each add path checks
     * isAlreadySelected first, so it holds no duplicates. The strip adapter is given this same
     * list.
     */
    public List<Uri> selectedUris;
    /**
     * Parent directory of the first video in the folder being deleted, for example
     * "/sdcard/Movies/Split/clip" from "/sdcard/Movies/Split/clip/part1.mp4". It is null when the
     * path lookup fails, and then the directory removal after success is skipped.
     */
    private String selectedVideoDir = "";
    /**
     * Output directory of the split in progress, passed by the launching screen. Only its last
     * path segment is compared with folder names to block preview and delete of the folder still
     * being written.
     */
    private String savedDir = "";
    private ActivityResultLauncher<Intent> activityResultLauncher;
    /**
     * Holds only the newest hide-hint timer so it can be cancelled on a new preview, on a grid tap
     * or in onDestroy.
     */
    private Timer hintTimer = null;
    /**
     * Created in onCreate only when the application is MainApplication, and dropped in onResume
     * once the user is premium.
     */
    private AdController bannerAd = null;

  
    /**
     * Builds one ACTION_SEND_MULTIPLE intent for the whole selection. Each Uri is turned into a
     * file path and then exposed again through the FileProvider authority "<package>.provider".
     * Items whose path cannot be resolved, or whose provider mapping throws, are skipped, so the
     * shared list can be shorter than the selection.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Share the selected videos
            if(selectedUris.size() > 0) {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.setType("video/*");

                    // Only non-premium users get the subject line and the promotional text with a
                    // store link built from this package name; premium shares carry just the
                    // files.
                    if (app != null && !app.isPremium()) {
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
                        String shareBodyText = getResources().getString(R.string.link_text) + ". \n" + getResources().getString(R.string.he_text) + "\n\n";
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText + "https://play.google.com/store/apps/details?id=" + getPackageName());
                    }

                    ArrayList<Uri> videoUris = new ArrayList<>();
                    for (int i=0; i<selectedUris.size(); i++) {
                        String path = ShareUtils.getVideoPath(SavedVideos.this, selectedUris.get(i), new CrashLogger());
                        if (path != null) {
                            File selectedVideoFile = new File(path);
                            try{
                                Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", selectedVideoFile);
                                // The chooser target is not known in advance, so read access is
                                // granted to every app that can handle the share intent. This is
                                // done per file.
                                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                                for (ResolveInfo resolveInfo : resInfoList) {
                                    String packageName = resolveInfo.activityInfo.packageName;
                                    grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                                videoUris.add(contentUri);
                            } catch (Exception e) {
                                e.printStackTrace();
                                new CrashLogger().onError(e, "Exception");
                            }
                        }
                    }
                    // The chooser opens even if every item was skipped, and then the stream list
                    // is empty.
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, videoUris);
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.title_activity_share)));

                } catch (Exception e) {
                    e.printStackTrace();
                    new CrashLogger().onError(e, "Exception");
                }
            } else {
                Toast.makeText(SavedVideos.this, getResources().getString(R.string.video_select), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Returns true only when the retriever can open the Uri and reports the "has video" key as
     * "yes", so audio-only or unreadable files give false. The retriever is released on the
     * success path and the failure path alike, and any Exception or Error is logged instead of
     * thrown.
     */
    private boolean isPlayableVideo(Uri uri) {
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            metaRetriever.setDataSource(this, uri);
            String hasVideo = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            boolean ret = hasVideo != null && hasVideo.equals("yes");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                metaRetriever.release();
                return ret;
            }
            metaRetriever.release();
            return ret;
        } catch (Exception | Error e) {
            new CrashLogger().onError(e, "Exception");
            try {
                metaRetriever.release();
            } catch (Exception | Error e2) {
                e2.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Called with the directory of a folder whose videos were deleted. It tries a plain delete
     * first, then a delete through the canonical path, then Context.deleteFile by bare name, and
     * stops once the file no longer exists. File.delete removes a directory only when it is empty.
     * The scan broadcast is sent whatever the outcome, and failures are logged rather than thrown.
     */
    private void deleteFileFromStorage(String filePath) {
        try {
            File file = new File(filePath);
            file.delete();
            if (file.exists()) {
                try {
                    file.getCanonicalFile().delete();
                } catch (IOException e) {
                    e.printStackTrace();
                    new CrashLogger().onError(e, "Exception");
                }
                if (file.exists()) {
                    // Context.deleteFile only acts on the app's private files directory, so this
                    // step works only when a file with the same name exists there.
                    getApplicationContext().deleteFile(file.getName());
                }
            }
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
            new CrashLogger().onError(e, "Exception");
        }
    }

    /**
     * Sets the header padding from the system bar insets only when both the top and bottom insets
     * are positive; otherwise the 24dp/16dp padding from onCreate stays. For example, insets of
     * top 63 and bottom 0 leave the padding unchanged. The insets are returned without being
     * consumed.
     */
    private static WindowInsetsCompat applySystemBarPadding(View v, WindowInsetsCompat windowInsetsCompat){
        Insets bars = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
        int paddingTop = bars.top;
        int paddingBottom = bars.bottom;
        if (paddingTop > 0 && paddingBottom > 0) {
            v.setPadding(bars.left, paddingTop, bars.right, paddingBottom);
        }
        return windowInsetsCompat;
    }

    /**
     * Handles the result of PremiumActivity launched by onGoPro. Only RESULT_OK with a non-null
     * data intent continues, and it is treated like a closed ad, so any pending video opens.
     */
    private void handlePickResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            if(result.getData() != null){
                onInterstitialClosed();
            }
        }
    }

    /**
     * Replaces the folder list with a grid of the chosen folder's videos and shows the hint, which
     * fades out after a timer. When the encode service is running and the folder is the one being
     * written, the processing dialog appears on top of the grid; its OK button then finishes the
     * activity.
     */
    private void showVideoPreview(String folderName, int selectedPosition) {
        try{
            List<Uri> videoUris = savedVideosAdapter.getFolderVideos(selectedPosition);
            if(isServiceRunning(VideoEncodeService.class)){
                if(savedDir != null && !savedDir.equals("")) {
                    // For example, savedDir "/sdcard/Movies/Split/clip7" gives "clip7", which must
                    // equal folderName exactly for the dialog to appear.
                    if (savedDir.substring(savedDir.lastIndexOf("/") + 1).equals(folderName)) {
                        showMessageDialog(getResources().getString(R.string.processing_hint1));
                    }
                }
            }
            // A new adapter is made on each call. The caller, onFolderClick, attaches the item
            // listener after this returns, so previewAdapter must be assigned here first.
            previewAdapter = new VideoGridAdapter(this, videoUris);
            previewList.setAdapter(previewAdapter);
            previewList.setVisibility(View.VISIBLE);
            savedVideosList.setVisibility(View.GONE);

            hintLayout.setVisibility(View.VISIBLE);
            hintLayout.clearAnimation();
            hintLayout.startAnimation(fadeInAnimation);
            // Each preview opens a new non-daemon Timer that hides the hint after 5000 ms. Only
            // the latest one is held in hintTimer, so the previous one is cancelled first.
            if (hintTimer != null) {
                hintTimer.cancel();
            }
            hintTimer = new Timer(false);
            hintTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            hintLayout.clearAnimation();
                            hintLayout.startAnimation(fadeOutAnimation);
                            // The view is set to GONE right after the fade-out starts. The
                            // animation runs on the UI thread because the Timer thread may not
                            // touch views.
                            hintLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }, 5000);
        } catch (Error | Exception e) {
            e.printStackTrace();
            new CrashLogger().onError(e, "Exception");
        }
    }

    /**
     * Sets up the horizontal selection strip with 5dp spacing and routes its remove button to
     * removeSelectedVideo. init must create selectedUris before this runs, because the adapter is
     * handed that same list.
     */
    private void setupSelectedList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        selectedList.setLayoutManager(layoutManager);
        selectedList.addItemDecoration(new SpacingItemDecoration(DeviceInfo.dpToPx(this, 5),RecyclerView.HORIZONTAL));
        selectedList.setHasFixedSize(true);
        selectedAdapter = new SelectedVideosAdapter(this);
        selectionListener = new SelectedVideosAdapter.OnRemoveListener() {
            @Override
            public void onRemove(Uri uri) {
                removeSelectedVideo(uri);
            }
        };
        selectedAdapter.setOnRemoveListener(selectionListener);
        selectedAdapter.setUris(selectedUris);
        selectedList.setAdapter(selectedAdapter);
        if(selectedUris.size() >= 1){
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * On OK, stores the position, takes the directory from the first video's path and starts
     * DeleteVideosTask with the folder's full Uri list. An empty folder, or any throw on the way,
     * shows the error toast instead. Cancel only closes the dialog.
     */
    private void showDeleteConfirm(String path, int position, String permissionTitle, String permissionMessage) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_permission_dialog);

        TextView permissionTitleTxt = dialog.findViewById(R.id.txtPermissionTitle);
        TextView permissionMsg = dialog.findViewById(R.id.txtPermissionMsg);
        permissionTitleTxt.setText(permissionTitle);
        permissionMsg.setText(permissionMessage);

        Button cancelButton = dialog.findViewById(R.id.btnCancelPermission);
        cancelButton.setTypeface(fontTypeface);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               dialog.cancel();
            }
        });
        final Button okButton = dialog.findViewById(R.id.btnOKPermission);
        okButton.setTypeface(fontTypeface);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                try{
                    selectedPosition = position;
                    List<Uri> videoUris = savedVideosAdapter.getFolderVideos(position);
                    if(videoUris.size() > 0) {
                        selectedVideoDir = ShareUtils.getVideoPath(SavedVideos.this, videoUris.get(0), new CrashLogger());
                        if (selectedVideoDir != null) {
                            // Cuts at the last slash to keep the directory, for example
                            // "/a/b/c.mp4" becomes "/a/b".
                            selectedVideoDir = selectedVideoDir.substring(0, selectedVideoDir.lastIndexOf("/"));
                        }
                        new DeleteVideosTask(videoUris).execute();
                    } else {
                        Toast.makeText(SavedVideos.this, getResources().getString(R.string.error_deleting_folder), Toast.LENGTH_SHORT).show();
                    }
                } catch (Error | Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SavedVideos.this, getResources().getString(R.string.error_deleting_folder), Toast.LENGTH_SHORT).show();
                    new CrashLogger().onError(e, "Exception");
                }
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The exit and enter animation style is written into the window attributes before show so
        // that it applies to this dialog.
        lp.windowAnimations = R.style.PermissionDialogAnimation;
        dialog.show();
    }

    /**
     * Long-press menu for one folder with preview, delete and cancel, each of which dismisses the
     * menu first.
     */
    private void showVideoOptions(String folderName, int selectedPosition) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.saved_video_options_dialog);
        TextView previewVideo = dialog.findViewById(R.id.previewVideo);
        previewVideo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                showVideoPreview(folderName, selectedPosition);
            }
        });
        TextView deleteVideo = dialog.findViewById(R.id.deleteVideo);
        deleteVideo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Only the folder that the running split is writing is refused
                if(isServiceRunning(VideoEncodeService.class) && savedDir != null && !savedDir.equals("")
                        && savedDir.substring(savedDir.lastIndexOf("/") + 1).equals(folderName)){
                    showMessageDialog(getResources().getString(R.string.processing_hint1));
                } else {
                    // disjoint is true when none of this folder's videos are in the current
                    // selection. Otherwise the second pair of strings is used, to warn that videos
                    // already picked for sharing will go as well.
                    boolean noneSelected = Collections.disjoint(selectedUris, savedVideosAdapter.getFolderVideos(selectedPosition));
                    Log.i("disjoint",""+noneSelected);
                    if(noneSelected) {
                        showDeleteConfirm(folderName, selectedPosition, getResources().getString(R.string.permission_delete1), getResources().getString(R.string.permission_delete2));
                    } else {
                        showDeleteConfirm(folderName, selectedPosition, getResources().getString(R.string.permission_delete), getResources().getString(R.string.permission_delete_selected));
                    }
                }
            }
        });
        TextView cancelOption = dialog.findViewById(R.id.cancelOption);
        cancelOption.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * One-button message dialog with the "No" button hidden. OK finishes the activity only when
     * the text equals the processing hint string, so both blocked preview and blocked delete leave
     * this screen. This depends on exact string equality.
     */
    private void showMessageDialog(String message) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.pro_version_dialog);

        TextView newUserTxt = dialog.findViewById(R.id.txtNewUser);
        newUserTxt.setTypeface(fontTypeface);

        TextView messageTxt = dialog.findViewById(R.id.txtMessage);
        messageTxt.setTypeface(fontTypeface);
        messageTxt.setText(message);

        Button okButton = dialog.findViewById(R.id.buttonYes);
        okButton.setTypeface(fontTypeface);
        okButton.setText(getResources().getString(R.string.OK));
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (message.equals(getResources().getString(R.string.processing_hint1))) {
                    finish();
                }
            }
        });
        final Button noButton = dialog.findViewById(R.id.buttonNo);
        noButton.setTypeface(fontTypeface);
        noButton.setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * Must run after setContentView, because it looks up views. selectedUris must exist before
     * updateCount and setupSelectedList, since both read it.
     */
    private void init(){
        //Saved Videos Layout
        fontTypeface = Typeface.createFromAsset(getResources().getAssets(), "font1.ttf");
        savedVideosList = findViewById(R.id.registeredUploads);
        previewList = findViewById(R.id.previewVideos);
        listContainer = findViewById(R.id.listContainer);
        selectedContainer = findViewById(R.id.selectedContainer);
        emptyText = findViewById(R.id.emptySelectedTxt);
        countText = findViewById(R.id.counterTxt);
        selectedList = findViewById(R.id.selectedList);
        shareLayout = findViewById(R.id.shareDetail);
        hintLayout = findViewById(R.id.hintLayout);
        //Animations
        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.download_app_out_anim);
        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.download_app_in_anim);

        selectedUris = new ArrayList<>();
        countText.setTypeface(fontTypeface);
        updateCount();
        setupSelectedList();
        shareLayout.setOnClickListener(shareClickListener);
    }

    /**
     * Runs on every onResume so the list shows new splits and past deletions. The cancel-proof
     * spinner blocks input until onPostExecute dismisses it.
     */
    private class LoadVideosTask extends AsyncTask<String, Void, FolderAdapter> {
        ProgressDialog loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new ProgressDialog(SavedVideos.this, R.style.MyAlertDialogStyle);
            loadingDialog.setMessage(getResources().getString(R.string.loading_saved));
            loadingDialog.setCancelable(false);
            loadingDialog.setIndeterminate(true);
            loadingDialog.show();
        }

        @Override
        protected FolderAdapter doInBackground(String... params) {
            try{
                // Limited to the folder named by the directory_split string and to the extensions
                // mp4, m4v and mov, newest first.
                folderMap = MediaStoreHelper.getVideosGroupedByFolder(SavedVideos.this, getResources().getString(R.string.directory_split), new String[]{"mp4", "m4v", "mov"}, MediaStoreHelper.SortOrder.DATE_DESC, new CrashLogger());
                savedVideosAdapter = new FolderAdapter(SavedVideos.this, folderMap);
            } catch (Exception | Error e) {
                new CrashLogger().onError(e, "Exception");
            }
            // If the query throws, the previous adapter is returned, which is still null on a
            // first load, so the screen keeps showing the last good data or falls back to the
            // empty hint.
            return savedVideosAdapter;
        }

        @Override
        protected void onPostExecute(FolderAdapter adapter) {
            super.onPostExecute(adapter);
            try{
                loadingDialog.dismiss();
                if(adapter != null) {
                    if (adapter.getItemCount() > 0) {
                        listContainer.setVisibility(View.VISIBLE);
                        findViewById(R.id.frameLayoutHint).setVisibility(View.GONE);
                        // A list hidden while no folder existed comes back, unless a preview is open.
                        if (previewList.getVisibility() != View.VISIBLE) savedVideosList.setVisibility(View.VISIBLE);
                        savedVideosList.setAdapter(adapter);
                        // Listeners are attached again on each load, because each load makes a new
                        // adapter.
                        adapter.setClickListener(new FolderAdapter.OnFolderClickListener() {
                            @Override
                            public void onFolderClick(int position) {
                                showVideoPreview(adapter.getFolderPath(position), position);
                                if(previewAdapter != null) {
                                    previewAdapter.setOnItemClickListener(new VideoGridAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemLongClick(int position, Uri uri) {
                                            if(hintLayout.getVisibility() == View.VISIBLE){
                                                hintLayout.clearAnimation();
                                                hintLayout.startAnimation(fadeOutAnimation);
                                                hintLayout.setVisibility(View.GONE);
                                                if(hintTimer != null) {
                                                    hintTimer.cancel();
                                                }
                                            }
                                            selectionMode = true;
                                            selectedContainer.setVisibility(View.VISIBLE);
                                            if(!isAlreadySelected(uri)){
                                                addSelectedVideo(uri);
                                            }
                                        }

                                        @Override
                                        public void onItemClick(int position, Uri uri) {
                                            if(hintLayout.getVisibility() == View.VISIBLE){
                                                hintLayout.clearAnimation();
                                                hintLayout.startAnimation(fadeOutAnimation);
                                                hintLayout.setVisibility(View.GONE);
                                                if(hintTimer != null) {
                                                    hintTimer.cancel();
                                                }
                                            }
                                            // Outside selection mode a tap opens the video through
                                            // the ad flow; inside it, a tap adds to the selection
                                            // just like a long press.
                                            if (!selectionMode) {
                                                if(uri != null) {
                                                    if (isPlayableVideo(uri)) {
                                                        // This must be set before the ad is shown, because
                                                        // onInterstitialClosed reads it when the ad callback
                                                        // fires.
                                                        pendingShareUri = uri;
                                                        if (app != null) {
                                                            // The placement value is read from the ad config,
                                                            // defaults to 0 when missing, and is passed
                                                            // unchanged to showInterstitialAd, which is expected
                                                            // to call onInterstitialClosed when done.
                                                            int trigger = app.adConfig.getInt(AdPlacement.SAVED_VIDEO_INTERSTITIAL, 0);
                                                            app.adManager.showInterstitialAd(SavedVideos.this, trigger, SavedVideos.this);
                                                        } else {
                                                            // Without MainApplication there is no ad manager, so
                                                            // the video opens at once.
                                                            onInterstitialClosed();
                                                        }
                                                    } else {
                                                        showMessageDialog(getResources().getString(R.string.invalid_file));
                                                    }
                                                }
                                            } else {
                                                if(!isAlreadySelected(uri)){
                                                    addSelectedVideo(uri);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                            @Override
                            public void onFolderLongClick(int position) {
                                showVideoOptions(adapter.getFolderPath(position), position);
                            }
                        });
                    } else {
                        // No folders: the empty hint is shown and both lists are detached, so no
                        // stale rows stay visible.
                        findViewById(R.id.frameLayoutHint).setVisibility(View.VISIBLE);
                        savedVideosList.setVisibility(View.GONE);
                        savedVideosList.setAdapter(null);
                        previewList.setAdapter(null);
                    }
                } else {
                    // A null adapter means the first query failed; this is handled the same way as
                    // an empty result.
                    savedVideosList.setAdapter(null);
                    previewList.setAdapter(null);
                    findViewById(R.id.frameLayoutHint).setVisibility(View.VISIBLE);
                    savedVideosList.setVisibility(View.GONE);
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
                new CrashLogger().onError(e, "Exception");
            }
        }
    }

    /**
     * Deletes one folder's videos off the main thread. Completion comes through the
     * OnDeleteMediaListener callbacks rather than onPostExecute, which is why those callbacks post
     * their work to the UI thread.
     */
    private class DeleteVideosTask extends AsyncTask<String, Void, Void> {
        private List<Uri> videosToDelete = new ArrayList<>();

        public DeleteVideosTask(List<Uri> videosToDelete) {
            // Keeps a reference to the adapter's list for that folder, not a copy.
            this.videosToDelete = videosToDelete;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Writes the activity's field so that onDeleteSuccess and onDeleteFailed can dismiss
            // this dialog.
            progressDialog = new ProgressDialog(SavedVideos.this);
            progressDialog.setMessage(getResources().getString(R.string.deleting_folder));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            MediaStoreHelper.deleteMedia(SavedVideos.this,videosToDelete,SavedVideos.this,new CrashLogger());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Shows the selection size. At zero it also leaves selection mode and hides the strip, and
     * this is the only place that clears selectionMode.
     */
    private void updateCount() {
        String count = String.valueOf(selectedUris.size());
        countText.setText(count);
        if(selectedUris.size() == 0){
            selectionMode = false;
            selectedContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Callers check isAlreadySelected first. After the add, the strip scrolls to the new last
     * item, which has index count - 1.
     */
    public void addSelectedVideo(Uri uri){
        selectedUris.add(uri);
        selectedAdapter.setUris(selectedUris);
        if(selectedUris.size() >= 1){
            emptyText.setVisibility(View.GONE);
        }
        selectedList.smoothScrollToPosition(selectedAdapter.getItemCount()-1);
        updateCount();
    }

    /**
     * Besides returning the check, shows the "already added" toast as a side effect whenever it
     * returns true.
     */
    public boolean isAlreadySelected(Uri uri){
        boolean alreadySelected = selectedUris.contains(uri);
        if(alreadySelected){
            Toast.makeText(this, getResources().getString(R.string.already_added), Toast.LENGTH_SHORT).show();
        }
        return alreadySelected;
    }

    /**
     * Matches by fully qualified class name against the running-services list. Since Android O
     * that list holds only the caller's own services, which is enough for this app's encode
     * service.
     */
    public boolean isServiceRunning(Class<?> serviceClass){
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for(ActivityManager.RunningServiceInfo service: manager.getRunningServices(Integer.MAX_VALUE)){
            if (serviceClass.getName().equals(service.service.getClassName())){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onGoPro() {
        Intent intent = new Intent(SavedVideos.this, PremiumActivity.class);
        intent.putExtra("showRewardVideoDialog",false);
        activityResultLauncher.launch(intent);
    }

    /**
     * True when the folder list is GONE and there is at least one folder, which in practice means
     * the preview grid is on screen.
     */
    public boolean isPreviewHidden() {
        return (View.GONE == savedVideosList.getVisibility() && savedVideosAdapter.getItemCount()>0);
    }

    public void hidePreview() {
        previewList.setVisibility(View.GONE);
        savedVideosList.setVisibility(View.VISIBLE);
    };

    /**
     * Removes the first equal Uri. At zero items the empty text shows again, and updateCount then
     * hides the strip and ends selection mode.
     */
    public void removeSelectedVideo(Uri uri) {
        selectedUris.remove(uri);
        selectedAdapter.setUris(selectedUris);
        if(selectedUris.size() == 0){
            emptyText.setVisibility(View.VISIBLE);
        }
        updateCount();
    }

    @Override
    public void onDeleteSuccess() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing() && !isDestroyed()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                Log.i("onDeleteSuccessful", "onDeleteSuccessful");

                // This loops over the folder's list while removing from selectedUris, which is a
                // separate list, so the loop is not disturbed.
                for (Uri folderVideo : savedVideosAdapter.getFolderVideos(selectedPosition)) {
                    if (selectedUris.contains(folderVideo)) {
                        removeSelectedVideo(folderVideo);
                    }
                }
                savedVideosAdapter.removeFolder(selectedPosition);
                if (savedVideosAdapter.getItemCount() == 0) {
                    findViewById(R.id.frameLayoutHint).setVisibility(View.VISIBLE);
                    savedVideosList.setVisibility(View.GONE);
                    savedVideosList.setAdapter(null);
                    previewList.setAdapter(null);
                }
                if(selectedVideoDir != null) {
                    deleteFileFromStorage(selectedVideoDir);
                }
            }
        });
    }

    @Override
    public void onDeleteFailed(String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing() && !isDestroyed()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                Log.i("onDeleteSuccessful", message);
            }
        });
    }

    @Override
    public void onInterstitialClosed() {
        if (pendingShareUri != null) {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("uri", pendingShareUri);
            intent.setData(pendingShareUri);
            intent.putExtra("folderName", folderName);
            intent.putExtra("WhichActivity", "saved");
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MediaStoreHelper.handleActivityResult(requestCode, resultCode, data, new CrashLogger());
    }

    @Override
    public void onBackPressed() {
        if(isPreviewHidden()){
            hidePreview();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style system bars for all SDKs
        Window window = getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
        // Android 15 and later draws edge to edge with light bars and inset padding. Older
        // versions use a fullscreen flag, and their requestWindowFeature call must come before
        // setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) { // Android 15+
            WindowCompat.setDecorFitsSystemWindows(window, false);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, window.getDecorView());
            insetsController.setAppearanceLightStatusBars(true);
            insetsController.setAppearanceLightNavigationBars(true);
        } else{
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_saved_videos);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View headerLayout = findViewById(R.id.headerLayout);
            headerLayout.setPadding(0, DeviceInfo.dpToPx(SavedVideos.this, 24), 0, DeviceInfo.dpToPx(SavedVideos.this, 16));
            // Padding is applied from the live insets on each dispatch; requestApplyInsets asks
            // for one dispatch now.
            ViewCompat.setOnApplyWindowInsetsListener(headerLayout, SavedVideos::applySystemBarPadding);
            ViewCompat.requestApplyInsets(headerLayout);
        }
        if (getApplication() instanceof MainApplication) {
            app = (MainApplication) getApplication();
        }
        init();
        // Registered in onCreate because launchers must be registered before the activity reaches
        // STARTED.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handlePickResult);
        whichActivity = getIntent().getStringExtra("WhichActivity");
        // The preview grid shows three videos per row; the folder list is a single vertical
        // column.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        previewList.setHasFixedSize(true);
        previewList.setLayoutManager(manager);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        savedVideosList.setHasFixedSize(true);
        savedVideosList.setLayoutManager(llm);

        // When opened from the notification, the split notification is removed and savedDir stays
        // "", so preview and delete are never blocked.
        if(whichActivity != null && whichActivity.equals("notification")) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if(notificationManager != null) {
                notificationManager.cancel("videoSplit", notificationId);
            }
        } else {
            savedDir = getIntent().getStringExtra("savedDir");
        }

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        if(app != null) {
            // The banner placement comes from the ad config with a default of 0, and the banner is
            // put into frameLayoutBannerAd.
            int placementId = app.adConfig.getInt(AdPlacement.SAVED_VIDEOS_BOTTOM_BANNER, 0);
            bannerAd = app.adManager.createBannerAd(findViewById(R.id.frameLayoutBannerAd), placementId, false);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            if (bannerAd != null) {
                bannerAd.destroy();
            }
            if (hintTimer != null) {
                hintTimer.cancel();
            }
            savedVideosList.setAdapter(null);
            savedVideosList = null;
            previewList.setAdapter(null);
            previewList = null;
            new Thread(new Runnable() {
                public void run() {
                    Glide.get(SavedVideos.this).clearDiskCache();
                }
            }).start();
            Glide.get(this).clearMemory();
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
        } catch (Exception | Error e) {
            e.printStackTrace();
            new CrashLogger().onError(e, "Exception");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (app != null && app.isPremium()) {
            if (bannerAd != null) {
                bannerAd.remove();
                bannerAd = null;
            }
        } else {
            if (bannerAd != null) {
                bannerAd.resume();
            }
        }
        new LoadVideosTask().execute();
    }
}
