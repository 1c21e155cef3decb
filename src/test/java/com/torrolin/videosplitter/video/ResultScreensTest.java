/*
 * Exercises the result screens SplittedVideos, SavedVideos and ShareActivity, plus
 * MediaStoreHelper's pending delete, against real files under the public Movies folder that
 * TestMediaStore serves as media rows. setUp registers the media provider and makes AsyncTask work
 * run inline. It also points external storage at the public directory, clears FileProvider's
 * cached roots, and writes three small pieces whose scan order fixes their ids. The tests then
 * click through RecyclerViews and dialogs and check the intents started, the FileProvider URIs
 * shared, and the folders left on disk. A running VideoEncodeService is simulated through
 * ActivityManager so that SavedVideos refuses the folder being written.
 */
package com.torrolin.videosplitter.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.mediapicker.media_activity.TestMediaStore;
import com.torrolin.videosplitter.R;
import com.torrolin.videosplitter.main.MainActivity;
import com.torrolin.videosplitter.video_service.VideoEncodeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import adapters.FolderAdapter;
import app.media.MediaStoreHelper;
import app.media.listener.OnDeleteMediaListener;

/** The result screens on split outputs under Movies/<parentDirName>/, served by TestMediaStore. */
@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {
    /**
     * The Robolectric application, used for strings, system services and intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Movies/<parentDirName>, the root folder that holds every piece and folder the tests write.
     */
    private File outputs;

    @Before
    public void setUp() throws Exception {
        // Registers TestMediaStore under the media authority, so MediaStore queries read the files
        // written below.
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
        // Runs AsyncTask work on the calling thread, so lists are loaded before the next line
        // checks them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // On a phone the public folders lie in external storage; Robolectric keeps them apart.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // FileProvider keeps the roots it first read for the whole run; drop an earlier test's.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field. Clearing it makes the provider read its roots again
        // against this test's storage directory.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        outputs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), context.getString(R.string.parentDirName));
        // Ids follow the scan order: clip/1, clip/2, other.
        piece("clip/split_video0001.mp4", 2000);
        // Both clip pieces get the same modified time, 2000 s.
        piece("clip/split_video0002.mp4", 2000);
        piece("other/split_video.mp4", 1000);
    }

    /**
     * Writes a small file at outputs/name, creating any missing folders, and sets its modified
     * time from seconds; dateSec 2000 gives 2,000,000 ms.
     */
    private void piece(String name, long dateSec) throws Exception {
        File file = new File(outputs, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {0, 0, 0, 8, 'f', 't', 'y', 'p'});
        file.setLastModified(dateSec * 1000);
    }

    private static Uri provided(String name) {
        // The FileProvider URI a piece must be shared as. The hard-coded folder segment must match
        // the parentDirName folder that outputs uses, with the space encoded as %20.
        return Uri.parse("content://com.torrolin.videosplitter.provider/movies/Video%20Splitter/" + name);
    }

    @Test
    public void splittedVideosOpensAPieceAndSharesTheSelection() {
        // Opened as if from a notification on the clip folder, so the grid shows only that
        // folder's two pieces.
        Intent intent = new Intent(context, SplittedVideos.class).putExtra("WhichActivity", "notification")
                .putExtra("pathDir", new File(outputs, "clip").getPath());
        SplittedVideos activity = Robolectric.buildActivity(SplittedVideos.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerview_addFile_width_videoList);
        assertEquals(2, grid.getAdapter().getItemCount());

        // A plain tap on the second child opens ShareActivity on that piece's media row, id 2 by
        // scan order.
        grid.getChildAt(1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2), open.getData());

        // A long press starts a selection with the first piece. The following tap adds the second
        // piece instead of opening it, since the next started activity is the chooser.
        grid.getChildAt(0).performLongClick();
        grid.getChildAt(1).performClick();
        activity.findViewById(R.id.button_merge_selected).performClick();
        // The started intent is a chooser; the actual send intent is its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // Both selected pieces appear in grid order as FileProvider URIs, not as media-store URIs.
        assertEquals(Arrays.asList(provided("clip/split_video0001.mp4"), provided("clip/split_video0002.mp4")),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    /** While a split writes "other", only that folder is refused; "clip" is deleted after its confirmation. */
    @Test
    public void savedVideosListsOpensAndDeletesFolders() throws Exception {
        // A running-service entry for VideoEncodeService makes the screen see a split in progress,
        // and savedDir points it at "other".
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(context, VideoEncodeService.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(service));
        Intent intent = new Intent(context, SavedVideos.class).putExtra("savedDir", new File(outputs, "other").getPath());
        ActivityController<SavedVideos> controller = Robolectric.buildActivity(SavedVideos.class, intent).setup();
        SavedVideos activity = controller.get();
        RecyclerView folders = activity.findViewById(R.id.registeredUploads);
        // Folders are listed by name, clip before other.
        assertEquals(Arrays.asList("clip", "other"), names(folders));

        // Tapping a folder shows its pieces in previewVideos; back returns to the folder list.
        folders.getChildAt(0).performClick();
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.previewVideos)).getAdapter().getItemCount());
        activity.onBackPressed();

        // Deleting "other", the folder the running split writes to, shows the processing hint
        // message instead of deleting it.
        folders.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteVideo).performClick();
        assertEquals(context.getString(R.string.processing_hint1),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString());

        // "clip" needs the confirm button before it goes; afterwards it is gone both from the list
        // and from disk.
        folders.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteVideo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOKPermission).performClick();
        assertEquals(Collections.singletonList("other"), names(folders));
        assertFalse(new File(outputs, "clip").exists());

        // With the split over the last folder goes too; one written meanwhile shows on return.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.emptyList());
        ShadowLooper.idleMainLooper();
        folders.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteVideo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOKPermission).performClick();
        // With no folder left, the hint frame is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frameLayoutHint).getVisibility());
        piece("new/split_video.mp4", 3000);
        // Pausing and resuming makes the screen read the folders again, which picks up "new".
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("new"), names(folders));
        assertEquals(View.VISIBLE, folders.getVisibility());
    }

    /** Files the app no longer owns: deleting them needs the user's confirmation. */
    public static class ForeignMediaStore extends TestMediaStore {
        /**
         * Refusing every delete pushes the helper onto the path that asks the user for consent.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new SecurityException("not owned");
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return result;
        }
    }

    @Test
    public void deleteAwaitingConfirmationStillReportsToAListenerHeldNowhereElse() {
        // Replaces the media provider with the refusing one for this test only.
        Robolectric.setupContentProvider(ForeignMediaStore.class, "media");
        SavedVideos activity = Robolectric.buildActivity(SavedVideos.class).setup().get();
        AtomicBoolean deleted = new AtomicBoolean();
        // The listener is an anonymous object that only the helper refers to, so after the gc
        // below it can still report only if the helper holds it strongly.
        MediaStoreHelper.deleteMedia(activity, Collections.singletonList(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1)),
                new OnDeleteMediaListener() {
                    @Override public void onDeleteSuccess() { deleted.set(true); }
                    @Override public void onDeleteFailed(String message) { }
                }, null);
        // The user confirms while the system dialog is open; a collection runs meanwhile.
        System.gc();
        // RESULT_OK is delivered for request code 1234, and the listener must then report success.
        MediaStoreHelper.handleActivityResult(1234, Activity.RESULT_OK, null, null);
        assertTrue(deleted.get());
    }

    /**
     * Collects each folder's path from the adapter in display order, for comparison with the
     * expected names.
     */
    private static List<String> names(RecyclerView folders) {
        List<String> names = new ArrayList<>();
        FolderAdapter adapter = (FolderAdapter) folders.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) names.add(adapter.getFolderPath(i));
        return names;
    }

    /** Records the access granted to the apps that can take a share. */
    public static class Sharing extends ShareActivity {
        /**
         * A synchronized list, because the share work runs off the main thread. Only the mode
         * flags of each grant are kept.
         */
        final List<Integer> grants = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
            grants.add(modeFlags);
        }
    }

    @Test
    public void shareActivitySharesItsVideoAndGoesHome() throws Exception {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Send");
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND, "video/*");
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(mail, sends);
        // Started from "saved" with media row 1, which is the first scanned piece,
        // clip/split_video0001.mp4.
        Intent intent = new Intent(context, ShareActivity.class).putExtra("WhichActivity", "saved")
                .setData(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1));
        Sharing activity = Robolectric.buildActivity(Sharing.class, intent).setup().get();

        activity.findViewById(R.id.shareActivityShareButton).performClick();
        // ShareUtils resolves the file on a worker thread.
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) Thread.sleep(20);
        // The chooser's EXTRA_INTENT holds the single-file send.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(provided("clip/split_video0001.mp4"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // An app that can take the share may read the video, not change it.
        assertEquals(Collections.singletonList(Intent.FLAG_GRANT_READ_URI_PERMISSION), activity.grants);

        // Home restarts MainActivity and finishes this screen.
        activity.findViewById(R.id.homeNavigationButton).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TASK, with nothing else set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(activity.isFinishing());
    }
}
