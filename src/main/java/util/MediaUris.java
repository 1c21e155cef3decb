package util;

import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

/**
 * MediaStore uri helpers for API 29 and later.
 */
public abstract class MediaUris {

    /**
     * The uri that opens the original file, with its location metadata kept (needs
     * ACCESS_MEDIA_LOCATION).
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    public static Uri getMediaUri(Uri uri) {
        return MediaStore.setRequireOriginal(uri);
    }
}
