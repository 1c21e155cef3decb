/*
 * Drives the video selection screen. It configures a single-selection video MediaPicker, gives its
 * view to the hosting PickerView, and turns the chosen item into a launch of SplitVideoActivity.
 * The host is held only through weak references and must be an AppCompatActivity that implements
 * PickerView, otherwise construction throws. A selection shows a progress dialog, then the file is
 * checked for a video track, first through a file descriptor and then through the URI. Either
 * success opens the splitter and finishes the host; if both fail, an error dialog with a report
 * option is shown. Permission results and onStart both refresh the picker.
 */
package com.torrolin.videosplitter.videoselection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.imagetext.AspectRatio;
import app.imagetext.ImageTextRecyclerPresenterImpl;
import app.media.DeviceInfo;
import app.media.PermissionUtils;
import app.mediapicker.view.MediaPicker;
import app.mediapicker.view.MediaPickerPresenter;

import com.torrolin.videosplitter.R;
import com.torrolin.videosplitter.utility.CrashLogger;
import com.torrolin.videosplitter.video.SplitVideoActivity;
import com.torrolin.videosplitter.video_service.VideoEncodeService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import selection.PermissionResultCallback;
import selection.PickerPresenter;
import selection.PickerView;

public class VideoPickerPresenter implements PickerPresenter,
        MediaPickerPresenter.PresenterListener {

    private MediaPickerPresenter picker;
    private ProgressDialog progressDialog;
    /**
     * Single selection. The picker takes no initial selection, so selectedIndex stays unused.
     */
    private int selectionLimit = 1;
    private int selectedIndex = -1;
    private WeakReference<Context> contextRef = null;
    private WeakReference<Activity> activityRef = null;
    /**
     * Cleared at each selection in onImagesSelected, then extended with the URI, any check
     * failures and the outcome. It goes to CrashLogger with each error and into the body of the
     * report email.
     */
    String log = "";
    private WeakReference<PickerView> pickerViewRef;

    /**
     * Registered in the constructor; onSettingsClicked launches it with the video permission type.
     */
    private ActivityResultLauncher<String[]> permissionLauncher;

    /**
     * Checks run in order: null context, then PickerView, then Activity, each throwing a
     * RuntimeException. The cast to AppCompatActivity below is not checked, so an Activity that is
     * not an AppCompatActivity fails there with a ClassCastException.
     */
    private VideoPickerPresenter(Builder builder) {

        if (builder.context != null) {
            contextRef = new WeakReference<>(builder.context);
        } else {
            throw new RuntimeException("Context Cannot Be Null");
        }

        if (builder.context instanceof PickerView) {
            pickerViewRef = new WeakReference<>((PickerView) builder.context);
        } else {
            throw new RuntimeException("MediaPickerView can not be null");
        }

        if (builder.context instanceof Activity) {
            activityRef = new WeakReference<>((Activity) builder.context);
        } else {
            throw new RuntimeException("Context should be an Activity");
        }

        // registerForActivityResult has to be called before the activity reaches the started
        // state, which is why the host builds the presenter from onCreate. Results go to a
        // PermissionResultCallback that is given this presenter.
        permissionLauncher = ((AppCompatActivity) builder.context).registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new PermissionResultCallback(this)
        );


        if (contextRef.get() != null) {
            final String[] mimeTypes = new String[]{"mp4", "m4v","mov","MOV","quicktime"};
            final int accentColor = ContextCompat.getColor(contextRef.get(), R.color.accent_color);
            final int colorAccent = ContextCompat.getColor(contextRef.get(), R.color.black_text_color);
            final int colorPrimary = ContextCompat.getColor(contextRef.get(), R.color.white);
            // Decoded once here and passed to setBadge along with the badge sizes.
            @SuppressLint("UseCompatLoadingForDrawables") Bitmap heavy_check_mark = BitmapFactory.decodeResource(contextRef.get().getResources(), R.drawable.ic_circled_tick);
            // A selection limit of 1 is passed together with SINGLE selection mode.
            // onImagesSelected reads only the first item in any case.
            picker = MediaPicker.newBuilder(contextRef.get(), this)
                    .setMediaType(MediaPicker.MediaType.VIDEO)
                    .setHeaderTextSize(20)
                    .setColors(accentColor, colorAccent, colorPrimary, colorPrimary, colorPrimary)
                    .setBadge(40, 40, 5, heavy_check_mark, 13, 13)
                    .setCounterMode(MediaPicker.CounterMode.DO_NOT_SHOW)
                    .setBackIcon("ic_back", "ic_done", 26, 26, 10)
                    .displayActionBar(true)
                    .setBackgroundColor(colorPrimary)
                    .setHeaderFont("font1.ttf")
                    .setMaxSelections(selectionLimit)
                    .setSortField(MediaPicker.SortField.DURATION)
                    .setMimeTypes(mimeTypes)
                    .setFolderGrid(2, new AspectRatio(1, 1))
                    .setMediaGrid(3, new AspectRatio(1, 1))
                    .setItemSpacing(3)
                    .setColumnSpacing(3)
                    .setBorderWidth(2)
                    .setBorderColor(0)
                    .setCentered(false)
                    .setLoadingImage("load_image", 40, 40)
                    .setErrorImage("img_error")
                    .setScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setSelectionMode(ImageTextRecyclerPresenterImpl.SelectionMode.SINGLE, false)
                    .build();
            // The picker starts at the folder view. Its view is handed to the host only if the
            // host is still referenced; otherwise the picker is built but never displayed.
            picker.showFolders();
            View pickerView = picker.getView();
            if (pickerViewRef.get() != null)
                pickerViewRef.get().setDisplayMediaPickerView(pickerView);
        }
    }

    /**
     * The grant map is not inspected. Any permission result leads to picker.refresh().
     */
    public static void handlePermissionsResult(VideoPickerPresenter presenter, Map<String, Boolean> isGranted) {
        presenter.closePicker(isGranted);
    }

    /**
     * Dismisses any progress dialog, starts SplitVideoActivity with the URI as intent data, then
     * finishes the host so back does not return to the picker. It reads both weak references
     * directly, relying on the check made in validateAndOpen just before.
     */
    private void openSplitter(Uri mUri) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Intent intent = new Intent(contextRef.get(), SplitVideoActivity.class);
        intent.setData(mUri);
        intent.setAction(Intent.ACTION_MAIN);
        contextRef.get().startActivity(intent);

        activityRef.get().finish();
    }
    /**
     * Runs the video checks only while both the context and the host activity are still
     * referenced. Otherwise it dismisses the progress dialog and shows video_not_supported without
     * exiting.
     */
    private void validateAndOpen(Uri mUri) {
        if (contextRef.get() != null && activityRef.get() != null) {
            checkVideoFile(mUri);
        } else if (pickerViewRef.get() != null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            pickerViewRef.get().showErrorDialog(contextRef.get().getResources().getString(R.string.video_not_supported), false);
        }
    }

    /**
     * Opens the URI read-only through the ContentResolver and asks MediaMetadataRetriever for
     * METADATA_KEY_HAS_VIDEO; only the exact value "yes" counts. A null descriptor gives false.
     */
    private boolean hasVideoByDescriptor(Uri mUri) {
        ParcelFileDescriptor pfd;
        boolean hasVideo = false;
        ContentResolver contentResolver = contextRef.get().getContentResolver();
        try {
            pfd = contentResolver.openFileDescriptor(mUri, "r");
            if (pfd != null) {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(pfd.getFileDescriptor());
                String hasVideoValue = mediaMetadataRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                Log.i("hasVideo", "" + hasVideoValue);
                boolean isVideo = false;
                if (hasVideoValue != null && hasVideoValue.equals("yes")) {
                    isVideo = true;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mediaMetadataRetriever.release();
                } else {
                    mediaMetadataRetriever.release();
                }
                pfd.close();
                hasVideo = isVideo;
            }

        } catch (Exception | Error e) {
            // Because both Exception and Error are caught, any throwable from opening or parsing
            // becomes a false result. The message is appended to the log and reported.
            log = log + "\n" + e.getMessage() + "\n Failed in checkByFieDescriptor " + mUri;
            new CrashLogger().onError(e, log);
        }
        return hasVideo;
    }

    /**
     * Second check: MediaMetadataRetriever opens the URI itself through the context instead of a
     * descriptor. The same "yes" rule applies, and any throwable again gives false.
     */
    private boolean hasVideoByUri(Uri mUri) {
        boolean hasVideo = false;
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(contextRef.get(), mUri);
            String hasVideoValue = mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            Log.i("hasVideo", "" + hasVideoValue);
            boolean isVideo = false;
            if (hasVideoValue != null && hasVideoValue.equals("yes")) {
                isVideo = true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mediaMetadataRetriever.release();
            } else {
                mediaMetadataRetriever.release();
            }
            hasVideo = isVideo;

        } catch (Exception | Error e) {
            log = log + "\n" + e.getMessage() + "\n Failed in checkForValidFileByUri " + mUri;
            new CrashLogger().onError(e, log);
        }
        return hasVideo;
    }
    /**
     * Tries the descriptor check first and falls back to the URI check only if it fails. For
     * example, descriptor false and URI true appends "Success By Uri Method" and opens the
     * splitter. If both fail, the progress dialog is dismissed, the log goes to CrashLogger with a
     * new RuntimeException, and the host shows not_support_file, which is the string that makes
     * the report button appear.
     */
    private void checkVideoFile(Uri mUri) {
        if (!hasVideoByDescriptor(mUri) ) {
            if (!hasVideoByUri(mUri)) {
                log = log + "\n  Failed in All valid file checking ";
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                new CrashLogger().onError(new RuntimeException(), log);
                if (pickerViewRef.get() != null)
                    pickerViewRef.get().showErrorDialog(contextRef.get().getResources().getString(R.string.not_support_file), false);
            } else {
                log = log + "\n Success By Uri Method";
                openSplitter(mUri);
            }
        } else {
            log = log + "\n Success By Descriptor Method";
            openSplitter(mUri);

        }
    }

    private void closePicker(Map<String, Boolean> isGranted) {
        if (picker != null)
            picker.refresh();
    }


    /**
     * The builder holds only the context; all validation happens in the constructor when build is
     * called.
     */
    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * A visible tutorial editor consumes the press first. Otherwise the picker's own close
     * handling is invoked.
     */
    @Override
    public void onBackPressed() {
        if (pickerViewRef.get() != null && contextRef.get() != null) {
            boolean isEditorClosed = pickerViewRef.get().closeEditor();
            if (isEditorClosed) {
                return;
            }
        }
        if (picker != null) {
            picker.onCloseClicked();
        }
    }

    /**
     * Refreshes on every host resume, because the activity calls this right after onResume.
     */
    @Override
    public void onStart() {
        if (picker != null)
            picker.refresh();
    }

    /**
     * Closes only the tutorial editor. The returned flag is ignored, so it does nothing when the
     * editor is already hidden.
     */
    @Override
    public void onCloseClicked() {
        if (pickerViewRef.get() != null && contextRef.get() != null) {
            pickerViewRef.get().closeEditor();
        }
    }



    /**
     * While VideoEncodeService is running, shows an error whose OK button finishes the host,
     * because isExit is true. A new selection cannot proceed until then.
     */
    @Override
    public void onResume() {
        if (isServiceRunning(VideoEncodeService.class) && (pickerViewRef.get() != null) && contextRef.get() != null) {
            pickerViewRef.get().showErrorDialog(contextRef.get().getResources().getString(R.string.video_service_running), true);
        }
    }

    /**
     * Asks for the VIDEO permission type through the launcher registered in the constructor; the
     * result goes to PermissionResultCallback.
     */
    @Override
    public void onSettingsClicked() {
        PermissionUtils.launchPermissionRequestForType(permissionLauncher, PermissionUtils.PermissionType.VIDEO);
    }

    @Override
    public void onImageSelected(Uri uri, boolean selected) {
        // Do nothing
    }

    /**
     * Hides the editor, then opens this app's details screen in system settings, where the user
     * can change permissions by hand.
     */
    @Override
    public void onOptionsClicked() {
        if (pickerViewRef.get() != null && contextRef.get() != null) {
            pickerViewRef.get().closeEditor();
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", contextRef.get().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        contextRef.get().startActivity(intent);
    }

    /**
     * Uses only the first entry, cast to Uri. An empty list or a released context does nothing.
     * The log is reset so a report covers only this attempt. The non-cancelable progress dialog
     * stays up until openSplitter or a failure path dismisses it.
     */
    @Override
    public void onImagesSelected(@NonNull ArrayList list) {
        if (contextRef.get() != null && list.size() > 0) {
            Uri mUri=(Uri) list.get(0);
            log = "";
            progressDialog = new ProgressDialog(contextRef.get());
            progressDialog.setMessage(contextRef.get().getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            log = log + " URI " + mUri;
            Log.i("mUri", "" + mUri);
            validateAndOpen(mUri);

        }
    }

    /**
     * Shows the tutorial editor in the host.
     */
    @Override
    public void onChooseClicked() {
        if (pickerViewRef.get() != null && contextRef.get() != null) {
            pickerViewRef.get().showEditor();
        }
    }


    /**
     * Back in the folder view: leaves the picker like onPickerOpened.
     */
    @Override
    public void onSelectionCleared() {
        onPickerOpened();
    }

    /**
     * Leaves the screen through the host's goBack; onSelectionCleared leads here as well.
     */
    @Override
    public void onPickerOpened() {
        if (pickerViewRef.get() != null) {
            pickerViewRef.get().goBack();
        }
    }

    @Override
    public void onMaxSelectionsExceeded(int count) {
        // Do nothing
    }

    @Override
    public void onMaxItemsExceeded(int index) {
        // Do nothing
    }

    /**
     * Builds an ACTION_SENDTO intent with a mailto: URI, addressed to the supportEmail string,
     * with the app name in the subject and the log plus device details in the body. If no app can
     * handle it, the ActivityNotFoundException is logged instead of crashing. Without a context,
     * only the log goes to CrashLogger.
     */
    @Override
    public void onReportClicked() {
        if (contextRef != null && contextRef.get() != null) {

            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {contextRef.get().getResources().getString(R.string.supportEmail)});
            intent.putExtra(Intent.EXTRA_SUBJECT,contextRef.get().getResources().getString(R.string.app_name)+" V3.9 32");
            intent.putExtra(Intent.EXTRA_TEXT, "Error in Video Picking"+"\n\n"+log+"\n\n"+contextRef.get().getResources().getString(R.string.message)+"\n"+ DeviceInfo.getDeviceInfo(contextRef.get()));


            try {
                contextRef.get().startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                ex.printStackTrace();
                new CrashLogger().onError(ex, log);
            }
        }
        else
        {
            new CrashLogger().onError(new RuntimeException(), log);

        }
    }


    /**
     * Clears and drops the activity and view references so the presenter no longer holds the
     * destroyed host; contextRef is kept. No other method should run afterwards, since those that
     * read the two fields expect them to be non-null.
     */
    @Override
    public void onDestroy() {
        if (activityRef.get() != null) {
            activityRef.clear();
            activityRef = null;
        }
        if (pickerViewRef.get() != null) {
            pickerViewRef.clear();
            pickerViewRef = null;
        }
    }

    /**
     * Compares the class name of each running service reported by ActivityManager against the
     * given class. Returns false when the activity is no longer referenced.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        if (activityRef.get() != null) {
            final android.app.ActivityManager manager = (android.app.ActivityManager) activityRef.get().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            for (android.app.ActivityManager.RunningServiceInfo runningServiceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(runningServiceInfo.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }



    /**
     * Its only job is to carry the context into the private constructor.
     */
    public static final class Builder {
        private final Context context;


        private Builder(@NonNull Context context) {
            this.context = context;

        }

        public VideoPickerPresenter build() {
            return new VideoPickerPresenter(this);
        }
    }
}
