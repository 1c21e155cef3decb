/*
 * onStartCommand copies one job from the intent into fields, shows a silent notification and
 * enters the foreground. It then passes JniUtils the FFmpeg instance and a response handler,
 * choosing a whole-file copy or a split call from the mode and times. The handler turns FFmpeg
 * status lines into a percent and a time-left estimate, and reruns once on an out_param_not_set
 * failure. On success it sorts the output files by name for a scan chain in which each scan
 * callback starts the next. These callbacks share durationMs, encodeSpeed, scanCount, retried and
 * cancelled, and rely on onStartCommand having built notificationBuilder and notification first.
 */
package com.torrolin.videosplitter.video_service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.fennotro.libffmpeg.ExecuteBinaryResponseHandler;
import com.fennotro.libffmpeg.FFmpeg;
import com.torrolin.videosplitter.R;
import com.torrolin.videosplitter.main.JniUtils;
import com.torrolin.videosplitter.main.MainActivity;
import com.torrolin.videosplitter.utility.CrashLogger;
import com.torrolin.videosplitter.utility.CrashReporter;
import com.torrolin.videosplitter.video.SavedVideos;
import com.torrolin.videosplitter.video.SplittedVideos;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Foreground service that runs one FFmpeg job taken from a VideoProperty extra. It reports progress
 * through a notification and "broadcastsplitVideo" broadcasts, then media-scans every file in the
 * output directory. It ends by posting a completion notification and killing its own process.
 */
public class VideoEncodeService extends Service implements GetResponseFFmpegInterface {
    /**
     * Created in onStartCommand and reused by updateNotification and showCompletionNotification,
     * so those depend on a job having been started.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManagerCompat notificationManager;
    private FFmpeg ffmpeg;
    /**
     * Job end in the same units as durationMs and startTime; equality with durationMs selects the
     * whole-file copy call.
     */
    private long endTime;
    /**
     * Milliseconds, since the progress code divides it by 1000 to compare with FFmpeg's seconds;
     * for modes other than 0 and 1 it is replaced by the segment length so percentages refer to
     * the segment.
     */
    private long durationMs;
    /**
     * Modes 0 and 1 treat endTime as an absolute end point; any other value treats endTime -
     * startTime as the segment length.
     */
    private int splitMode = 0;
    private Typeface typeface;
    private String inputPath;
    private String outputDir;
    private String outputFilePath;
    private long startTime;
    /**
     * Last speed multiplier parsed from FFmpeg output; 0 means none seen yet, and
     * formatRemainingTime then shows media time unscaled.
     */
    private float encodeSpeed = 0;
    ExecuteBinaryResponseHandler ffmpegHandler;
    VideoProperty videoProperty;
    private Notification notification;
    /**
     * The progress notification is posted without a tag and the completion one with tag
     * "videoSplit"; Android keys notifications by tag and id, so they are separate entries despite
     * the shared id.
     */
    int notificationId = 115;
    String channelId = "split_video";
    List outputFiles;
    /**
     * Serves as the index of the next file to scan and the number already handled; it also offsets
     * each file's MediaStore time by one second per position.
     */
    int scanCount = 0;
    /**
     * Limits the out_param_not_set rerun to one attempt; it is passed to JniUtils on every call,
     * false at first and true on the rerun.
     */
    private boolean retried = false;
    /**
     * Read from the start intent and passed only to the split calls; the copy call takes no such
     * flag.
     */
    private boolean keyFrameAtSplitPoints = false;
    /**
     * Set when onDestroy stops a running job (Cancel on the home screen), whose end is then no
     * failure.
     */
    private boolean cancelled = false;

    /**
     * Handles files[index] and then continues the chain, so index must equal scanCount and files
     * must be non-empty. For an existing file the next step runs only inside the scan callback,
     * which keeps scans strictly one after another. A file that has vanished is counted and
     * skipped at once, and the last step calls showCompletionNotification.
     */
    private void scanOutputFiles(int index, long startTick, File[] files) {
        String path = files[index].getPath();
        File mFile = new File(path);
        if (mFile.exists()) {
            try {
                MediaScannerConnection.OnScanCompletedListener scanListener = new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String scannedPath, Uri uri) {

                        // Seconds since the epoch, one second apart per file: with startTick
                        // 5,000,900 ms, the file at scanCount 2 gets 5002 s for added and modified
                        // and 5,002,000 ms for DATE_TAKEN, which MediaStore stores in
                        // milliseconds.
                        long mediaTime = startTick / 1000 + scanCount;
                        try {
                            // From Android 10 the item is first marked pending, and the dates are
                            // written only if that update touched exactly one row; the date write
                            // also clears the pending flag.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put(MediaStore.Video.Media.IS_PENDING, 1);
                                int resIs = getApplicationContext().getContentResolver().update(uri, contentValues, null, null);
                                if (resIs == 1) {

                                    contentValues = new ContentValues();
                                    contentValues.put(MediaStore.Video.Media.DATE_TAKEN, mediaTime * 1000);
                                    contentValues.put(MediaStore.Video.Media.DATE_ADDED, mediaTime);
                                    contentValues.put(MediaStore.Video.Media.DATE_MODIFIED, mediaTime);
                                    contentValues.put(MediaStore.Video.Media.IS_PENDING, 0);
                                    int res = getApplicationContext().getContentResolver().update(uri, contentValues, null, null);
                                    // If the date write did not hit exactly one row, a separate
                                    // update clears IS_PENDING so the item is not left pending.
                                    if (res != 1) {
                                        contentValues = new ContentValues();
                                        contentValues.put(MediaStore.Video.Media.IS_PENDING, 0);
                                        getApplicationContext().getContentResolver().update(uri, contentValues, null, null);
                                    }
                                }
                            } else {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put(MediaStore.Video.Media.DATE_TAKEN, mediaTime * 1000);
                                contentValues.put(MediaStore.Video.Media.DATE_ADDED, mediaTime);
                                contentValues.put(MediaStore.Video.Media.DATE_MODIFIED, mediaTime);
                                getApplicationContext().getContentResolver().update(uri, contentValues, null, null);
                            }

                        } catch (Exception | Error e) {
                            e.printStackTrace();
                            String extraError = " Path " + path + " Uri " + uri + " index " + index;
                            CrashReporter.reportError(VideoEncodeService.this, e, extraError);
                        }

                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(intent);

                        // Pre-increments before dividing: with 3 files this yields 33, 66 and 100.
                        // At 100 sendProgress only broadcasts and leaves the notification to
                        // showCompletionNotification.
                        int progress = (int) ((++scanCount / (float) files.length) * 100.0f);
                        sendProgress("Scanning Files" + " - " + scanCount + "/" + files.length, progress, "");

                        if (scanCount < files.length) {
                            scanOutputFiles(scanCount, startTick, files);
                        } else {
                            showCompletionNotification();
                        }
                    }
                };
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path},
                        null, scanListener);
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.reportError(this, e, "Exception");
            }


        } else {
            // A path that no longer exists is counted as handled without scanning, keeping the
            // counter and progress in step with files.length.
            int progress = (int) ((++scanCount / (float) files.length) * 100.0f);
            sendProgress("Scanning Files" + " - " + scanCount + "/" + files.length, progress, "");

            if (scanCount < files.length) {
                scanOutputFiles(scanCount, startTick, files);
            } else {
                showCompletionNotification();
            }
        }
    }

    /**
     * Drops the foreground notification, then posts a tagged completion notice whose tap and Open
     * Folder action both open SplittedVideos over a SavedVideos back stack, with this job's folder
     * and mode. It then broadcasts 100, stops the service and kills the process, so nothing placed
     * after exitProcess would run.
     */
    private void showCompletionNotification() {
        scanCount = 0;
        stopForeground(true);
        notificationManager.cancel(notificationId);
        try {
            Intent i = new Intent(this, SplittedVideos.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("WhichActivity", "notification");
            i.putExtra("pathDir", outputDir);
            i.putExtra("splitMode", splitMode);
            i.putExtra("open", false);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(SavedVideos.class);
            stackBuilder.addNextIntent(i);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.addAction(R.drawable.ic_baseline_folder_open_24, this.getString(R.string.open_folder), pendingIntent);
            // setProgress(0, 0, false) removes the progress bar from the reused builder.
            notificationBuilder.setContentText(getResources().getString(R.string.complete)).setProgress(0, 0, false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                notificationBuilder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Android 13 the notice is posted only when POST_NOTIFICATIONS is granted;
                // the broadcast and shutdown below run either way.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    notificationManager.notify("videoSplit", notificationId, notificationBuilder.build());
                }
            } else {
                notificationManager.notify("videoSplit", notificationId, notificationBuilder.build());
            }
            // Progress 100 skips updateNotification, so this broadcast does not overwrite the
            // completion text just posted.
            sendProgress(getResources().getString(R.string.complete), 100, "");
            stopSelf();
            exitProcess();

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportError(this, e, "Exception");
        }
    }

    /**
     * Turns remaining media seconds into an estimated wall-clock string using FFmpeg's reported
     * speed. For example, 120 s left at speed 2.0 gives 60,000 ms, shown as "1m 00s". Before any
     * speed is reported (0), the remaining media time is shown as it is.
     */
    private String formatRemainingTime(float remainingSeconds, float encodeSpeed) {
        // Remaining media time divided by the encode speed.
        float time = encodeSpeed > 0 ? (remainingSeconds / encodeSpeed) : remainingSeconds;
        long timeInMs = (long) (time * 1000);
        return formatDuration(timeInMs);
    }

    /**
     * Kills the service's own process, which also ends any activity running in it.
     */
    private void exitProcess() {
        int p = android.os.Process.myPid();
        android.os.Process.killProcess(p);
    }

    /**
     * Formats milliseconds, truncated to whole seconds, and leads with the largest non-zero unit.
     * For example, 3,725,000 gives "1h 02m 05s", 65,000 gives "1m 05s" (minutes unpadded without
     * hours) and 9,999 gives "09s". Hours do not wrap, so 100 hours prints as "100h".
     */
    public static String formatDuration(long time) {
        String convTime = "";
        long sec = time / 1000;
        long h = sec / 60 / 60;
        long m = (sec / 60) % 60;
        long s = sec % 60;

        String mm, ss;

        if (m == 0)
            mm = "00";
        else if (m < 10)
            mm = "0" + m;
        else
            mm = m + "";

        if (s == 0)
            ss = "00";
        else if (s < 10)
            ss = "0" + s;
        else
            ss = s + "";

        if (h > 0)
            convTime += h + "h " + mm + "m " + ss + "s";
        else if (m > 0)
            convTime += m + "m " + ss + "s";
        else convTime += ss + "s";

        return convTime;
    }

    /**
     * Status text travels in the "time" extra with a fixed max of 100, and the notification is
     * refreshed only below 100. Failures are sent as progress 50 with a non-empty errorMessage.
     * pathDir, splitMode and inputPath let the receiver match the broadcast to its job.
     */
    private void sendProgress(String status, int progress, String errorMessage) {
        if (progress < 100) updateNotification(status, progress);
        try {
            Intent intent = new Intent("broadcastsplitVideo");
            intent.putExtra("progress", progress);
            intent.putExtra("max", 100);
            intent.putExtra("time", status);
            intent.putExtra("errorMessage", errorMessage);
            intent.putExtra("pathDir", outputDir);
            intent.putExtra("splitMode", splitMode);
            intent.putExtra("inputPath", inputPath);
            getApplicationContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportError(this, e, "Exception");
        }
    }

    /**
     * Only a false result acts: it broadcasts the "FFmpegLoadFailed" error, removes the output
     * directory tree when one is known and stops the service; true does nothing.
     */
    @Override
    public void onFfmpegLoaded(boolean isFfmpegBinaryInstalled) {
        if (!isFfmpegBinaryInstalled) {
            sendProgress("Failed", 50, "FFmpegLoadFailed");
            if (outputDir != null)
                deleteRecursively(new File(outputDir));
            stopSelf();

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        typeface = Typeface.createFromAsset(this.getResources().getAssets(),
                "font1.ttf");
        outputFiles = new ArrayList();
        // The FFmpeg instance comes from JniUtils with this service passed in; onDestroy calls it
        // without a null check, so it must be set here.
        ffmpeg = JniUtils.printLogJni(this, ffmpeg, "FFMPEG Integration Log");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Stores the result of cancel() in cancelled, which onFailure checks so that a stopped job
     * does not broadcast a failure.
     */
    @Override
    public void onDestroy() {
        ffmpeg.isRunning();
        cancelled = ffmpeg.cancel();
        ffmpeg.isRunning();

        super.onDestroy();

    }

    /**
     * Handles two kinds of intent. One with the "Notification" extra re-posts the current progress
     * notification. If no job has set up notificationManager in this process, it instead leaves
     * the foreground, stops and kills the process. Any other intent with a videoProperty extra
     * starts a job; without one nothing happens.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.getBooleanExtra("Notification", false)) {
                // From Android 13, without POST_NOTIFICATIONS the re-post request is ignored
                // entirely, including the shutdown branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                        if (notificationManager != null) {
                            notificationManager.notify(notificationId, notification);
                        } else {
                            stopForeground(true);
                            stopSelf();
                            exitProcess();
                        }
                    }
                } else {
                    if (notificationManager != null) {
                        notificationManager.notify(notificationId, notification);
                    } else {
                        stopForeground(true);
                        stopSelf();
                        exitProcess();
                    }
                }

            } else {
                videoProperty = intent.getParcelableExtra("videoProperty");
                keyFrameAtSplitPoints = intent.getBooleanExtra("isKeyFrameAtSplitPoints", false);
                if (videoProperty != null) {

                    // The job's source, destination, times, mode and duration are copied into
                    // fields here, and the handler callbacks read them later.
                    outputFiles = videoProperty.getVideoProperty();
                    inputPath = videoProperty.getSource_Path();
                    outputDir = videoProperty.getDest_path();
                    outputFilePath = videoProperty.getFile_path();
                    startTime = videoProperty.getStart_time();
                    endTime = videoProperty.getEnd_time();
                    splitMode = videoProperty.getMode();
                    durationMs = videoProperty.getTotal_duration();
                    notificationManager = NotificationManagerCompat.from(this);

                    // Android 8 and later require a channel; this one has lights, vibration and
                    // sound turned off so progress updates are silent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel notificationChannel = new NotificationChannel(channelId, "VIDEO_SPLIT", importance);
                        notificationChannel.enableLights(false);
                        notificationChannel.setVibrationPattern(null);
                        notificationChannel.setSound(null, null);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }

                    // Ongoing keeps the progress notice from being swiped away while the job runs.
                    notificationBuilder = new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.ic_notification_vector)
                            .setTicker(getString(R.string.app_name))
                            .setAutoCancel(true)
                            .setOngoing(true)
                            .setSound(null);
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            notificationBuilder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
                        }
                        notification = notificationBuilder.build();
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(notificationId, notification);
                    } catch (Exception e) {
                        e.printStackTrace();
                        new CrashLogger().onError(e, "Exception");
                    }


                    // Uses the same id as the progress notice, so each updateNotification call
                    // replaces the foreground notification.
                    startForeground(notificationId, notification);

                    // One handler serves both the first FFmpeg call and the out_param_not_set
                    // rerun, so its callbacks read the current field values at each event.
                    ffmpegHandler = new ExecuteBinaryResponseHandler() {

                        @Override
                        public void onProgress(String s) {
                            try {
                                String time = null;
                                String sNumbers = "";
                                // For a line like "size=    1024kB time=00:01:30.50 ... speed=
                                // 2.5x", these capture "00:01:30.50", " 2.5" and "    1024kB "
                                // (with the trailing space).
                                Pattern timePattern = Pattern.compile("(?<=time=)[\\d:.]*");
                                Pattern speedPattern = Pattern.compile("(?<=speed=)\\s*[+-]?([0-9]*[.])?[0-9]+");
                                Pattern sizePattern = Pattern.compile("(?<=size=)[(\\w+ ?)_]*[kB](\\s|$)");
                                Scanner scanner = new Scanner(s);

                                // A horizon of 0 searches the whole string; "time=N/A" matches the
                                // empty string, which the check below skips.
                                time = scanner.findWithinHorizon(timePattern, 0);
                                Matcher speedMatcher = speedPattern.matcher(s);
                                // FFmpeg pads the speed ("speed= 2.5x"); parseFloat drops the
                                // spaces. A line without a numeric speed, such as "speed=N/A",
                                // keeps the previous value; onStart resets it to 0.
                                if (speedMatcher.find()) {
                                    String speedText = speedMatcher.group(0);
                                    encodeSpeed = Float.parseFloat(speedText);
                                }
                                Matcher sizeMatcher = sizePattern.matcher(s);
                                int sizekb = 0;
                                if (sizeMatcher.find()) {
                                    String str = sizeMatcher.group(0);
                                    // Whitespace and "kB" are removed before parsing, so "
                                    // 1024kB " becomes 1024; a line without a size leaves 0.
                                    sNumbers = str
                                            .replaceAll("\\s", "")
                                            .replaceAll("kB", "");
                                    sizekb = Integer.parseInt(sNumbers);
                                }
                                if (time != null && !time.equals("")) {
                                    String[] parts = time.split(":");
                                    // durationMs must be non-zero because it is the divisor.
                                    // Example: time 00:01:30.50 is 90.5 s; with durationMs 181,000
                                    // the percent is 50 and 90.5 s remain. At speed 2.5 the
                                    // estimate is 36.2 s, shown as "36s".
                                    if (durationMs != 0 && !parts[0].equals("") && !parts[1].equals("") && !parts[2].equals("")) {
                                        float percent = (((Integer.parseInt(parts[0])) * 3600
                                                + (Integer.parseInt(parts[1])) * 60
                                                + ((Float.parseFloat(parts[2]))))
                                                / (((float) durationMs) / 1000)) * 100;
                                        float elapsedSeconds = ((Integer.parseInt(parts[0])) * 3600
                                                + (Integer.parseInt(parts[1])) * 60
                                                + ((Float.parseFloat(parts[2]))));
                                        // Negative once output time passes the duration; Math.abs
                                        // below shows the overshoot as a positive time.
                                        float remainingSeconds = ((float) durationMs) / 1000 - elapsedSeconds;
                                        String remainingTime = formatRemainingTime(
                                                Math.abs(remainingSeconds),
                                                encodeSpeed);
                                        String formattedDuration = sizekb < 0 ? getResources().getString(R.string.mux_out) :
                                                getResources().getString(R.string.format_duration) + " - " + remainingTime;
                                        // The cast truncates, so 49.9 is sent as 49; values at or
                                        // above 100 update only the broadcast.
                                        sendProgress(formattedDuration, (int) percent, "");
                                    }
                                }
                            } catch (Exception | Error e) {
                                // Any parse failure, such as a time with fewer than three parts,
                                // is reported, and that line is dropped without a progress update.
                                e.printStackTrace();
                                CrashReporter.reportError(VideoEncodeService.this, e, "Exception");
                            }
                        }


                        // The first failure whose output contains the out_param_not_set text is
                        // rerun once, with retried=true passed to JniUtils. Any other failure, or
                        // a second one, reports progress 50 with FFmpeg's output as the error and
                        // stops the service. A job cancelled by onDestroy reports nothing.
                        @Override
                        public void onFailure(String s) {
                            if (cancelled) {
                                return;
                            }

                            if (s.contains(getResources().getString(R.string.out_param_not_set)) && !retried) {
                                retried = true;
                                // Restored from videoProperty because the first call may have
                                // replaced durationMs with the segment length.
                                durationMs = videoProperty.getTotal_duration();
                                endTime = videoProperty.getEnd_time();
                                if (splitMode != 0 && splitMode != 1) {
                                    // Here endTime itself becomes the segment length, unlike the
                                    // first call, which used a local. With start 10,000, end
                                    // 40,000 and total 120,000 it becomes 30,000, so the single
                                    // split runs and durationMs is set to 30,000.
                                    endTime = endTime - startTime;
                                    if (endTime == durationMs) {
                                        JniUtils.printCyberLogJniCopyFile(VideoEncodeService.this, inputPath, outputFilePath,
                                                videoProperty.needsRetiming(), videoProperty.isHdr(),
                                                retried, ffmpeg, ffmpegHandler, "FFMPEG Cyber Log Instantiation",
                                                videoProperty.isWatermarkRemoved(),
                                                videoProperty.getOutputWidth(),
                                                videoProperty.getOutputHeight());
                                    } else {
                                        JniUtils.printCyberLogJniSplitSingle(VideoEncodeService.this, inputPath, startTime,
                                                endTime, outputFilePath, videoProperty.needsRetiming(),
                                                videoProperty.isHdr(),
                                                retried, keyFrameAtSplitPoints, ffmpeg, ffmpegHandler, "FFMPEG Cyber Log Instantiation",
                                                videoProperty.isWatermarkRemoved(),
                                                videoProperty.getOutputWidth(),
                                                videoProperty.getOutputHeight());
                                        durationMs = endTime;
                                    }
                                } else {
                                    // Modes 0 and 1 repeat the first call's choice with the
                                    // absolute endTime. durationMs stays the full length, so
                                    // percentages refer to the whole source.
                                    if (endTime == durationMs) {
                                        JniUtils.printCyberLogJniCopyFile(VideoEncodeService.this, inputPath, outputFilePath,
                                                videoProperty.needsRetiming(), videoProperty.isHdr(),
                                                retried, ffmpeg, ffmpegHandler, "FFMPEG Cyber Log Instantiation",
                                                videoProperty.isWatermarkRemoved(),
                                                videoProperty.getOutputWidth(),
                                                videoProperty.getOutputHeight());
                                    } else {
                                        JniUtils.printCyberLogJniSplitCustom(VideoEncodeService.this, inputPath, startTime,
                                                endTime, outputFilePath, videoProperty.needsRetiming(),
                                                videoProperty.isHdr(),
                                                retried, keyFrameAtSplitPoints, ffmpeg, ffmpegHandler, "FFMPEG Cyber Log Instantiation",
                                                videoProperty.isWatermarkRemoved(),
                                                videoProperty.getOutputWidth(),
                                                videoProperty.getOutputHeight());

                                    }
                                }
                            } else {
                                // Reached for every non-matching failure and for a second
                                // out_param_not_set failure; s carries FFmpeg's output to the
                                // receiver.
                                sendProgress("Failed", 50, s);
                                stopSelf();
                            }
                        }


                        @Override
                        public void onFinish() {
                            // Completion is driven from onSuccess; this only logs.
                            Log.i("FFmpeg", "onFinish");
                        }

                        @Override
                        public void onStart() {
                            // Resets speed at each run start so a rerun's estimate does not use
                            // the failed run's speed.
                            encodeSpeed = 0.0f;
                        }

                        @Override
                        public void onSuccess(String s) {
                            // Lists outputDir, sorts it by name and starts the scan chain with one
                            // shared start time; an empty listing goes straight to completion. If
                            // outputDir is not a directory, nothing further runs and the service
                            // stays started.
                            File file = new File(outputDir);
                            if (file.isDirectory()) {
                                File[] files = file.listFiles();
                                if (files != null && files.length > 0) {
                                    // Plain string order: "part10.mp4" sorts before "part2.mp4",
                                    // and that order sets both the scan order and the one-second
                                    // timestamp offsets.
                                    Arrays.sort(files, new Comparator() {
                                        public int compareByName(File f, File f2) {
                                            return f.getName().compareTo(f2.getName());
                                        }

                                        @Override
                                        public int compare(Object o, Object o2) {
                                            return compareByName((File) o, (File) o2);
                                        }
                                    });

                                    // One base time for all files, so their MediaStore times
                                    // differ only by position.
                                    long startTick = System.currentTimeMillis();
                                    // scanCount is expected to be 0 here, so the chain starts at
                                    // the first sorted file.
                                    scanOutputFiles(scanCount, startTick, files);
                                } else {
                                    showCompletionNotification();
                                }
                            }
                        }
                    };

                    // For modes other than 0 and 1, the whole file is copied if endTime -
                    // startTime equals the full duration, as with start 0 and end 120,000 of
                    // 120,000. Otherwise one segment of that length is split from startTime.
                    if (splitMode != 0 && splitMode != 1) {
                        long timeLimit = endTime - startTime;
                        if (timeLimit == durationMs) {
                            JniUtils.printCyberLogJniCopyFile(VideoEncodeService.this, inputPath, outputFilePath,
                                    videoProperty.needsRetiming(), videoProperty.isHdr(),
                                    retried, ffmpeg, ffmpegHandler, "FFMPEG Cyber Log Instantiation",
                                    videoProperty.isWatermarkRemoved(),
                                    videoProperty.getOutputWidth(),
                                    videoProperty.getOutputHeight());
                        } else {
                            JniUtils.printCyberLogJniSplitSingle(VideoEncodeService.this, inputPath, startTime,
                                    timeLimit, outputFilePath, videoProperty.needsRetiming(),
                                    videoProperty.isHdr(),
                                    retried, keyFrameAtSplitPoints, ffmpeg, ffmpegHandler, "FFMPEG Cyber Log Instantiation",
                                    videoProperty.isWatermarkRemoved(),
                                    videoProperty.getOutputWidth(),
                                    videoProperty.getOutputHeight());
                            // Progress is then measured against the segment: 15 s into a 30,000 ms
                            // segment reports 50 percent.
                            durationMs = timeLimit;
                        }
                    } else {

                        // Modes 0 and 1 pass endTime as an absolute end and copy only when it
                        // equals the full duration; durationMs keeps the full length.
                        if (endTime == durationMs) {
                            JniUtils.printCyberLogJniCopyFile(VideoEncodeService.this, inputPath, outputFilePath,
                                    videoProperty.needsRetiming(), videoProperty.isHdr(),
                                    retried, ffmpeg, ffmpegHandler, "FFMPEG Cyber Log Instantiation",
                                    videoProperty.isWatermarkRemoved(),
                                    videoProperty.getOutputWidth(),
                                    videoProperty.getOutputHeight());
                        } else {
                            JniUtils.printCyberLogJniSplitCustom(VideoEncodeService.this, inputPath, startTime,
                                    endTime, outputFilePath, videoProperty.needsRetiming(),
                                    videoProperty.isHdr(),
                                    retried, keyFrameAtSplitPoints, ffmpeg, ffmpegHandler, "FFMPEG Cyber Log Instantiation",
                                    videoProperty.isWatermarkRemoved(),
                                    videoProperty.getOutputWidth(),
                                    videoProperty.getOutputHeight());
                        }
                    }

                }
            }
        }
        // If the system kills the process after this returns, it restarts the service and
        // redelivers the last intent.
        return START_REDELIVER_INTENT;
    }

    /**
     * Deletes children depth-first before the directory itself, since a non-empty directory cannot
     * be removed. If a listing comes back null, the exception is reported and that directory is
     * left in place.
     */
    public void deleteRecursively(File df) {
        try {
            if (df.isDirectory()) {
                for (File child : df.listFiles()) {
                    deleteRecursively(child);
                }
            }
            df.delete();
        } catch (Exception | Error e) {
            e.printStackTrace();
            CrashReporter.reportError(VideoEncodeService.this, e, "Exception");
        }
    }

    /**
     * Each call rebuilds a PendingIntent to MainActivity with the "progress" extra and sets the
     * bar and text. It then reposts under the untagged id, so the foreground notification is
     * replaced. From Android 13, without POST_NOTIFICATIONS it posts nothing.
     */
    protected void updateNotification(String text, int progress) {
        try {
            Intent i = new Intent(this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("progress", true);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(i);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setContentIntent(pendingIntent);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationBuilder.setProgress(100, progress, false);
            notificationBuilder.setContentText(text);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                notificationBuilder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    notificationManager.notify(notificationId, notificationBuilder.build());
                }
            } else {
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportError(this, e, "Exception");
        }
    }
}
