/*
 * Serves MediaStore-style queries from an in-memory SQLite table rebuilt by scanning the files on
 * each call. query turns a content URI into a kind filter plus an optional id, and adds the
 * caller's own selection and arguments. select copies the rows into a MatrixCursor so the table
 * can be closed before the result is returned. openFile and delete look a file up by its id the
 * same way. Ids come from a list of paths that lives as long as the provider, so a file keeps its
 * id between scans.
 */
package com.fennotro.mediapicker.media_activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video.VideoColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Test-side MediaStore (authority "media"): one row per .mp4 or .jpg file under root(context) or
 * the public Movies folder, read from the files at query time. The bucket is the parent folder; a
 * video's duration comes from its mvhd box. A file keeps its id; delete removes the file.
 */
public class TestMediaStore extends ContentProvider {
    /**
     * A path's index plus one is its id; paths are only ever added, so ids do not shift when a
     * file is deleted.
     */
    private final List<String> ids = new ArrayList<>();

    static File root(Context context) {
        return new File(context.getCacheDir(), "media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private SQLiteDatabase scan() {
        // A null path gives an in-memory database, built fresh for every query.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, kind TEXT, _data TEXT, _display_name TEXT, _size INTEGER,"
                + " date_added INTEGER, mime_type TEXT, bucket_id INTEGER, bucket_display_name TEXT, duration INTEGER)");
        List<File> files = new ArrayList<>();
        walk(root(getContext()), files);
        // The public Movies folder is scanned after root, so its files get later ids on a first
        // scan.
        walk(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), files);
        for (File file : files) {
            File folder = file.getParentFile();
            boolean video = file.getName().endsWith(".mp4");
            // Files that are neither .mp4 nor .jpg get no row and no id.
            if (!video && !file.getName().endsWith(".jpg")) continue;
            if (!ids.contains(file.getAbsolutePath())) ids.add(file.getAbsolutePath());
            ContentValues row = new ContentValues();
            // Example: the third path ever seen has index 2 and id 3.
            row.put(MediaColumns._ID, ids.indexOf(file.getAbsolutePath()) + 1);
            row.put("kind", video ? "video" : "images");
            row.put(MediaColumns.DATA, file.getAbsolutePath());
            row.put(MediaColumns.DISPLAY_NAME, file.getName());
            row.put(MediaColumns.SIZE, file.length());
            row.put(MediaColumns.DATE_ADDED, file.lastModified() / 1000);
            row.put(MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
            // Hashing the lowercased folder path gives every file in one folder the same bucket
            // id.
            row.put(MediaColumns.BUCKET_ID, folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            row.put(MediaColumns.BUCKET_DISPLAY_NAME, folder.getName());
            row.put(VideoColumns.DURATION, video ? durationMs(file) : 0);
            db.insert("files", null, row);
        }
        return db;
    }

    private static void walk(File dir, List<File> files) {
        File[] entries = dir.listFiles();
        // listFiles gives no fixed order, so entries are sorted to make ids repeatable; a missing
        // folder returns null and adds nothing.
        for (File entry : entries == null ? new File[0] : sorted(entries)) {
            if (entry.isDirectory()) walk(entry, files);
            else files.add(entry);
        }
    }

    /** Runs the query on a fresh scan and returns a copy of its rows. */
    private Cursor select(String[] projection, String where, String[] args, String sortOrder) {
        SQLiteDatabase db = scan();
        // The copy lets the caller keep reading after the table is closed.
        try (Cursor rows = db.query("files", projection, where, args, null, null, sortOrder)) {
            MatrixCursor copy = new MatrixCursor(rows.getColumnNames());
            while (rows.moveToNext()) {
                Object[] row = new Object[rows.getColumnCount()];
                // Integer columns come out as Long and every other type as String.
                for (int i = 0; i < row.length; i++) row[i] = rows.getType(i) == Cursor.FIELD_TYPE_INTEGER ? rows.getLong(i) : rows.getString(i);
                copy.addRow(row);
            }
            return copy;
        } finally {
            db.close();
        }
    }

    private static File[] sorted(File[] files) {
        // File order is by pathname, so Camera sorts before Trips and long.mp4 before short.mp4.
        Arrays.sort(files);
        return files;
    }

    /** The duration in the file's movie header (mvhd, version 0), in milliseconds. */
    static long durationMs(File file) {
        try {
            byte[] b = Files.readAllBytes(file.toPath());
            String text = new String(b, "ISO-8859-1");
            int at = text.indexOf("mvhd") + 4;
            // If "mvhd" is absent, indexOf gives -1, at is 3 and the result is 0. Otherwise the
            // duration is read 16 bytes after the type and the timescale 12 bytes after it:
            // 3_725_000 * 1000 / 1000 gives 3_725_000 ms.
            return at < 4 ? 0 : readInt(b, at + 16) * 1000L / readInt(b, at + 12);
        } catch (IOException e) {
            return 0;
        }
    }

    static int readInt(byte[] b, int at) {
        // Reads four bytes big-endian, masking each so it counts as unsigned.
        return (b[at] & 255) << 24 | (b[at + 1] & 255) << 16 | (b[at + 2] & 255) << 8 | (b[at + 3] & 255);
    }

    /** content://media/external/{video|images}/media[/id] */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Segments are external, kind, media and an optional id, so a fourth segment means a
        // single row.
        boolean one = uri.getPathSegments().size() > 3;
        String[] all = new String[(args == null ? 0 : args.length) + (one ? 2 : 1)];
        // Segment 1, "video" or "images", is matched against the kind column.
        all[0] = uri.getPathSegments().get(1);
        if (one) all[1] = uri.getLastPathSegment();
        // The caller's arguments follow the kind and id, matching the order of the placeholders in
        // where.
        if (args != null) System.arraycopy(args, 0, all, one ? 2 : 1, args.length);
        // The caller's selection is bracketed so an OR inside it cannot escape the kind and id
        // conditions.
        String where = "kind = ?" + (one ? " AND _id = ?" : "") + (selection == null ? "" : " AND (" + selection + ")");
        return select(projection, where, all, sortOrder);
    }

    private File file(Uri uri) throws FileNotFoundException {
        // Looked up by id alone, whatever the kind in the URI.
        try (Cursor c = select(new String[] {MediaColumns.DATA}, "_id = ?", new String[] {String.valueOf(ContentUris.parseId(uri))}, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return new File(c.getString(0));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Opens read-only whatever mode is asked for.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // No row is added; rows only come from files on disk.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        try {
            // Deleting the file removes its row from the next scan; 0 is returned when the id is
            // unknown or the delete fails.
            return file(uri).delete() ? 1 : 0;
        } catch (FileNotFoundException e) {
            return 0;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
