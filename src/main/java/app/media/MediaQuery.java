/*
 * Reads the device's external image and video MediaStore tables through the ContentResolver and
 * turns their rows into either folder summaries (FolderInfo) or per-folder item lists (MediaInfo).
 * The two album loaders feed each accepted row to addAlbumEntry, which groups rows by the parent
 * directory of the file's DATA path, counting items and keeping the newest date. The two bucket
 * loaders instead select rows by BUCKET_ID and emit one MediaInfo per accepted row; FolderInfo is
 * built with that same BUCKET_ID value. All four loaders skip rows with no MIME type, filter by
 * MIME suffix when extensions are given, and catch every Exception and Error, returning whatever
 * they collected before the failure with the cursor closed.
 */
package app.media;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.mediapicker.view.MediaPicker;
import model.FolderInfo;
import model.MediaInfo;
import util.MediaUris;

/**
 * Holds only static loaders; being abstract, it cannot be instantiated directly.
 */
public abstract class MediaQuery {


    /**
     * Chooses the ORDER BY clause each loader passes to the query; the album loaders sort on the
     * bucket name, the bucket loaders on the file's display name.
     */
    public enum SortOrder {
        NAME_ASC,
        DATE_DESC
    }

    /**
     * Merges one media row into the running album list: listAlbumFolders holds the folder keys
     * already seen, and allAlbums holds one FolderInfo per key, so both lists must be passed
     * together and grow in step.
     */
    private static void addAlbumEntry(final Context context, final String path, final String bucket, final ArrayList<String> listAlbumFolders, final int bucketId, final Uri uri, final Date date, final ArrayList<FolderInfo> allAlbums, final MediaPicker.MediaType type, final String imagePath, final String mime) {
        String albumPath;
        // The album key is the directory part of the file path, e.g.
        // "/storage/emulated/0/DCIM/Camera/a.jpg" gives "/storage/emulated/0/DCIM/Camera"; a path
        // without any slash, such as "a.jpg", falls into "No_Name". A null path throws here, which
        // aborts the calling loader through its catch block.
        if (path.contains("/"))
            albumPath = path.substring(0, path.lastIndexOf("/"));
        else albumPath = "No_Name";
        // The MediaStore bucket name wins whenever it is present; otherwise the last directory
        // segment is used, so the example path above shows as "Camera", and a slash-free path
        // shows as "No_Name".
        final String displayName;
        if (albumPath.equals("No_Name")) {
            if (bucket != null)
                displayName = bucket;
            else
                displayName = albumPath;
        } else {
            if (bucket != null)
                displayName = bucket;
            else
                displayName = albumPath.contains("/") ? albumPath.substring(albumPath.lastIndexOf("/") + 1) : albumPath;
        }
        // The trailing slash is part of the key, so "/a/b" and "/a/bc" cannot be confused by later
        // comparisons against stored paths.
        albumPath += "/";

        //add album to list if doesn't already exists in the list of albums
        if (!listAlbumFolders.contains(albumPath)) {
            // The first row seen for a folder sets its uri, mime and starting count of 1, so with
            // a DATE_DESC query that row, and thus the folder's cover, is the newest item.
            listAlbumFolders.add(albumPath);
            allAlbums.add(new FolderInfo(bucketId, displayName, albumPath, uri, 1, date, mime));
        } else {
            //increase the count of the current album
            for (int i = 0; i < allAlbums.size(); i++) {
                // Only one FolderInfo can match, because the listAlbumFolders check above adds
                // each key once; the loop just has to find it.
                if (allAlbums.get(i).getPath().equals(albumPath)) {
                    int count = allAlbums.get(i).getCount() + 1;
                    allAlbums.get(i).setCount(count);
                    // Keeps the latest date per folder regardless of query order, e.g. an album at
                    // 1,000 s that meets a row at 2,000 s moves to 2,000 s (in milliseconds).
                    if (allAlbums.get(i).getDate().before(date))
                        allAlbums.get(i).setDate(date);
                }
            }
        }
    }


    /**
     * 根据条件获得图片相册列表
     */
    public static ArrayList<FolderInfo> loadImageAlbums(final Context context, String[] allowExtensions, final MediaPicker.MediaType type, boolean getMediaUriFromMediaStore, SortOrder sortOrder) {
        final ArrayList<FolderInfo> allAlbums = new ArrayList<>();
        Cursor cursor = null;
        try {
            final ArrayList<String> listAlbumFolders = new ArrayList<>();
            //define Cursor properties
            String[] projection;
            String sort;
            // DATA is read for the file path that addAlbumEntry splits into a folder key; SIZE is
            // fetched but not read below.
            projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATA};
            // Any value other than DATE_DESC, including null, sorts by bucket name; the video
            // loader uses the opposite default.
            if (sortOrder == SortOrder.DATE_DESC)
                sort = MediaStore.Images.Media.DATE_ADDED + " DESC";
            else
                sort = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " COLLATE NOCASE ASC";

            // ContentResolver.query may return null, in which case the next call throws and the
            // method returns an empty list through the catch block.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sort);
            final int cursor_col_id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            final int cursor_col_date = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
            final int cursor_col_bucket = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            final int cursor_col_bucket_id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            final int cursor_col_mime = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE);
            final int cursor_col_path = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            final int cursor_col_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            // Column indexes are resolved once before the loop so each row is read by position;
            // getColumnIndexOrThrow makes a missing column abort the whole load rather than return
            // bad rows.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    //For each item ...
                    final long id = cursor.getLong(cursor_col_id);
                    final long dateSec = cursor.getLong(cursor_col_date);
                    // DATE_ADDED is stored in seconds while Date takes milliseconds, e.g.
                    // 1,600,000,000 s becomes 1,600,000,000,000 ms.
                    final long dateMSec = TimeUnit.SECONDS.toMillis(dateSec);
                    final Date date = new Date(dateMSec);
                    final String bucket = cursor.getString(cursor_col_bucket);
                    final int bucketId = cursor.getInt(cursor_col_bucket_id);
                    final String mime = cursor.getString(cursor_col_mime);
                    final String path = cursor.getString(cursor_col_path);
                    final String imagePath = cursor.getString(cursor_col_data);
                    // Each item's content uri is the table uri with its _ID appended; on Android Q
                    // and later the caller may ask for it to be passed through
                    // MediaUris.getMediaUri as well.
                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    if (getMediaUriFromMediaStore && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        uri = MediaUris.getMediaUri(uri);
                    }
                    // In a do-while, continue still evaluates moveToNext, so a row with a null or
                    // empty MIME type is skipped without ending the loop.
                    if (mime == null || mime.equals("")) continue;
                    // No extension list means every row with a MIME type is accepted.
                    if (allowExtensions == null || allowExtensions.length == 0) {
                        addAlbumEntry(context, path, bucket, listAlbumFolders, bucketId, uri, date, allAlbums, type, imagePath, mime);
                        continue;
                    }

                    // one entry per matching extension
                    for (String extension : allowExtensions) {
                        // Matching is a plain suffix test on the MIME type, e.g. "image/jpeg"
                        // matches "jpeg" but not "jpg"; if two extensions both match, the row is
                        // counted twice in its album.
                        if (mime.endsWith(extension))
                            addAlbumEntry(context, path, bucket, listAlbumFolders, bucketId, uri, date, allAlbums, type, imagePath, mime);
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Failures are only logged, so callers cannot tell a failed query from an empty
            // library except by the returned list size.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on success, on an early failure and on an
            // Error alike.
            if (cursor != null) cursor.close();
        }
        return allAlbums;
    }

    /**
     * 根据条件获得视频相册列表
     */
    public static ArrayList<FolderInfo> loadVideoAlbums(final Context context, final String[] allowExtensions, final MediaPicker.MediaType type, final boolean getMediaUriFromMediaStore, SortOrder sortOrder) {
        // Mirrors loadImageAlbums against the video table, passing null as the image path to
        // addAlbumEntry.
        final ArrayList<FolderInfo> allAlbums = new ArrayList<>();
        Cursor cursor = null;
        try {
            final ArrayList<String> listAlbumFolders = new ArrayList<>();
            //define Cursor properties
            String[] projection;
            String sort;
            projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATA};
            // Only NAME_ASC sorts by bucket name here; DATE_DESC and null both sort newest first.
            if (sortOrder == SortOrder.NAME_ASC)
                sort = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " COLLATE NOCASE ASC";
            else
                sort = MediaStore.Video.Media.DATE_ADDED + " DESC";

            // A null cursor from query throws on the following line and yields an empty list via
            // the catch block.
            cursor = context.getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, sort);
            final int cursor_col_id = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            final int cursor_col_date = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED);
            final int cursor_col_bucket = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            final int cursor_col_bucket_id = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID);
            final int cursor_col_mime = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE);
            final int cursor_col_path = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    //For each item ...
                    final long videoId = cursor.getLong(cursor_col_id);
                    final long dateSec = cursor.getLong(cursor_col_date);
                    // DATE_ADDED seconds are converted to milliseconds before building the Date,
                    // as in the image loader.
                    final long dateMSec = TimeUnit.SECONDS.toMillis(dateSec);
                    final Date date = new Date(dateMSec);
                    final String bucket = cursor.getString(cursor_col_bucket);
                    final int bucketId = cursor.getInt(cursor_col_bucket_id);
                    final String mime = cursor.getString(cursor_col_mime);
                    final String path = cursor.getString(cursor_col_path);
                    Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
                    // The uri is built before the MIME check, so skipped rows still go through
                    // MediaUris.getMediaUri when it applies.
                    if (getMediaUriFromMediaStore && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        uri = MediaUris.getMediaUri(uri);
                    }
                    // continue inside the do-while moves on to the next row rather than leaving
                    // the loop.
                    if (mime == null || mime.equals("")) continue;
                    if (allowExtensions == null || allowExtensions.length == 0) {
                        addAlbumEntry(context, path, bucket, listAlbumFolders, bucketId, uri, date, allAlbums, type, null, mime);
                        continue;
                    }

                    // one entry per matching extension
                    for (String extension : allowExtensions) {
                        // The same suffix rule as for images applies, e.g. "video/mp4" matches
                        // "mp4".
                        if (mime.endsWith(extension))
                            addAlbumEntry(context, path, bucket, listAlbumFolders, bucketId, uri, date, allAlbums, type, null, mime);
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return allAlbums;
    }


    /**
     * 根据条件获得对应相册内的媒体列表
     */
    public static ArrayList<MediaInfo> loadImagesInBucket(Context context, int bucketId, final String[] allowExtensions, final boolean getMediaUriFromMediaStore, SortOrder sortOrder) {
        // Returns the images of one bucket as MediaInfo entries with a duration of 0, in the
        // requested order.
        final ArrayList<MediaInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The bucket id is bound as a selection argument, converted to its decimal string,
            // rather than concatenated into the SQL.
            String selection = MediaStore.Images.Media.BUCKET_ID + " = ? ";
            //define Cursor properties
            String[] selectionArgs = new String[]{bucketId + ""};
            String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA};
            String sort;
            // Here NAME_ASC sorts by file display name; anything else, including null, sorts
            // newest first.
            if (sortOrder == SortOrder.NAME_ASC)
                sort = MediaStore.Images.Media.DISPLAY_NAME + " COLLATE NOCASE ASC";
            else
                sort = MediaStore.Images.Media.DATE_ADDED + " DESC";
            // If the resolver returns null, the next line throws and an empty list is returned.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sort);

            int cursor_col_id = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int cursor_col_date = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
            int cursor_col_name = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            // MIME_TYPE is looked up without the throw variant, unlike the other columns.
            int cursor_col_mime = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
            int cursor_col_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            if (cursor.getCount() > 0) {
                // A fresh cursor sits before the first row, so moveToNext both advances and visits
                // the first row; the getCount check only avoids the loop for an empty result.
                while (cursor.moveToNext()) {
                    //For each image ...
                    long id = cursor.getLong(cursor_col_id);
                    long dateSec = cursor.getLong(cursor_col_date);
                    long dateMSec = TimeUnit.SECONDS.toMillis(dateSec);
                    Date date = new Date(dateMSec);
                    String name = cursor.getString(cursor_col_name);
                    String mime = cursor.getString(cursor_col_mime);
                    String path = cursor.getString(cursor_col_data);

                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    if (getMediaUriFromMediaStore && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        uri = MediaUris.getMediaUri(uri);
                    }
                    // Rows without a MIME type are dropped before any MediaInfo is built.
                    if (mime == null || mime.equals("")) continue;
                    if (allowExtensions == null || allowExtensions.length == 0) {
                        // Images carry no duration, so 0 is stored in its place.
                        MediaInfo info = new MediaInfo(id, uri, name, date, 0, mime);
                        list.add(info);
                    } else {
                        // Each matching extension adds its own MediaInfo, so overlapping suffixes
                        // such as "jpeg" and "peg" produce the same image twice.
                        for (String extension : allowExtensions) {
                            if (mime.endsWith(extension)) {
                                MediaInfo info = new MediaInfo(id, uri, name, date, 0, mime);
                                list.add(info);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On failure the list keeps the entries added before the error and is still returned.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * 根据条件获得对应相册内的视频列表
     */
    public static ArrayList<MediaInfo> loadVideosInBucket(Context context, int bucketId, final String[] allowExtensions, boolean getMediaUriFromMediaStore, SortOrder sortOrder) {
        // Works like loadImagesInBucket on the video table, additionally reading each video's
        // DURATION into the MediaInfo.
        final ArrayList<MediaInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            final ArrayList<MediaInfo> listAllFiles = new ArrayList<>();
            String selection = MediaStore.Video.Media.BUCKET_ID + " = ? ";
            //define Cursor properties
            String[] selectionArgs = new String[]{bucketId + ""};
            String[] projection = new String[]{
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.BUCKET_ID,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.MIME_TYPE,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DURATION,
            };
            String sort;
            // The sort uses Images.Media column constants; DISPLAY_NAME and DATE_ADDED come from
            // the shared MediaStore.MediaColumns, so they name the same columns in the video
            // table.
            if (sortOrder == SortOrder.NAME_ASC)
                sort = MediaStore.Images.Media.DISPLAY_NAME + " COLLATE NOCASE ASC";
            else
                sort = MediaStore.Images.Media.DATE_ADDED + " DESC";
            cursor = context.getContentResolver()
                    .query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            projection,
                            selection,
                            selectionArgs,
                            sort
                    );

            int cursor_col_id = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int cursor_col_date = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED);
            int cursor_col_name = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
            int cursor_col_mime = cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);
            int cursor_col_data = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            // DURATION is required; without it getColumnIndexOrThrow aborts the load and an empty
            // list is returned.
            int cursor_col_duration = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);

            if (cursor.getCount() > 0) {
                // Starting from before the first row, moveToNext visits every row exactly once.
                while (cursor.moveToNext()) {
                    //For each video ...
                    long id = cursor.getLong(cursor_col_id);
                    long dateSec = cursor.getLong(cursor_col_date);
                    long dateMSec = TimeUnit.SECONDS.toMillis(dateSec);
                    Date date = new Date(dateMSec);
                    String name = cursor.getString(cursor_col_name);
                    String mime = cursor.getString(cursor_col_mime);
                    String path = cursor.getString(cursor_col_data);
                    // MediaStore reports duration in milliseconds; it is read as an int and passed
                    // through unchanged.
                    int duration = cursor.getInt(cursor_col_duration);
                    Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                    if (getMediaUriFromMediaStore && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        uri = MediaUris.getMediaUri(uri);
                    }
                    // A row with no MIME type is skipped, so it never appears in the bucket's
                    // list.
                    if (mime == null || mime.equals("")) continue;
                    if (allowExtensions == null || allowExtensions.length == 0) {
                        MediaInfo info = new MediaInfo(id, uri, name, date, duration, mime);
                        list.add(info);
                    } else {
                        // As with images, each extension whose suffix matches the MIME type adds a
                        // separate MediaInfo entry.
                        for (String extension : allowExtensions) {
                            if (mime.endsWith(extension)) {
                                MediaInfo info = new MediaInfo(id, uri, name, date, duration, mime);
                                list.add(info);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed whether the loop finished, threw an Exception or raised an
            // Error.
            if (cursor != null) cursor.close();
        }
        return list;
    }

}
