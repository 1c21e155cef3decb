/*
 * Deletes MediaStore items and lists videos stored under a Movies or DCIM folder. deleteMedia
 * first deletes each URI directly through the ContentResolver. If that throws on Android R or
 * later, it opens the system delete-confirmation dialog instead, and the outcome only arrives when
 * the activity forwards its result to handleActivityResult. Both methods report to the listener
 * kept in the static listenerRef, so a second deleteMedia call replaces the first one's listener.
 * The two video queries share the same path filter, MIME filtering and sort choice; one returns a
 * flat list and the other a map keyed by bucket name.
 */
package app.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;

import app.media.listener.OnDeleteMediaListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class MediaStoreHelper {
    /**
     * Weak, so the helper does not keep a caller's listener alive. Every path that notifies the
     * listener then clears and nulls it, so the listener gets at most one result per call.
     */
    private static WeakReference<OnDeleteMediaListener> listenerRef = null;
    /** Holds the listener while the system dialog is open, so it is still there for handleActivityResult. */
    private static OnDeleteMediaListener pendingListener = null;

    /**
     * Adds up the rows the resolver reports deleted across all URIs and compares the total with
     * the list size; only an exact match counts as success.
     */
    public static void deleteMedia(Activity activity, List<Uri> uriList, OnDeleteMediaListener listener, ErrorListener errorListener) {
        listenerRef = new WeakReference<>(listener);
        int successfullyDeletedMediaCount = 0;

        ContentResolver contentResolver = activity.getApplicationContext().getContentResolver();

        try {
            for (Uri u : uriList) {
                successfullyDeletedMediaCount = successfullyDeletedMediaCount + contentResolver.delete(u, null, null);
            }
            // For example, three URIs of which two delete one row each give a total of 2, so the
            // listener receives "Unable to delete 1 media."; an empty list gives 0 == 0 and
            // reports success without deleting anything.
            if (successfullyDeletedMediaCount == uriList.size()) {
                // When the weak reference is null or its listener has been collected, the outcome
                // goes to errorListener instead, if one was given; the same pattern repeats in
                // every branch below.
                if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onDeleteSuccess();
                    listenerRef.clear();
                    listenerRef = null;
                } else if (errorListener != null) {
                    errorListener.onError(new Exception("(onDeleteMediaListenerWeakReference != null && onDeleteMediaListenerWeakReference.get() != null) is false"), "In deleteMultipleMedia method");
                }
            } else {
                if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onDeleteFailed("Unable to delete " + (uriList.size() - successfullyDeletedMediaCount) + " media.");
                    listenerRef.clear();
                    listenerRef = null;
                } else if (errorListener != null) {
                    errorListener.onError(new Exception("(onDeleteMediaListenerWeakReference != null && onDeleteMediaListenerWeakReference.get() != null) is false"), "In deleteMultipleMedia method");
                }
            }
        } catch (Exception e) {
            // Any exception from the delete loop lands here, and by then the URIs before the
            // failing one may already have been deleted.
            e.printStackTrace();
            // From Android R the whole original list goes to the system confirmation dialog.
            // listenerRef is left set so that handleActivityResult can report the user's choice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    // Request code 1234 must match the value handleActivityResult checks; the null
                    // fill-in intent and zero flags launch the sender unchanged.
                    ActivityCompat.startIntentSenderForResult(activity, MediaDeleteRequests.createDeleteRequest(contentResolver, uriList).getIntentSender(),
                            1234, null, 0, 0, 0, null);
                    // Set only after the launch succeeds, so a failed launch leaves no strong
                    // reference behind; handleActivityResult releases it.
                    pendingListener = listener;
                } catch (IntentSender.SendIntentException exception) {
                    // If the dialog cannot be started, both errorListener and the delete listener
                    // are told, and the listener is released.
                    exception.printStackTrace();

                    if (errorListener != null) errorListener.onError(exception, "IntentSender.SendIntentException");

                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onDeleteFailed(exception.getMessage());
                        listenerRef.clear();
                        listenerRef = null;
                    } else if (errorListener != null) {
                        errorListener.onError(new Exception("(onDeleteMediaListenerWeakReference != null && onDeleteMediaListenerWeakReference.get() != null) is false"), "In deleteMultipleMedia method");
                    }
                }
            } else {
                // Before Android R there is no confirmation dialog, so the exception's message is
                // reported as the failure right away.
                if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onDeleteFailed(e.getMessage());
                    listenerRef.clear();
                    listenerRef = null;
                } else if (errorListener != null) {
                    errorListener.onError(new Exception("(onDeleteMediaListenerWeakReference != null && onDeleteMediaListenerWeakReference.get() != null) is false"), "In deleteMultipleMedia method");
                }
            }
        }
    }

    public enum MediaType {
        IMAGE, VIDEO, AUDIO
    }

    public enum SortOrder {
        NAME_ASC, DATE_DESC
    }

    /**
     * Returns content URIs of videos whose bucket name equals the last segment of folderName and
     * whose file path contains Movies/folderName or DCIM/folderName.
     */
    public static List<Uri> getVideosInFolder(Context context, String folderName, String[] videoExtensions, SortOrder order, ErrorListener errorListener) {
        List<Uri> videosUriList = new ArrayList<>();

        String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.MIME_TYPE};
        String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ? " + " AND (" + MediaStore.Video.Media.DATA + " LIKE ? " + " OR " + MediaStore.Video.Media.DATA + " LIKE ? " + ")";
        String folderNameFromString;
        // The bucket is the item's immediate folder, so only the last segment is compared. For
        // example, "Trips/Beach" gives bucket "Beach" and the patterns "%Movies/Trips/Beach%" and
        // "%DCIM/Trips/Beach%". A trailing separator does no harm because split drops trailing
        // empty strings.
        if (folderName.contains(File.separator)) {
            String[] folderNames = folderName.split(File.separator);
            folderNameFromString = folderNames[folderNames.length - 1];
        } else {
            folderNameFromString = folderName;
        }
        String[] selectionArgs = new String[]{folderNameFromString, "%" + Environment.DIRECTORY_MOVIES + File.separator + folderName + "%", "%" + Environment.DIRECTORY_DCIM + File.separator + folderName + "%"};
        // NAME_ASC sorts by display name ignoring case; any other value, including null, sorts by
        // date added with the newest first.
        String sortOrder = order == SortOrder.NAME_ASC ? MediaStore.Video.Media.DISPLAY_NAME + " COLLATE NOCASE ASC" : MediaStore.Video.Media.DATE_ADDED + " DESC";

        ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
        // Folder names go in as ? arguments rather than being spliced into the SQL, but % or _
        // inside folderName still act as LIKE wildcards.
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);

        // A null cursor means the query returned nothing usable; the caller gets an empty list and
        // errorListener is told.
        if (cursor != null) {
            int idColIdx = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int mimeTypeColIdx = cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);

            while (cursor.moveToNext()) {
                long id = cursor.getLong(idColIdx);
                String mimeType = cursor.getString(mimeTypeColIdx);
                Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

                // Rows without a MIME type are skipped, even when no extension filter is given.
                if (mimeType != null && !mimeType.equals("")) {
                    if (videoExtensions != null && videoExtensions.length > 0) {
                        for (String ext : videoExtensions) {
                            // Extensions are matched against the end of the MIME type, so "mp4"
                            // matches "video/mp4". Each matching entry adds the URI again, so
                            // overlapping entries such as "mp4" and "4" list it twice.
                            if (mimeType.endsWith(ext)) {
                                videosUriList.add(uri);
                            }
                        }
                    } else {
                        // A null or empty extension array keeps every video that has a MIME type.
                        videosUriList.add(uri);
                    }
                }
            }
            cursor.close();
        } else {
            if (errorListener != null) errorListener.onError(new Exception("cursor is null"), "In getAllVideoUriListFromAFolder method");
        }

        return videosUriList;
    }

    /**
     * Groups the URIs of matching videos by bucket name, so videos from each folder under the
     * searched path end up in separate lists.
     */
    public static LinkedHashMap<String, List<Uri>> getVideosGroupedByFolder(Context context, String folderName, String[] videoExtensions, SortOrder order, ErrorListener errorListener) {
        LinkedHashMap<String, List<Uri>> groupedMap = new LinkedHashMap<>();

        String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        // There is no bucket-name condition here, so folderName only has to appear somewhere in
        // the path, and videos in its subfolders are included too.
        String selection = "(" + MediaStore.Video.Media.DATA + " LIKE ? " + " OR " + MediaStore.Video.Media.DATA + " LIKE ? " + ")";
        String[] selectionArgs = new String[]{"%" + Environment.DIRECTORY_MOVIES + File.separator + folderName + "%", "%" + Environment.DIRECTORY_DCIM + File.separator + folderName + "%"};
        String sortOrder = order == SortOrder.NAME_ASC ? MediaStore.Video.Media.DISPLAY_NAME + " COLLATE NOCASE ASC" : MediaStore.Video.Media.DATE_ADDED + " DESC";

        ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);

        if (cursor != null) {
            int idColIdx = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int mimeTypeColIdx = cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);
            int bucketNameColIdx = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);

            while (cursor.moveToNext()) {
                long id = cursor.getLong(idColIdx);
                String mimeType = cursor.getString(mimeTypeColIdx);
                String bucketName = cursor.getString(bucketNameColIdx);
                Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

                if (mimeType != null && !mimeType.equals("")) {
                    if (videoExtensions != null && videoExtensions.length > 0) {
                        for (String ext : videoExtensions) {
                            if (mimeType.endsWith(ext)) {
                                // LinkedHashMap keeps buckets in the order their first video comes
                                // out of the sorted cursor, so with DATE_DESC the bucket holding
                                // the newest video comes first. A null bucket name becomes a null
                                // key, which LinkedHashMap allows.
                                if (groupedMap.containsKey(bucketName)) {
                                    List<Uri> videosUriList = groupedMap.get(bucketName);
                                    if (videosUriList != null) {
                                        videosUriList.add(uri);
                                    }
                                } else {
                                    List<Uri> videosUriList = new ArrayList<>();
                                    videosUriList.add(uri);
                                    groupedMap.put(bucketName, videosUriList);
                                }
                            }
                        }
                    } else {
                        if (groupedMap.containsKey(bucketName)) {
                            List<Uri> videosUriList = groupedMap.get(bucketName);
                            if (videosUriList != null) {
                                videosUriList.add(uri);
                            }
                        } else {
                            List<Uri> videosUriList = new ArrayList<>();
                            videosUriList.add(uri);
                            groupedMap.put(bucketName, videosUriList);
                        }
                    }
                }
            }
            cursor.close();
        } else {
            if (errorListener != null) errorListener.onError(new Exception("cursor is null"), "In getVideosUrisGroupByFolderName method");
        }

        return groupedMap;
    }

    /**
     * Must be called from the activity's result callback to finish a dialog-based deletion; only
     * RESULT_OK together with request code 1234 counts as success.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, ErrorListener errorListener) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1234) {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onDeleteSuccess();
                listenerRef.clear();
                listenerRef = null;
            } else if (errorListener != null) {
                errorListener.onError(new Exception("(onDeleteMediaListenerWeakReference != null && onDeleteMediaListenerWeakReference.get() != null) is false"), "In onActivityResult method");
            }
        } else  {
            // Every other combination, including a result for an unrelated request code, is
            // reported to a still-set listener as "Permission Denied.".
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onDeleteFailed("Permission Denied.");
                listenerRef.clear();
                listenerRef = null;
            } else if (errorListener != null) {
                errorListener.onError(new Exception("(onDeleteMediaListenerWeakReference != null && onDeleteMediaListenerWeakReference.get() != null) is false"), "In onActivityResult method");
            }
        }
        // Runs on every call, dropping the strong reference taken in deleteMedia so that the
        // listener can be collected.
        pendingListener = null;
    }
}
