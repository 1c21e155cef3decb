/*
 * Immutable record of one image or video in a folder, set in a single constructor call. Only the
 * uri and the duration can be read back, and the thumbnail uri is the media uri itself.
 */
package model;

import android.net.Uri;

import java.util.Date;

/**
 * One image or video of a folder; the duration is in milliseconds (0 for images).
 */
public class MediaInfo {
    private final long id;
    private final Uri uri;
    private final String name;
    private final Date date;
    private final int duration;
    private final String mime;

    public MediaInfo(long id, Uri uri, String name, Date date, int duration, String mime) {
        this.id = id;
        this.uri = uri;
        this.name = name;
        this.date = date;
        this.duration = duration;
        this.mime = mime;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Returns the same uri as getUri; there is no separate thumbnail source.
     */
    public Uri getThumbnailUri() {
        return uri;
    }

    public int getDuration() {
        return duration;
    }
}
