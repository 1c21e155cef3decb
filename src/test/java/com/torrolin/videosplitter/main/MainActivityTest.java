/*
 * Robolectric tests of MainActivity and of the screens it starts: home layout visibility through
 * view binding, the picker each button opens, the notification permission request, the exit dialog
 * and the folder picker's reload. startWhileSplitting makes the shadow ActivityManager list a
 * running VideoEncodeService before launch, so the activity comes up showing the split footer.
 * progress builds the "broadcastsplitVideo" intents whose extras the footer shows.
 */
package com.torrolin.videosplitter.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.torrolin.videosplitter.R;
import com.torrolin.videosplitter.custom_gallery.VideoPickerActivity;
import com.torrolin.videosplitter.utility.WindowUtils;
import com.torrolin.videosplitter.video.SplittedVideos;
import com.torrolin.videosplitter.video_service.VideoEncodeService;
import com.torrolin.videosplitter.videoselection.SelectVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import app.media.PermissionUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        // Without an intent; setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeScreenShowsItsInputLayout() {
        MainActivity activity = start();
        // With no service listed as running, the home tabs show while the footer and overlay stay
        // gone.
        assertEquals(View.VISIBLE, activity.binding.tabLayout.getVisibility());
        assertEquals(View.GONE, activity.binding.footerLayout.getVisibility());
        assertEquals(View.GONE, activity.binding.overlayContainer.getVisibility());
    }

    @Test
    public void eachSelectButtonStartsItsPicker() {
        // With this permission granted, the test expects the buttons to start the pickers
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        MainActivity activity = start();

        activity.binding.startText.performClick();
        // getNextStartedActivity removes the intent it returns, so the second call sees the next
        // one.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectVideoActivity.class.getName(), picker.getComponent().getClassName());

        activity.binding.endText.performClick();
        Intent folders = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPickerActivity.class.getName(), folders.getComponent().getClassName());
    }

    @Test
    public void notificationRequestAsksForPostNotifications() {
        MainActivity activity = start();
        ActivityResultLauncher<String[]> launcher = activity.getActivityResultRegistry()
                .register("notification", new ActivityResultContracts.RequestMultiplePermissions(), result -> { });
        PermissionUtils.launchPermissionRequestForType(launcher, PermissionUtils.PermissionType.NOTIFICATION);
        // The shadow records the permissions of the last request.
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void folderPickerShowsAFolderRecordedAfterAnEmptyLoad() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        // AsyncTasks then run inline on the calling thread, so the picker's background loads
        // finish within the looper idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = start();
        activity.binding.endText.performClick();
        ActivityController<VideoPickerActivity> picker =
                Robolectric.buildActivity(VideoPickerActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        ListView folders = picker.get().findViewById(R.id.folder_grid);
        // Shadow storage holds no videos yet, so the folder list is hidden.
        assertFalse(folders.isShown());

        // The user records a video and returns to the picker.
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // mkdirs returns true only if it created the folder.
        assertTrue(camera.mkdirs());
        // An 8-byte file named like a camera recording.
        Files.write(new File(camera, "VID_1.mp4").toPath(), new byte[8]);
        // Pausing and resuming the same activity; the list must show the new folder without a
        // restart.
        picker.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(folders.isShown());
        // The Camera folder is the only entry.
        assertEquals(1, folders.getAdapter().getCount());
    }

    @Test
    public void whiteNavigationBarHasDarkIcons() {
        MainActivity activity = start();
        WindowUtils.setWhiteNavigationBar(activity);
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // The mask isolates the light navigation bar bit from the other flags.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, flags & View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

    @Test
    public void backAsksBeforeExiting() {
        MainActivity activity = start();
        // Back opens the exit dialog instead of finishing.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.exit_message), ((TextView) dialog.findViewById(R.id.msg)).getText().toString());

        // Confirming the dialog finishes the activity.
        dialog.findViewById(R.id.save).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressReceiverShowsTheServiceProgressAndItsEnd() {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity activity = startWhileSplitting(context);
        assertEquals(View.VISIBLE, activity.binding.footerLayout.getVisibility());

        // Progress and time are shown exactly as sent.
        context.sendBroadcast(progress(40, "Splitting - 1m 05s"));
        ShadowLooper.idleMainLooper();
        assertEquals(40, activity.binding.progressBar.getProgress());
        assertEquals("Splitting - 1m 05s", activity.binding.durationText.getText().toString());

        // The service's last broadcast carries R.string.complete, which the home screen awaits.
        context.sendBroadcast(progress(100, context.getString(R.string.complete)).putExtra("splitMode", 1));
        ShadowLooper.idleMainLooper();
        // Once the "complete" broadcast arrives, the label offers the results, and clicking it
        // starts SplittedVideos with the broadcast's pathDir.
        assertEquals(context.getString(R.string.splitted_videos), activity.binding.labelText.getText().toString());
        activity.binding.labelText.performClick();
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplittedVideos.class.getName(), results.getComponent().getClassName());
        assertEquals("/out/clip", results.getStringExtra("pathDir"));
    }

    @Test
    public void cancelAfterTheSplitEndedKeepsThePieces() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File piece = new File(Files.createTempDirectory("clip").toFile(), "clip_1.mp4");
        assertTrue(piece.createNewFile());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = startWhileSplitting(context);

        // putExtra replaces progress's default "/out/clip", so pathDir is the folder holding the
        // piece.
        context.sendBroadcast(progress(100, context.getString(R.string.complete)).putExtra("pathDir", piece.getParent()));
        ShadowLooper.idleMainLooper();
        // The service stops itself after its last broadcast; CANCEL is still on the screen.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.emptyList());
        // The service is no longer listed, yet the action button is pressed; the piece made by the
        // split must survive.
        activity.binding.actionButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(piece.exists());
    }

    private static MainActivity startWhileSplitting(Context context) {
        // The shadow returns this entry from getRunningServices, so the activity sees
        // VideoEncodeService as running.
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(context, VideoEncodeService.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(service));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent progress(int progress, String time) {
        // errorMessage is empty, and pathDir defaults to "/out/clip", which callers may overwrite.
        return new Intent("broadcastsplitVideo").putExtra("progress", progress).putExtra("time", time)
                .putExtra("pathDir", "/out/clip").putExtra("errorMessage", "");
    }
}
