/*
 * Drives MainPickerActivity under Robolectric against TestMediaStore, which serves rows built from
 * files this test writes into the cache folder. Each test writes tiny MP4 files, starts the Picker
 * subclass with video options read from a hand-written parcel, idles the main looper after each
 * step, finds item views by their title text to tap them, and reads the result intent captured at
 * finish(). AsyncTask work runs on the calling thread, and pending main-looper work runs at each
 * idle. One test builds the list presenter on its own to check the positions drag selection
 * reports.
 */
package com.fennotro.mediapicker.media_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.videosplitter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.image.ImageOptions;
import app.imagetext.ImageTextRecyclerPresenterImpl;
import imagetext.ImageTextRecyclerPresenter.ImageTextRecyclerPresenterListener;
import imagetext.ImageTextRecyclerPresenter.OnSelectionChangedListener;
import model.ImageTextDataModel;

@RunWith(RobolectricTestRunner.class)
public class MainPickerActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Registers TestMediaStore under authority "media", so the activity's MediaStore queries
        // reach it.
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
        // Runnable::run makes every AsyncTask run its work synchronously on the thread that starts
        // it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Writes a minimal MP4 (a moov box holding an mvhd box with timescale 1000). */
    private void video(String folder, String name, int durationMs, long dateSec) throws Exception {
        // The folder name becomes the bucket display name the picker shows.
        File file = new File(new File(TestMediaStore.root(context), folder), name);
        file.getParentFile().mkdirs();
        // After the mvhd type come version and flags, creation and modification times, the
        // timescale 1000 and then the duration; the remaining bytes are zero.
        // TestMediaStore.durationMs reads the last two: durationMs 5000 gives 5000 * 1000 / 1000 =
        // 5000 ms.
        ByteBuffer b = ByteBuffer.allocate(116).putInt(116).put("moov".getBytes()).putInt(108).put("mvhd".getBytes());
        b.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(durationMs);
        Files.write(file.toPath(), b.array());
        // The store reports date_added as lastModified / 1000, so dateSec comes back unchanged.
        file.setLastModified(dateSec * 1000);
    }

    /**
     * Video options as a parcel carries them (the field layout of ImageOptions(Parcel)): single
     * selection, or up to two picks with check marks at the Builder's default place (49) and the
     * strip of picks; durations as titles, videos over 60 s disabled.
     */
    private static ImageOptions videoOptions(boolean multiple) {
        // Each character says how the value at the same index is written: S a string, A a string
        // array, B one byte (0 null, 1 true, 2 false), any other letter a presence byte (0 null, 1
        // present) followed by the int when present.
        String layout = "SIIBBISBIIIIIABIIIIIIISBBISSSIIIBSBBIIIIIFIIIIIISBIIIIISSIISIISSSSBSSBBSSIIIISSSS";
        Object[] v = new Object[layout.length()];
        v[2] = 60;
        v[62] = "DO_NOT_SHOW";
        v[63] = "VIDEO";
        v[64] = "DURATION";
        v[65] = "SINGLE";
        v[66] = false;
        v[68] = "CENTER_CROP";
        // Multiple mode replaces the selection mode at 65 and fills the entries single mode leaves
        // null.
        if (multiple) {
            v[1] = 2;
            v[32] = true;
            v[65] = "MULTIPLE";
            v[70] = true;
            v[71] = "check";
            v[72] = "uncheck";
            v[73] = 20;
            v[74] = 20;
            v[75] = 5;
            v[76] = 49;
        }
        Parcel p = Parcel.obtain();
        for (int i = 0; i < v.length; i++) {
            char kind = layout.charAt(i);
            if (kind == 'S') p.writeString((String) v[i]);
            else if (kind == 'A') p.writeStringArray((String[]) v[i]);
            else if (kind == 'B') p.writeByte((byte) (v[i] == null ? 0 : (Boolean) v[i] ? 1 : 2));
            else {
                p.writeByte((byte) (v[i] == null ? 0 : 1));
                if (v[i] != null) p.writeInt((Integer) v[i]);
            }
        }
        // Rewinds so CREATOR reads from the first field written.
        p.setDataPosition(0);
        return ImageOptions.CREATOR.createFromParcel(p);
    }

    /** Keeps the result as finish() hands it to the system: parcelled, so later changes to its list do not show. */
    public static class Picker extends MainPickerActivity {
        /**
         * Stays null until finish() runs.
         */
        Intent result;

        @Override
        public void finish() {
            Parcel p = Parcel.obtain();
            // Written and then read back from the start, so result is a separate copy of the
            // intent.
            p.writeParcelable(shadowOf(this).getResultIntent(), 0);
            p.setDataPosition(0);
            result = p.readParcelable(Intent.class.getClassLoader());
            super.finish();
        }
    }

    private Picker start() {
        return start(false);
    }

    private Picker start(boolean multiple) {
        // The intent names MainPickerActivity, but buildActivity creates a Picker from it, so
        // finish() is captured.
        Intent intent = new Intent(context, MainPickerActivity.class).putExtra("MediaPickerInfo", videoOptions(multiple));
        // setup() takes the activity through create, start and resume; the idle after it lets
        // posted loading reach the views.
        Picker activity = Robolectric.buildActivity(Picker.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The item views of the last list in the given container, in order. */
    private static List<View> items(Activity activity, int containerId) {
        ViewGroup container = activity.findViewById(containerId);
        // The list is taken as the container's last child, and each row wraps its item view as its
        // first child.
        RecyclerView list = (RecyclerView) container.getChildAt(container.getChildCount() - 1);
        List<View> items = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) items.add(((ViewGroup) list.getChildAt(i)).getChildAt(0));
        return items;
    }

    private static List<String> titles(Activity activity, int containerId) {
        List<String> titles = new ArrayList<>();
        for (View item : items(activity, containerId)) titles.add(((TextView) item.findViewById(R.id.titleText)).getText().toString().trim());
        return titles;
    }

    private static void tap(Activity activity, int containerId, String title) {
        // If no title matches, indexOf gives -1 and get throws, so a missing item fails the test
        // instead of tapping another row.
        items(activity, containerId).get(titles(activity, containerId).indexOf(title)).performClick();
        idle();
    }

    @Test
    public void listsVideoFoldersWithDurationsAndReturnsThePickedVideo() throws Exception {
        video("Camera", "clip.mp4", 90_000, 3000);
        video("Trips", "long.mp4", 3_725_000, 1000);
        video("Trips", "short.mp4", 5_000, 2000);
        Picker activity = start();
        // A folder's title adds its file count in parentheses.
        assertEquals(Arrays.asList("Camera (1)", "Trips (2)"), titles(activity, R.id.gridContainer));

        tap(activity, R.id.gridContainer, "Trips (2)");
        // Durations show as HH:MM:SS; 3_725_000 ms is 3725 s, 1 h 2 min 5 s, so "01:02:05".
        assertEquals(Arrays.asList("00:00:05", "01:02:05"), titles(activity, R.id.contentContainer));

        // Longer than 60 s: disabled, a tap shows the limit message and returns nothing.
        tap(activity, R.id.contentContainer, "01:02:05");
        assertEquals(context.getString(R.string.picker_limit_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessage)).getText().toString());
        assertFalse(activity.isFinishing());

        tap(activity, R.id.contentContainer, "00:00:05");
        // Set before finish() so the Picker's copy carries the chosen list.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = activity.result;
        // Ids follow the scan order: Camera/clip, Trips/long, Trips/short.
        assertEquals(Collections.singletonList(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 3)),
                result.<Uri>getParcelableArrayListExtra("imageUriList"));
        // A picked video returns IsPremium true.
        assertTrue(result.getBooleanExtra("IsPremium", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSinglePickFromTheExternalPickerIsReturned() {
        Picker activity = start();
        Uri picked = Uri.parse("content://com.example.photos/picked/7");
        // Any URI in the data of a RESULT_OK answer; the test expects it as the only entry of the
        // list.
        activity.onActivityResult(1020, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(activity.isFinishing());
        assertEquals(Collections.singletonList(picked), activity.result.<Uri>getParcelableArrayListExtra("imageUriList"));
    }

    @Test
    public void multipleModeReturnsEveryPickThroughTheDoneButton() throws Exception {
        video("Trips", "a.mp4", 5_000, 2000);
        video("Trips", "b.mp4", 6_000, 1000);
        Picker activity = start(true);
        tap(activity, R.id.gridContainer, "Trips (2)");
        ViewGroup done = activity.findViewById(R.id.doneButtonContainer);
        // Hidden until something is picked.
        assertEquals(View.GONE, done.getVisibility());

        tap(activity, R.id.contentContainer, "00:00:05");
        tap(activity, R.id.contentContainer, "00:00:06");
        // Two taps in multiple mode show the done button without finishing the activity.
        assertEquals(View.VISIBLE, done.getVisibility());
        assertFalse(activity.isFinishing());
        View button = ((ViewGroup) done.getChildAt(0)).getChildAt(0);
        assertEquals(context.getString(R.string.picker_done), ((TextView) button.findViewById(R.id.titleText)).getText().toString());

        // The button's layout holds its item view weakly.
        System.gc();
        button.performClick();
        assertTrue(activity.isFinishing());
        // Sorted paths give a.mp4 id 1 and b.mp4 id 2; the list comes back in the order they were
        // tapped.
        assertEquals(Arrays.asList(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1),
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2)),
                activity.result.<Uri>getParcelableArrayListExtra("imageUriList"));
    }

    @Test
    public void theStripsRemoveButtonsDropThePicks() throws Exception {
        video("Trips", "a.mp4", 5_000, 2000);
        video("Trips", "b.mp4", 6_000, 1000);
        Picker activity = start(true);
        tap(activity, R.id.gridContainer, "Trips (2)");
        tap(activity, R.id.contentContainer, "00:00:05");
        tap(activity, R.id.contentContainer, "00:00:06");
        // Opens the strip that lists the current picks.
        activity.findViewById(R.id.expandButton).performClick();
        idle();
        assertEquals(2, items(activity, R.id.selectedItemsContainer).size());

        // Both previews removed, with their folder open: nothing is left picked.
        for (int i = 0; i < 2; i++) {
            // Always the first entry, since each removal moves the rest up.
            items(activity, R.id.selectedItemsContainer).get(0).findViewById(R.id.buttonImage).performClick();
            idle();
        }
        assertTrue(items(activity, R.id.selectedItemsContainer).isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.doneButtonContainer).getVisibility());
    }

    @Test
    public void dragSelectionReportsModelPositions() {
        List<Integer> reported = new ArrayList<>();
        OnSelectionChangedListener listener = reported::add;
        // Does nothing; only the selection reports are checked.
        ImageTextRecyclerPresenterListener tapListener = position -> { };
        ImageTextRecyclerPresenterImpl list = ImageTextRecyclerPresenterImpl.builder(context, tapListener)
                .setLinearLayout(ImageTextRecyclerPresenterImpl.Orientation.VERTICAL, 3f, null)
                .setSelectionMode(ImageTextRecyclerPresenterImpl.SelectionMode.MULTIPLE, true)
                .setSelectionListener(listener).build();
        // Rows at model positions 7 to 9.
        ArrayList<ImageTextDataModel> items = new ArrayList<>();
        for (int position = 7; position < 10; position++) {
            // The model position given here differs from the adapter positions 0 to 2, which is
            // what the test tells apart.
            items.add(new ImageTextDataModel(position));
            items.get(items.size() - 1).setTitle("row");
        }
        list.setItems(items);
        // Attached to an activity window so the rows are laid out and have coordinates to touch.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(list.getRecyclerView());
        idle();

        // A drag from the first row to the last selects all three.
        list.onItemSelectionChanged(7, true);
        RecyclerView view = (RecyclerView) list.getRecyclerView();
        View last = view.getChildAt(2);
        // A down event one pixel inside the third row's top-left corner, in the list's own
        // coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, last.getX() + 1, last.getY() + 1, 0));
        // Four reports, all in model positions 7 to 9, none in adapter positions 0 to 2.
        assertEquals(Arrays.asList(7, 7, 8, 9), reported);
    }

    @Test
    public void sortByNameReordersTheFolders() throws Exception {
        video("Trips", "a.mp4", 5_000, 2000);
        video("Camera", "b.mp4", 5_000, 1000);
        Activity activity = start();
        // Before sorting, Trips (file dated 2000 s) comes ahead of Camera (dated 1000 s).
        assertEquals(Arrays.asList("Trips (1)", "Camera (1)"), titles(activity, R.id.gridContainer));

        activity.findViewById(R.id.expandButton).performClick();
        idle();
        // The sort option is an item in the opened panel, found by its string title.
        tap(activity, R.id.selectedPanel, context.getString(R.string.picker_sort_by_name));
        assertEquals(Arrays.asList("Camera (1)", "Trips (1)"), titles(activity, R.id.gridContainer));

        // Refilled twice by the sort, the list still tells its one scroll listener once.
        ShadowLog.clear();
        ((RecyclerView) ((ViewGroup) activity.findViewById(R.id.gridContainer)).getChildAt(0)).smoothScrollBy(0, 10);
        assertEquals(1, ShadowLog.getLogsForTag("VisiblePosition").size());
    }

    @Test
    public void withoutVideosShowsTheEmptyMessageAndBackReturnsNoSelection() {
        Picker activity = start();
        // Nothing was written, so no folder rows appear.
        assertTrue(titles(activity, R.id.gridContainer).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.messageText).getVisibility());

        activity.onBackPressed();
        Intent result = activity.result;
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Backing out still returns RESULT_OK, but with no list and IsPremium false.
        assertNull(result.getParcelableArrayListExtra("imageUriList"));
        assertFalse(result.getBooleanExtra("IsPremium", true));
    }
}
