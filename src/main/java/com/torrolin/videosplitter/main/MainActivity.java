/*
 * Home screen of the video splitter. It opens one of two video pickers once the matching media
 * permission is granted, and shows VideoEncodeService progress while a split runs. Progress
 * arrives as broadcasts on progressReceiver, which switches between the input and progress layouts
 * and keeps success and failure counts in shared preferences. On failure it deletes the partial
 * output and shows an error dialog. outputPath is shared by the receiver, the action and stop
 * buttons, and FileProcessTask. onCreate registers the launchers and listeners, starts ads and
 * posts UpdateCheckTask, which after a countdown offers an immediate Play update.
 */
package com.torrolin.videosplitter.main;

import ads.manager.AdController;

import app.databinding.ContentLayoutBinding;

import app.media.PermissionUtils;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.databinding.DataBindingUtil;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.torrolin.videosplitter.R;
import com.torrolin.videosplitter.custom_gallery.VideoPickerActivity;
import com.torrolin.videosplitter.utility.AdPlacement;
import com.torrolin.videosplitter.utility.CrashLogger;
import com.torrolin.videosplitter.video.SavedVideos;
import com.torrolin.videosplitter.video.SplittedVideos;
import com.torrolin.videosplitter.video_service.VideoEncodeService;
import com.torrolin.videosplitter.videoselection.SelectVideoActivity;

import java.io.File;
import java.util.Map;

import np.dcc.protect.EntryPoint;

import analytics.AnalyticsHelper;

public class MainActivity extends AppCompatActivity {
    private Typeface font;

    /**
     * Data binding for activity_main. onCreate copies its views into the fields below under other
     * names, for example tabLayout becomes input_layout and footerLayout becomes progress_layout.
     */
    ContentLayoutBinding binding;

    private ActivityResultLauncher videoPermissionLauncher;
    private LinearLayout main_layout_content;
    private LinearLayout input_layout;
    private LinearLayout progress_layout;
    private TextView title;
    private TextView percent_text;
    private TextView progress_text;
    private Button cancelBtn;
    private ProgressBar progress_bar;
    /**
     * The private MY_PREFS_NAME file that holds the SuccessFiles and FailedFiles counters. The
     * receiver writes them through editor with commit, which writes synchronously.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Id of the split notification. stopListener, DismissAndCancelListener and
     * FeedbackEmailListener all cancel this same id.
     */
    int notificationId = 115;
    private AppUpdateManager appUpdateManager;
    private ActivityResultLauncher updateLauncher;
    /**
     * Used both for the isUpdateTypeAllowed check and for AppUpdateOptions. Changing it changes
     * which flow is started and which one is resumed.
     */
    private int updateType = AppUpdateType.IMMEDIATE;
    /**
     * Fetched once in onCreate. A Task that has already succeeded gives its stored result to each
     * listener added later, so every offerUpdate works from that first answer.
     */
    private Task<AppUpdateInfo> appUpdateInfoTask;
    /**
     * Null when the Application is not a MainApplication, and every use checks it first.
     */
    MainApplication application = null;
    /**
     * Controller of the top banner. removePremiumViews sets it to null, so later pause, resume and
     * destroy calls skip it.
     */
    private AdController adController = null;

    static {
        EntryPoint.stub(22);
    }

    /**
     * Insets listener, installed only on API 35 and above. It pads the root by the system bar
     * insets only when both top and bottom are positive. When both are zero, it logs insets_zero
     * on the first call only and leaves the padding unchanged. For example, top 63 and bottom 0
     * neither pads nor logs. The insets are returned unconsumed.
     */
    private WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        int top = systemBars.top;
        int bottom = systemBars.bottom;

        if (top == 0 && bottom == 0) {
            if (!insetsApplied) {
                new CrashLogger().logEvent(this, "insets_zero");
            }
        } else if (top > 0 && bottom > 0) {
            v.setPadding(
                    systemBars.left,
                    top,
                    systemBars.right,
                    bottom
            );
            new CrashLogger().logEvent(this, "insets_not_zero");
        }

        // Set on every call, so checkInsetsListener can tell whether the listener ran at all.
        insetsApplied = true;
        return insets;
    }

    private boolean insetsApplied = false;

    /**
     * Posted to the root view in onCreate, so it runs later on the main thread. It logs
     * insets_listener_not_called only if applyWindowInsets has not run by then.
     */
    private void checkInsetsListener() {
        if (!insetsApplied) {
            new CrashLogger().logEvent(this, "insets_listener_not_called");
        }
    }

    /**
     * Output folder of the current split. Each progress broadcast overwrites it from pathDir, and
     * it is null until the first broadcast arrives.
     */
    private String outputPath = null;
    /**
     * Main-thread handler shared with UpdateCheckTask and runAfterCountdown. onPause and onDestroy
     * drop every callback posted to it.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts false and becomes true after the first permission dialog from any path. It is passed
     * to each later dialog.
     */
    private boolean rationaleShown = false;
    private ActivityResultLauncher mediaSelectionLauncher;
    private FrameLayout loadingOverlay;
    private TextView action;

    /**
     * Reached through refreshOnUiThread at the end of onCreate.
     */
    private void hideLoadingOverlay() {
        loadingOverlay.setVisibility(View.GONE);
    }

    /**
     * Shows a non-cancelable progress dialog while deleteRecursively runs on the given path off the
     * UI thread. The Boolean result is used only to reach onPostExecute.
     */
    private class FileProcessTask extends AsyncTask<String, Void, Boolean>{
        private String filePath;
        ProgressDialog progressDialog;

        public FileProcessTask(String filePath) {
            this.filePath = filePath;
        }

        /**
         * Runs on a worker thread. It uses only the path given to the constructor, which is why
         * execute is called with no arguments.
         */
        protected Boolean doInBackground(String... strings) {
            File mediaFile = new File(filePath);
            return deleteRecursively(mediaFile);
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The dismissal is skipped when the activity is finishing or destroyed, because its
            // window is then being torn down.
            if (!MainActivity.this.isFinishing() && !MainActivity.this.isDestroyed()) {
                if (progressDialog!=null){
                    progressDialog.dismiss();
                }
            }
        }
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.processing_video));
            // Non-cancelable, so the back key cannot close it while deleteRecursively still runs.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }


    /**
     * Set true in onResume and false in onPause. UpdateCheckTask reads it both before its
     * countdown and again when its delayed step fires.
     */
    boolean active = false;
    /**
     * Stops the pending update check, which needs the screen in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        active = false;
        if (adController != null) {
            adController.pause();
        }
        // Passing null removes every pending runnable and message, including any runAfterCountdown
        // step and UpdateCheckTask's delayed check. Nothing in onResume posts the check again.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * While VideoEncodeService runs, the progress layout replaces the input layout and the progress
     * receiver listens on the application context, where the service's broadcasts arrive.
     */
    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        // Each resume asks Play again, and resumeUpdateFlow restarts only an immediate update that
        // is already in progress.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::resumeUpdateFlow);
        // The layout follows whether the service is actually running, not the last broadcast, so
        // coming back after a split has ended shows the input layout.
        if (isServiceRunning(VideoEncodeService.class)) {
            progress_layout.setVisibility(View.VISIBLE);
            input_layout.setVisibility(View.GONE);
            // The flag stops a second resume from registering the same receiver twice.
            // stopListener and onDestroy clear it.
            if (!receiverRegistered) {
                // Registered on the application context, so it stays registered across pause and
                // stop. RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
                ContextCompat.registerReceiver(getApplicationContext(), progressReceiver,
                        new IntentFilter("broadcastsplitVideo"), ContextCompat.RECEIVER_NOT_EXPORTED);
                receiverRegistered = true;
            }
        } else {
            input_layout.setVisibility(View.VISIBLE);
            progress_layout.setVisibility(View.GONE);
        }
        // Premium state is checked on every resume, so the ads are removed here once isPremium
        // turns true.
        if (application != null && application.isPremium()) {
            removePremiumViews();
        } else if (adController != null) {
            adController.resume();
        }
    }
    public native void w0();



    private native void init() ;
    private native void d0();

    /**
     * runOnUiThread runs the action at once when already on the main thread, as it is in onCreate,
     * and otherwise posts it.
     */
    private void refreshOnUiThread() {
        runOnUiThread(this::hideLoadingOverlay);
    }

    private native void t0() ;

    public native void c0();

    private Runnable resumeTask;

    private Runnable deferredTask;

    /**
     * Listener for the check made in onResume. When a developer-triggered immediate update is
     * still in progress after the app was left, its flow is started again so it can finish.
     */
    private void resumeUpdateFlow(AppUpdateInfo info) {
        Log.e("UpdateLog", "Resume Update flow Success " + info.updateAvailability());

        if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            appUpdateManager.startUpdateFlowForResult(
                    info,
                    updateLauncher,
                    AppUpdateOptions.newBuilder(updateType).build()
            );
        }
    }

    /**
     * Result callback of videoPermissionLauncher. It decides by checking the VIDEO permission
     * again through PermissionUtils. A denial shows the dialog and sets rationaleShown.
     */
    private void requestVideoAccess(Map<String, Boolean> result) {
        if (PermissionUtils.isPermissionGranted(this, PermissionUtils.PermissionType.VIDEO)) {
            openVideoPicker();
        } else {
            // Permission denied, show the permission dialog
            PermissionUtils.showPermissionDialog(this,getString(R.string.app_name), rationaleShown, PermissionUtils.PermissionType.VIDEO,videoPermissionLauncher);
            rationaleShown = true;
        }
    }

    /**
     * Result callback of mediaSelectionLauncher. Like requestVideoAccess it checks the grant
     * again, and otherwise shows the multi-permission dialog.
     */
    private void requestMediaAccess(Map<String, Boolean> result) {

        // Either full video access or the partial "user selected" media grant is enough to
        // continue to openVideoSelection.
        if (PermissionUtils.isMediaPermissionGranted(this, PermissionUtils.PermissionType.VIDEO)|| ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                == PackageManager.PERMISSION_GRANTED) {
            openVideoSelection();
        } else {
            // Permission denied, show the permission dialog
            PermissionUtils.showPermissionDialogMulti(this,getString(R.string.app_name), rationaleShown, PermissionUtils.PermissionType.VIDEO,mediaSelectionLauncher);
            rationaleShown = true;
        }
    }

    /**
     * The picker that lists the video folders, which needs full video access.
     */
    private void openVideoPicker() {
        startActivity(new Intent(this, VideoPickerActivity.class));
    }

    /**
     * The picker that also works with the partial, user-selected media access.
     */
    private void openVideoSelection() {
        startActivity(new Intent(this, SelectVideoActivity.class));
    }

    /**
     * Handles each progress broadcast. The extras carry progress, time, pathDir and inputPath. A
     * failure also carries errorMessage, and a success carries splitMode. time is either Failed,
     * the splitted_done text, or any other text, which is shown as is. Broadcasts without extras
     * are ignored.
     */
    private BroadcastReceiver progressReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                int progress = extras.getInt("progress");
                String timeToFinish = extras.getString("time");
                // Assigned before any check, so even a plain progress update replaces outputPath,
                // and a broadcast without pathDir sets it to null.
                outputPath = extras.getString("pathDir");
                String intentPath = extras.getString("inputPath");
                // The bar is updated by every broadcast, failures included.
                progress_bar.setProgress(progress);
                if (timeToFinish != null) {
                    if (timeToFinish.equals("Failed")) {
                        action.setText(MainActivity.this.getResources().getString(R.string.home));
                        input_layout.setVisibility(LinearLayout.VISIBLE);
                        progress_layout.setVisibility(LinearLayout.GONE);
                        String errorMsg = extras.getString("errorMessage");
                        // An error containing the attempted_processing text is reported as an
                        // unsupported file. That path shows no email button, does not count a
                        // failure and does not delete the output.
                        if (errorMsg.contains(getResources().getString(R.string.attempted_processing))){
                            showErrorDialog(getResources().getString(R.string.unsupported_file),"",errorMsg,false);

                        }else {

                            // Failures are counted only in this branch. Example: with FailedFiles
                            // 2 and SuccessFiles 5 stored, FailedFiles becomes 3, and the report
                            // ends with the counts 3 and 5.
                            int count_fail_file = prefs.getInt("FailedFiles", 0);
                            int count_succ_file = prefs.getInt("SuccessFiles", 0);
                            count_fail_file = count_fail_file + 1;
                            editor.putInt("FailedFiles", count_fail_file);
                            editor.commit();
                            String subject = MainActivity.this.getResources().getString(R.string.video) + " " + MainActivity.this.getResources().getString(R.string.unsuccessfully) + " " + MainActivity.this.getResources().getString(R.string.errorr);

                            File outputVideoFile;
                            File inputVideoFile;
                            String message = "";

                            // The report records why a path is unusable: an empty or missing
                            // inputPath, an input that no longer exists, or a missing output
                            // folder. For an existing input it adds whether the file can be read.
                            if (intentPath != null && !intentPath.equals("")) {
                                inputVideoFile = new File(intentPath);
                                if (inputVideoFile.exists()) {
                                    message += "Input File: " + inputVideoFile.getAbsolutePath() + "\n";
                                    message += " Input File Exists: " + inputVideoFile.exists() + "\n";
                                    message += " Input File is Readable: " + inputVideoFile.canRead();
                                } else {
                                    message += " Input File not Exists: " + intentPath;
                                }
                            } else {
                                message += " Can't create input file object. ";
                            }

                            if (outputPath != null) {
                                outputVideoFile = new File(outputPath);
                                if (outputVideoFile.exists()) {
                                    message += "\n Output File: " + outputVideoFile.getAbsolutePath() + "\n";
                                    message += "\n Output Directory Exists: " + outputVideoFile.exists();
                                    message += "\n Output Directory is Readable: " + outputVideoFile.canRead();
                                    message += "\n Output Directory is Writable: " + outputVideoFile.canWrite();
                                } else {
                                    message += "\n Output Directory not Exists: " + outputVideoFile.getAbsolutePath();
                                }
                            } else {
                                message += " Can't create output file object. ";
                            }

                            message += "\n" + MainActivity.this.getResources().getString(R.string.failed_files) + " " + count_fail_file + "\n"
                                    + MainActivity.this.getResources().getString(R.string.succeeded_files) + " " + count_succ_file;


                            // The full diagnostics plus the service's error text go to the crash
                            // log and to showErrorDialog. The dialog message is only error_msg.
                            String logMessage = message + "\n\n" + errorMsg;
                            // The new RuntimeException only carries a stack trace to CrashLogger.
                            // The diagnostics travel in the text.
                            new CrashLogger().onError(new RuntimeException(), logMessage);


                            // The failed split's partial output folder is deleted in the
                            // background, behind a progress dialog.
                            if (outputPath != null) {
                                new FileProcessTask(outputPath).execute();
                            }

                            String title = subject;
                            // The dialog is given the generic error_msg, while logMessage keeps
                            // the full diagnostics for the email.
                            message = MainActivity.this.getResources().getString(R.string.error_msg);
                            showErrorDialog(title, message, logMessage, true);

                        }

                    } else {
                        // Any text other than Failed is shown in percent_text.
                        percent_text.setText(timeToFinish);
                        // A success needs both the splitted_done text and progress 100. Either one
                        // alone only updates the display.
                        if (timeToFinish.equals(getResources().getString(R.string.splitted_done)) && (progress == 100)) {

                            // Each completed split adds one to SuccessFiles, and later failure
                            // reports show this count.
                            int count_succ_file = prefs.getInt("SuccessFiles", 0);
                            count_succ_file = count_succ_file + 1;
                            editor.putInt("SuccessFiles", count_succ_file);
                            editor.commit();


                            action.setText(MainActivity.this.getResources().getString(R.string.splitted_videos));
                            percent_text.setText(MainActivity.this.getResources().getString(R.string.splitted_done));
                            // Captured by the click listener below, and -1 when the broadcast has
                            // no splitMode.
                            int splitMode = extras.getInt("splitMode", -1);
                            // Replaces the SavedVideos action set in onCreate. After a finished
                            // split the button opens SplittedVideos, and outputPath is read when
                            // the button is tapped, not when the listener is set.
                            action.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent goto_splitScreen = new Intent(MainActivity.this, SplittedVideos.class);
                                    goto_splitScreen.putExtra("WhichActivity", "notification");
                                    goto_splitScreen.putExtra("pathDir", outputPath);
                                    goto_splitScreen.putExtra("splitMode", splitMode);
                                    startActivity(goto_splitScreen);

                                }
                            });

                        }
                    }
                }
            }
        }
    };

    /**
     * A permission request or rationale appears only when neither full nor user-selected media
     * access is granted. Otherwise it goes straight to openVideoSelection.
     */
    View.OnClickListener videoPickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                if (!PermissionUtils.isMediaPermissionGranted(MainActivity.this, PermissionUtils.PermissionType.VIDEO)
                        && ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (PermissionUtils.shouldShowRationaleForType(MainActivity.this, PermissionUtils.PermissionType.VIDEO)) {
                        PermissionUtils.showPermissionDialogMulti(MainActivity.this, getString(R.string.app_name), rationaleShown, PermissionUtils.PermissionType.VIDEO, mediaSelectionLauncher);
                        rationaleShown = true;
                    } else {
                        PermissionUtils.launchPermissionRequestForType(mediaSelectionLauncher, PermissionUtils.PermissionType.VIDEO);
                    }
                } else {
                    openVideoSelection();
                }
        }
    };
     /**
      * Same flow as videoPickListener, but for the VIDEO permission and ending in openVideoPicker.
      */
     View.OnClickListener videoSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PermissionUtils.isPermissionGranted(MainActivity.this, PermissionUtils.PermissionType.VIDEO)) {
                openVideoPicker();
            } else {
                // Show rationale if needed, else launch permission request
                if (PermissionUtils.shouldShowRationale(MainActivity.this, PermissionUtils.PermissionType.VIDEO)) {
                    PermissionUtils.showPermissionDialog(MainActivity.this,getString(R.string.app_name), rationaleShown,PermissionUtils.PermissionType.VIDEO,videoPermissionLauncher);
                    rationaleShown = true;
                } else {
                    PermissionUtils.launchPermissionRequest(videoPermissionLauncher, PermissionUtils.PermissionType.VIDEO);
                }
            }
        }
    };
    /**
     * Offers the immediate update once the update check has its answer.
     */
    final void offerUpdate() {
        // Called after UpdateCheckTask's countdown and again from onUpdateRefused. Each call adds
        // one more listener to the same task.
        appUpdateInfoTask.addOnSuccessListener(this::startUpdateFlow);
    }

     /**
      * Opens the terms and policy link in any app that can view it. Catching Exception and Error
      * also covers the ActivityNotFoundException thrown when no such app exists.
      */
     View.OnClickListener openLinkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                String url = getResources().getString(R.string.termsAndPolicyLayerLink);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
            catch ( Exception | Error e){
                new CrashLogger().onError(e,"Exception");
            }
        }
    };



    /**
     * Stop button. It returns to the input layout, stops VideoEncodeService, unregisters the
     * receiver and removes the notification. For a split that was still running, it also deletes
     * the partial output folder.
     */
    View.OnClickListener stopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            input_layout.setVisibility(LinearLayout.VISIBLE);
            progress_layout.setVisibility(LinearLayout.GONE);
            // Only a split that is still running leaves a folder to remove; a finished one stays.
            boolean running = isServiceRunning(VideoEncodeService.class);
            // running was read before this stopService call, so it reflects the state at the
            // moment Stop was tapped.
            Intent stopProcess = new Intent(MainActivity.this, VideoEncodeService.class);
            stopService(stopProcess);
            NotificationManager notificationManager;
            try{
                if (receiverRegistered) {
                    // Unregistered from the application context it was registered on. Clearing the
                    // flag lets onResume register it again later.
                    getApplicationContext().unregisterReceiver(progressReceiver);
                    receiverRegistered = false;
                }
            }catch (IllegalArgumentException e){
                e.printStackTrace();
                new CrashLogger().onError(e,"Exception");
            }
            try{
                notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager!=null){
                    notificationManager.cancel(notificationId);
                }
            }catch (Exception exception){
                exception.printStackTrace();
                new CrashLogger().onError(exception,"Exception");
            }
            if (running && outputPath!=null){
                new FileProcessTask(outputPath).execute();
            }

        }
    };

    /**
     * Logs PREMIUM_ACTIVITY and opens PremiumActivity with request code 1923. onActivityResult
     * matches that code to remove the ads for a premium user.
     */
    View.OnClickListener premiumListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            AnalyticsHelper.logEvent(MainActivity.this,"PREMIUM_ACTIVITY",null);

            Intent intent = new Intent(MainActivity.this, PremiumActivity.class);
            intent.putExtra("showRewardVideoDialog",false);
            startActivityForResult(intent,1923);
        }
    };

    /**
     * Asks before leaving: Exit finishes, Cancel only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back only shows this dialog. Because the dialog is
        // cancelable, back or a tap outside it closes it.
        Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.set_dialog);
        dialog.setCancelable(true);
        ((TextView) dialog.findViewById(R.id.exit)).setText(getResources().getString(R.string.app_name));
        ((TextView) dialog.findViewById(R.id.msg)).setText(getResources().getString(R.string.exit_message));
        dialog.findViewById(R.id.save).setOnClickListener(new ExitListener(this, dialog));
        dialog.findViewById(R.id.cancel).setOnClickListener(new DismissListener(this, dialog));
        dialog.show();
    }

     /**
      * Paints the text with a horizontal two-color gradient across its measured width. onCreate
      * posts this once, so the view has been measured. A width of 0 leaves the text unchanged and
      * nothing retries. For a width of 300 px, the first color sits at x 0 and the second at x
      * 300, and CLAMP extends the end colors beyond.
      */
     private static void applyGradientText(TextView textView) {
        int width = textView.getMeasuredWidth();
        if (width > 0) {
            Shader textShader = new LinearGradient(
                    0, 0, width, 0,
                    new int[]{Color.parseColor("#FF5722"), Color.parseColor("#FFC107")},
                    null, Shader.TileMode.CLAMP
            );
            textView.getPaint().setShader(textShader);
            textView.invalidate();
        }
    }

    /**
     * Starts the flow only when Play reports UPDATE_AVAILABLE and allows updateType. The outcome
     * returns through updateLauncher to handleUpdateResult.
     */
    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            if (appUpdateInfo.isUpdateTypeAllowed(updateType)) {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                        updateLauncher,
                        AppUpdateOptions.newBuilder(updateType).build());
            }
        }
    }

    private void handleUpdateResult(ActivityResult result) {
        // Any result other than RESULT_OK, including a user cancel, goes to onUpdateRefused.
        if (result.getResultCode() != RESULT_OK) {
            // Handle update cancellation or failure
            onUpdateRefused();
        }
    }

    /**
     * The update was refused or failed: it is offered again.
     */
    private void onUpdateRefused() {
        // The new offer reuses appUpdateInfoTask from onCreate instead of asking Play again.
        offerUpdate();
    }

    // Counts one step down and hands the rest of the countdown back to the scheduler
    private void scheduleRemaining(int times, Runnable runnable) {
        runAfterCountdown(times - 1, runnable);
    }

    public native void y0();

    /**
     * Deletes the file, or the directory with everything in it. False when anything stays.
     */
    public boolean deleteRecursively(File file) {
        // listFiles returns null for a plain file or on an I/O error, and then only the file
        // itself is deleted. The children's results are not checked, but a directory that still
        // holds a child fails its own delete. Example: a folder with a.mp4 and an empty subfolder
        // loses a.mp4, then the subfolder, then itself.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * True while progressReceiver is registered on the application context. onResume, stopListener
     * and onDestroy keep it in step.
     */
    private boolean receiverRegistered = false;


    /**
     * The failure dialog. OK closes it and the notification; with offerEmail an email button sends
     * the message and the log to the developer, otherwise OK reads "yes".
     */
    private void showErrorDialog(String title, String message, String logMessage, boolean offerEmail) {
        // Not cancelable, so only its buttons close it. title is the only text the dialog shows,
        // and message and logMessage reach the user only through the email.
        Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.set_notification_error);
        ((TextView) dialog.findViewById(R.id.sorry)).setTypeface(font);
        TextView notificationMessage = dialog.findViewById(R.id.notificationMessage);
        notificationMessage.setTypeface(font);
        notificationMessage.setText(title);
        Button okButton = dialog.findViewById(R.id.set);
        okButton.setTypeface(font);
        // OK closes the dialog through DismissAndCancelListener, which also cancels the
        // notificationId notification.
        okButton.setOnClickListener(new DismissAndCancelListener(this, dialog));
        Button emailButton = dialog.findViewById(R.id.emailDeveloper);
        emailButton.setTypeface(font);
        if (offerEmail) {
            emailButton.setOnClickListener(new FeedbackEmailListener(this, dialog, message, logMessage));
        } else {
            okButton.setText(getResources().getString(R.string.yes));
            emailButton.setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * Whether the given service is running, in any of the app's processes.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        // Each running service is matched by fully qualified class name. Integer.MAX_VALUE places
        // no cap on the length of the list.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        View root = binding.getRoot();
        // Edge-to-edge handling applies only from API 35. Content draws behind the system bars,
        // applyWindowInsets pads the root, and requestApplyInsets asks for an inset dispatch now.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            ViewCompat.setOnApplyWindowInsetsListener(root, this::applyWindowInsets);
            ViewCompat.requestApplyInsets(root);
            root.post(this::checkInsetsListener);
        }
        if (getApplication() instanceof MainApplication) {
            application = (MainApplication) getApplication();
        }
        prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        editor = prefs.edit();
        font = Typeface.createFromAsset(getAssets(), "font1.ttf");

        main_layout_content = binding.startLayout;
        input_layout = binding.tabLayout;
        progress_layout = binding.footerLayout;
        title = binding.headerText;
        progress_text = binding.titleText;
        percent_text = binding.durationText;
        progress_bar = binding.progressBar;
        cancelBtn = binding.actionButton;
        action = binding.labelText;
        loadingOverlay = binding.overlayContainer;

        // All three launchers are registered here because registerForActivityResult must be called
        // before the activity is started.
        videoPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                this::requestVideoAccess);
        mediaSelectionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                this::requestMediaAccess);
        updateLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(),
                this::handleUpdateResult);
        // The first update check starts here, and offerUpdate later listens to this same task.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        cancelBtn.setOnClickListener(stopListener);
        binding.startText.setOnClickListener(videoPickListener);
        binding.endText.setOnClickListener(videoSelectListener);
        binding.coverImage.setOnClickListener(premiumListener);
        binding.listLayout.setOnClickListener(new PremiumUpgradeListener(this));
        binding.subtitleText.setOnClickListener(openLinkListener);
        // Until a split ends, the action opens every saved split; savedDir is the folder being
        // written.
        action.setOnClickListener(v -> startActivity(new Intent(this, SavedVideos.class).putExtra("savedDir", outputPath)));
        title.post(() -> applyGradientText(title));

        // Ads and consent start only with a MainApplication. The top banner's controller is kept
        // for pause, resume and destroy. The native placement in bottomLayout is shown without a
        // stored handle, and both placement ids come from adConfig with 0 as the default.
        if (application != null) {
            adController = application.adManager.createBannerAd(binding.frameContainer,
                    application.adConfig.getInt(AdPlacement.MAIN_ACTIVITY_TOP_BANNER, 0), false);
            application.adManager.showBannerAd(binding.bottomLayout,
                    application.adConfig.getInt(AdPlacement.MAIN_ACTIVITY_NATIVE, 0), false);
            application.adManager.gatherConsent(this);
        }
        // Hides the loading overlay once the views and listeners are wired.
        refreshOnUiThread();
        // Runs after onCreate returns, and its first step exits at once if active is still false
        // at that point.
        deferredTask = new UpdateCheckTask(this);
        mainHandler.post(deferredTask);
    }

    /**
     * The premium screen's answer: a premium user loses the ads and the premium offers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1923 is premiumListener's request code. Only the premium check decides the outcome;
        // resultCode is not read.
        if (requestCode == 1923 && application != null && application.isPremium()) {
            removePremiumViews();
        }
    }

    /**
     * Removes the top banner and both premium offer views. The native ad in bottomLayout is not
     * touched here.
     */
    private void removePremiumViews() {
        if (adController != null) {
            adController.removeAd();
            adController = null;
        }
        binding.coverImage.setVisibility(View.GONE);
        binding.listLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here because the receiver is held by the application context and would
        // otherwise outlive this activity.
        if (receiverRegistered) {
            getApplicationContext().unregisterReceiver(progressReceiver);
            receiverRegistered = false;
        }
        if (adController != null) {
            adController.destroy();
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Counts down one step a second, then runs the task.
     */
    final void runAfterCountdown(int time, Runnable runnable) {
        // Each step above zero waits 1000 ms, then scheduleRemaining calls back with time - 1.
        // Example from UpdateCheckTask: 3 steps to 2, 1 and then 0 after about 3 s, and the task
        // runs. A value of 0 or less runs it at once on the calling thread. Clearing mainHandler
        // in onPause ends the chain.
        if (time <= 0) {
            runnable.run();
        } else {
            mainHandler.postDelayed(() -> scheduleRemaining(time, runnable), 1000L);
        }
    }

}
