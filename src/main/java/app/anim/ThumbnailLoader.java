/*
 * Exposes ContentResolver.loadThumbnail as a static call; the caller invokes it only on API 29 and
 * later.
 */
package app.anim;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CancellationSignal;
import android.util.Size;

import java.io.IOException;

public abstract class ThumbnailLoader {
    public static Bitmap loadThumbnail(ContentResolver contentResolver, Uri uri, Size size, CancellationSignal cancellationSignal) throws IOException {
    // The size bounds the thumbnail; IOException propagates to the caller.
    return contentResolver.loadThumbnail(uri,size,cancellationSignal);
  }
}
