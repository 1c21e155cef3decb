/*
 * Tests SelectAudio against AudioStore, a fake content provider registered under MediaStore's
 * authority. The activity queries the external audio URI and lists the rows grouped by album.
 * Clicking a group shows its audio list, back returns to the groups, and clicking an audio
 * finishes with an AudioInfo parcel plus the videoPath extra that came in.
 */
package com.torrolin.audioeditor.audioSelection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import audiolib.AudioInfo;
import res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class SelectAudioTest {

    /** Stands in for the MediaStore: serves three audio files of two albums, and nothing else. */
    public static class AudioStore extends ContentProvider {
        /**
         * Column names in the order of each ROWS entry; indexOf turns a requested column into its
         * index within a row.
         */
        private static final List<String> COLUMNS = Arrays.asList(MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM);
        /**
         * Beta comes first here, yet the test expects group position 0 to hold the two Alpha files
         * and position 1 the single Beta one.
         */
        private static final Object[][] ROWS = {
                {"/music/b1.mp3", "Beta one", 61000L, "Beta"},
                {"/music/a1.mp3", "Alpha one", 1000L, "Alpha"},
                {"/music/a2.mp3", "Alpha two", 2000L, "Alpha"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Any URI but the external audio one gets null; selection, args and sortOrder are
            // ignored, so every query returns all three rows in this order.
            if (!MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
                return null;
            }
            // The cursor has exactly the requested columns, in the requested order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A requested column missing from COLUMNS makes indexOf return -1, and the row
                    // lookup throws ArrayIndexOutOfBoundsException.
                    values[i] = row[COLUMNS.indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * Returning true reports the provider as loaded; insert, delete and update change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static void click(RecyclerView list, int position) {
        // Idling first lets the RecyclerView bind and lay out its rows;
        // findViewHolderForAdapterPosition returns null for a position with no view yet.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void listsTheStoresAudioByAlbumAndReturnsTheChosenFile() {
        // Registering under MediaStore.AUTHORITY routes the activity's MediaStore queries to
        // AudioStore.
        Robolectric.setupContentProvider(AudioStore.class, MediaStore.AUTHORITY);
        // The videoPath given here must come back unchanged in the result intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectAudio.class)
                .putExtra("activity", "changeAudio").putExtra("videoPath", "/movies/v.mp4");
        SelectAudio activity = Robolectric.buildActivity(SelectAudio.class, intent).setup().get();
        RecyclerView groups = activity.findViewById(ViewIds.groupList);
        RecyclerView audios = activity.findViewById(ViewIds.audioList);
        assertEquals(2, groups.getAdapter().getItemCount());

        click(groups, 1);
        assertEquals(1, audios.getAdapter().getItemCount());
        // With the audio list open, back returns to the group list instead of finishing the
        // activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, groups.getVisibility());
        assertEquals(View.GONE, audios.getVisibility());

        click(groups, 0);
        assertEquals(2, audios.getAdapter().getItemCount());
        // Within the Alpha group, position 1 is a2, following the provider's row order.
        click(audios, 1);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        AudioInfo chosen = result.getBundleExtra("bundle").getParcelable("audioInfo");
        assertEquals("/music/a2.mp3", chosen.getPath());
        assertEquals("Alpha two", chosen.getName());
        // The chosen audio's crop end equals its full 2000 ms duration.
        assertEquals(2000L, chosen.getCropEndTime());
        assertEquals("/movies/v.mp4", result.getStringExtra("videoPath"));
    }
}
