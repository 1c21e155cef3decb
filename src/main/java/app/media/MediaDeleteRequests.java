/*
 * Wraps MediaStore.createDeleteRequest, which returns a PendingIntent for the system dialog asking
 * the user to confirm deleting the given media.
 */
package app.media;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Collection;

public abstract class MediaDeleteRequests {
    public static PendingIntent createDeleteRequest(ContentResolver contentResolver, Collection<Uri> mediaUris) {
        return MediaStore.createDeleteRequest(contentResolver, mediaUris);
    }
}
