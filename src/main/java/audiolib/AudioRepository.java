package audiolib;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads the device's audio files from the MediaStore, grouped by album. Groups are sorted by
 * name, items by title.
 */
public final class AudioRepository {

    private static final String[] COLUMNS = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM};

    private AudioRepository() {
    }

    /**
     * Queries the store (needs read access to audio) and hands the groups to the callback before
     * returning; an empty list when there is no audio.
     */
    public static void load(Context context, AudioListCallback<AudioInfo> callback) {
        Map<String, AudioSection<AudioInfo>> sections = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                COLUMNS, null, null, MediaStore.Audio.Media.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                String album = cursor.getString(3);
                AudioSection<AudioInfo> section = sections.get(album);
                if (section == null) {
                    section = new AudioSection<>(album);
                    sections.put(album, section);
                }
                section.getItems().add(new AudioInfo(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
        }
        callback.onAudioListLoaded(new ArrayList<>(sections.values()));
    }
}
