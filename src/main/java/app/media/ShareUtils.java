/*
 * Resolves media content URIs to file paths through the MediaStore DATA column and shares the file
 * through the system chooser. shareMedia shows a non-cancelable progress dialog, then on a new
 * thread picks one of the three path helpers by MediaType, wraps the file in a FileProvider URI
 * with authority "<package>.provider", grants read access to each app that can take the intent,
 * and starts the chooser. Failures at any step are reported to the optional ErrorListener and are
 * not thrown; the path helpers return null when they fail.
 */
package app.media;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.media.MediaStoreHelper.MediaType;

import java.io.File;
import java.util.List;

public abstract class ShareUtils {

    /**
     * A null projection asks for all columns; when the resolver returns no cursor, the URI's own
     * path is returned unchanged.
     */
    public static String getImagePath(Context context, Uri uri, ErrorListener errorListener) {
        String result;
        // try-with-resources closes the cursor on every exit, and a null resource is allowed, in
        // which case no close is attempted.
        try (Cursor cursor = context
                    .getApplicationContext()
                    .getContentResolver()
                    .query(uri, null, null, null, null)) {
            if (cursor == null) {
                result = uri.getPath();
            } else {
                // Only the first row is read; if the query has no rows or no DATA column, the read
                // throws and the catch below returns null.
                cursor.moveToFirst();
                int imgIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                result = cursor.getString(imgIdx);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // The listener is optional; with null the failure shows only as a null result and a
            // printed stack trace.
            if (errorListener != null) {
                errorListener.onError(e, "Exception");
            }
            return null;
        }
    }

    /**
     * Audio variant of getImagePath, reading the audio DATA column.
     */
    public static String getAudioPath(Context context, Uri uri, ErrorListener errorListener) {
        // Same flow as getImagePath, differing only in reading the audio DATA column.
        String result;
        try (Cursor cursor = context
                    .getApplicationContext()
                    .getContentResolver()
                    .query(uri, null, null, null, null)) {
            if (cursor == null) {
                result = uri.getPath();
            } else {
                cursor.moveToFirst();
                int audioIdx = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
                result = cursor.getString(audioIdx);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();

            if (errorListener != null) {
                errorListener.onError(e, "Exception");
            }

            return null;
        }
    }

    /**
     * Video variant of getImagePath, reading the video DATA column.
     */
    public static String getVideoPath(Context context, Uri uri, ErrorListener errorListener) {
        // Same flow as getImagePath, differing only in reading the video DATA column.
        String result;
        try (Cursor cursor = context
                    .getApplicationContext()
                    .getContentResolver()
                    .query(uri, null, null, null, null)) {
            if (cursor == null) {
                result = uri.getPath();
            } else {
                cursor.moveToFirst();
                int videoIdx = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
                result = cursor.getString(videoIdx);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();

            if (errorListener != null) {
                errorListener.onError(e, "Exception");
            }

            return null;
        }
    }

    public static void shareMedia(final Activity activity,
                                   final  Uri mediaUri,
                                   final String appName,
                                   final String shareMessage,
                                   final boolean isPremium,
                                   final MediaType mediaType,
                                   final ErrorListener errorListener) {
        // Refuses to share from a missing, finishing or destroyed activity and reports that
        // through the listener.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // Indeterminate progress with an empty title; it stays up until the worker thread
            // finishes.
            final ProgressDialog progressDialog = ProgressDialog.show(activity, "", activity.getString(StringIds.shareProgressMessage), true);
            progressDialog.setCancelable(false);
            // Path lookup, intent building and the chooser launch all run on this new thread, not
            // the caller's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String path = null;
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        // A mediaType other than IMAGE, VIDEO or AUDIO, including null, leaves
                        // path null and ends in the "path is null" error branch.
                        if (mediaType == MediaType.IMAGE) {
                            path = getImagePath(activity,mediaUri, errorListener);
                            shareIntent.setType("image/*");
                        } else if (mediaType == MediaType.VIDEO) {
                            path = getVideoPath(activity,mediaUri,errorListener);
                            shareIntent.setType("video/*");
                        } else if (mediaType == MediaType.AUDIO) {
                            path = getAudioPath(activity,mediaUri, errorListener);
                            shareIntent.setType("audio/*");
                        }

                        if (path != null) {
                            File sharedImgFile = new File(path);
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
                            // Non-premium shares append a store link built from the package name
                            // directly after shareMessage, with no separator; premium shares carry
                            // only the subject and the stream.
                            if (!isPremium) {
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage
                                        + ("https://play.google.com/store/apps/details?id=" + activity.getPackageName())
                                );
                            }
                            // The authority must match a FileProvider declared as
                            // "<package>.provider"; getUriForFile throws IllegalArgumentException
                            // for a file outside its configured paths, and the catch below reports
                            // it.
                            final Uri uri = FileProvider.getUriForFile(activity.getApplicationContext(),
                                    activity.getApplicationContext().getPackageName() + ".provider",
                                    sharedImgFile);

                            // Read access is granted to every app able to handle the intent,
                            // because the chooser target is not known in advance.
                            final List<ResolveInfo> resInfos = activity.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resInfo : resInfos) {
                                final String packageName = resInfo.activityInfo.packageName;
                                activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }

                            // The file travels as the content URI in EXTRA_STREAM, so receivers
                            // never see the raw path.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(StringIds.shareChooserTitle)));
                        } else {
                            if (errorListener != null){
                                errorListener.onError(new Exception("path is null"), "In shareMedia method");
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (errorListener != null){
                            errorListener.onError(e, "Exception");
                        }
                    }
                    // Runs after both the success and failure paths, but the dialog is dismissed
                    // only while the activity is still alive.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        progressDialog.dismiss();
                    }
                }

            }).start();
        } else {
            // Nothing was started here, so the progress dialog never appeared and only the
            // listener hears of the refusal.
            if (errorListener != null){
                errorListener.onError(new Exception("(activity != null && !activity.isFinishing() && !activity.isDestroyed()) is false"),
                        "In shareMedia(Activity activity, Uri mediaUri, String appName, String shareMessage, boolean isPremium, MediaUtils.MEDIA_TYPE media_type, CrashlyticsHelper crashlyticsHelper) method");
            }
        }
    }



}
