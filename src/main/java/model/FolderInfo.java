package model;

import android.net.Uri;

import java.util.Date;

/**
 * A media folder: its bucket id, name, path, the uri of its first item (also its thumbnail), item
 * count, newest date and MIME type.
 */
public class FolderInfo {
    private final int id;
    private final String name;
    private final String path;
    private final Uri uri;
    private int count;
    private Date date;
    private final String mime;

    public FolderInfo(int id, String name, String path, Uri uri, int count, Date date, String mime) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.uri = uri;
        this.count = count;
        this.date = date;
        this.mime = mime;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public Uri getThumbnailUri() {
        return uri;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
