/*
 * Runs complete split jobs under Robolectric. Test clips are made with the host's ffmpeg, opened
 * in SplitVideoActivity and saved under a name; the resulting service intent is parcelled and
 * given to a freshly built VideoEncodeService, which runs ffmpeg. The helpers form a chain that
 * tests call in order: editor registers the clip's metadata and builds the editor, pickTime and
 * the tab clicks choose a mode, and save returns the service start. goHome can then swap the
 * editor for MainActivity, start launches the service, and await or awaitStarted polls the main
 * looper until the outcome shows. editorController and service hold the current activity and
 * service so later steps can drive their lifecycle. The output is checked by file name, duration
 * and frame content through JniUtilsTest's probe, frame and difference helpers.
 */
package com.torrolin.videosplitter.video_service;

import static com.torrolin.videosplitter.main.JniUtilsTest.difference;
import static com.torrolin.videosplitter.main.JniUtilsTest.exec;
import static com.torrolin.videosplitter.main.JniUtilsTest.frame;
import static com.torrolin.videosplitter.main.JniUtilsTest.probe;
import static com.torrolin.videosplitter.main.JniUtilsTest.videoDuration;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrolin.videosplitter.R;
import com.torrolin.videosplitter.main.MainActivity;
import com.torrolin.videosplitter.video.ShareActivity;
import com.torrolin.videosplitter.video.SplitVideoActivity;
import com.torrolin.videosplitter.video.SplittedVideos;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The split job as a user runs it: a clip picked into the editor, a mode, Save, a name, then
 * VideoEncodeService with the editor's job running Debian's ffmpeg, and the screen that shows the
 * end. Unpaid, so every output carries the watermark (drawn with its text: native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SplitJobTest.Scanner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplitJobTest {
    /**
     * Each test's clips and intermediate files go here and are deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The controller from the latest editor call; goHome and the error test end the editor's
     * lifecycle through it.
     */
    private ActivityController<SplitVideoActivity> editorController;
    /**
     * Set by start; progress and the cancel test reach the running service through it.
     */
    private ServiceController<VideoEncodeService> service;

    /** The media scanner: reports each file scanned, as the platform's does. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        /**
         * Reports only the first path, at once and on the calling thread, with a file URI built
         * from it.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    @Test
    public void whatsAppModeCutsThirtySecondPiecesWithTheWatermarkWhileTheHomeScreenShowsProgress() throws Exception {
        // A 65 s clip at 10 fps; WhatsApp mode must give pieces of 30, 30 and 5 seconds.
        File clip = clip("long.mp4", 65);
        SplitVideoActivity editor = editor(clip);
        editor.findViewById(R.id.tabOneLayout).performClick();
        editor.findViewById(R.id.modeOption1).performClick();
        Intent job = save(editor, "whatsapp");
        MainActivity home = goHome(editor);
        start(job);
        // The home screen's duration text changes to the done string when the service finishes.
        await(() -> text(home, R.id.durationText).equals(app.getString(R.string.splitted_done)));

        assertEquals(app.getString(R.string.splitted_videos), text(home, R.id.labelText));
        assertEquals(100, ((ProgressBar) home.findViewById(R.id.progressBar)).getProgress());
        // After completion, tapping the label opens SplittedVideos on the output folder.
        home.findViewById(R.id.labelText).performClick();
        Intent results = shadowOf(home).getNextStartedActivity();
        assertEquals(SplittedVideos.class.getName(), results.getComponent().getClassName());
        File[] pieces = pieces(results.getStringExtra("pathDir"), 30, 30, 5);
        // The watermark covers the bottom right corner of every piece; the rest is the clip's.
        assertTrue(difference(frame(clip, 30, "100:20:60:100"), frame(pieces[1], 0, "100:20:60:100")) > 4);
        // 60:100:0:0 is the top-left 60x100 block, which the watermark does not reach, so it must
        // match the clip closely.
        assertTrue(difference(frame(clip, 30, "60:100:0:0"), frame(pieces[1], 0, "60:100:0:0")) < 2);
    }

    @Test
    public void manualModeCutsPiecesOfTheChosenLengthAndTheEditorOpensThem() throws Exception {
        // A 5 s clip cut into 2 s pieces gives 2, 2 and 1 seconds.
        SplitVideoActivity editor = editor(clip("short.mp4", 5));
        pickTime(editor, R.id.splitTime, 2, 0);
        start(save(editor, "manual"));
        // Without goHome, the editor itself starts the results screen.
        Intent results = awaitStarted(editor);

        assertEquals(SplittedVideos.class.getName(), results.getComponent().getClassName());
        assertEquals(1, results.getIntExtra("splitMode", -1));
        pieces(results.getStringExtra("pathDir"), 2, 2, 1);
        // The editor's processing dialog ends at full progress.
        assertEquals(100, ((ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.pbar)).getProgress());
    }

    @Test
    public void aTimeBelowTheLastHourTakesAnySecond() throws Exception {
        // 1 h 00 m 30.500 s: the split time's hour (0) is below the total's, its minute (0) equal.
        SplitVideoActivity editor = editor(Uri.fromFile(tmp.newFile("hour.mp4")), 3_630_500, 160, 120);
        // 45.900 s is accepted even though it exceeds the total's 30.5 s seconds part, because the
        // hour, 0, is below the total's.
        pickTime(editor, R.id.splitTime, 45, 900);
        assertEquals("00:00:45.900", text(editor, R.id.splitTime));

        // 1 h 10 m 30.500 s: scrolling the hour up to 1 while the minute (0) is below 10.
        editor = editor(Uri.fromFile(tmp.newFile("hours.mp4")), 4_230_500, 160, 120);
        editor.findViewById(R.id.splitTime).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.np_s)).setValue(45);
        ((NumberPicker) picker.findViewById(R.id.np_ms)).setValue(900);
        NumberPicker hour = picker.findViewById(R.id.np_h);
        hour.setValue(1);
        // setValue does not notify the listener, so the change from 0 to 1 is delivered by hand,
        // as a scroll would deliver it.
        shadowOf(hour).getOnValueChangeListener().onValueChange(hour, 0, 1);
        picker.findViewById(R.id.set).performClick();
        // 45.900 survives the hour change because the minute, 0, is below the total's 10.
        assertEquals("01:00:45.900", text(editor, R.id.splitTime));
    }

    @Test
    public void rangeModeCutsTheRangeAndProgressCountsWithinIt() throws Exception {
        File clip = clip("short.mp4", 5);
        SplitVideoActivity editor = editor(clip);
        editor.findViewById(R.id.tabThreeLayout).performClick();
        // rangeEnd holds the range's start, rangeStart its end.
        pickTime(editor, R.id.rangeEnd, 2, 0);
        pickTime(editor, R.id.rangeStart, 4, 0);
        assertEquals("00:00:02.000", text(editor, R.id.rangeEnd));
        start(save(editor, "range"));
        // A single range output goes straight to ShareActivity, with its file path in the uri
        // extra.
        Intent share = awaitStarted(editor);

        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File piece = new File(share.getStringExtra("uri"));
        assertEquals(Collections.singletonList("split_video.mp4"), Arrays.asList(piece.getParentFile().list()));
        // 2 s from 2 s on: the piece opens on the clip's frame at 2 s, not at 0.
        assertEquals(2, videoDuration(piece), 0.5);
        byte[] first = frame(piece, 0, "iw:ih:0:0");
        // iw:ih:0:0 crops nothing. The piece's first frame must be closer to the clip's frame at 2
        // s than to its frame at 0 s.
        assertTrue(difference(frame(clip, 2, "iw:ih:0:0"), first) < difference(frame(clip, 0, "iw:ih:0:0"), first));

        // FFmpeg's stats lines against the 2 s range: time gives the percent, the time left at
        // the speed (kept over N/A, padded by FFmpeg) the estimate; the size disturbs neither.
        progress("frame=    5 fps=0.0 q=28.0 size=     256kB time=00:00:00.50 bitrate=4194.3kbits/s speed=0.5x");
        // 0.50 s of the 2 s range is 25%. The remaining 1.5 s at 0.5x speed is 3 s, hence " -
        // 03s".
        assertBroadcast(25, app.getString(R.string.format_duration) + " - 03s");
        progress("frame=   15 fps= 10 q=28.0 size=N/A time=00:00:01.50 bitrate=N/A speed=N/A");
        // 1.50 of 2 s is 75%. The speed is N/A, so 0.5x is kept; the remaining 0.5 s at 0.5x gives
        // 01s.
        assertBroadcast(75, app.getString(R.string.format_duration) + " - 01s");
        progress("frame=   18 fps= 19 q=-1.0 Lsize=     300kB time=00:00:01.75 bitrate=1228.8kbits/s speed= 2.5x");
        // 1.75 of 2 s is 87.5%, stored as 87. The padded " 2.5x" is read as 2.5, and the remaining
        // 0.25 s at 2.5x is 0.1 s, shown as 00s.
        assertBroadcast(87, app.getString(R.string.format_duration) + " - 00s");
        // 3,725,000 ms is 1 h 2 m 5 s; 65,000 ms is 1 m 5 s; in 9,400 ms the fraction is dropped,
        // leaving 09s.
        assertEquals("1h 02m 05s", VideoEncodeService.formatDuration(3_725_000));
        assertEquals("1m 05s", VideoEncodeService.formatDuration(65_000));
        assertEquals("09s", VideoEncodeService.formatDuration(9_400));
    }

    @Test
    public void aClipShorterThanThePieceIsCopiedWholeRetryingOnceWhenMp4CannotHoldItsAudio() throws Exception {
        File mkv = new File(tmp.getRoot(), "pcm.mkv");
        // Remuxes the clip into Matroska with the video copied and the audio turned into 16-bit
        // PCM.
        exec("ffmpeg", "-v", "error", "-i", clip("short.mp4", 5).getPath(), "-c:v", "copy", "-c:a", "pcm_s16le", mkv.getPath());
        SplitVideoActivity editor = editor(mkv);
        editor.findViewById(R.id.tabOneLayout).performClick();
        // With the first tab's mode, the 5 s clip is shorter than one piece, so a single whole
        // file must result.
        start(save(editor, "whole"));
        Intent share = awaitStarted(editor);

        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File whole = new File(share.getStringExtra("uri"));
        assertEquals("split_video.mp4", whole.getName());
        assertEquals(5, videoDuration(whole), 1);
        // The first run copies the PCM audio and fails; only the rerun encodes it to AAC.
        assertEquals("aac", probe(whole, "stream=codec_name -select_streams a"));
        // No broadcast from the job may report "Failed", so the failed first run never reaches the
        // screens.
        for (Intent b : shadowOf(app).getBroadcastIntents()) {
            assertFalse("Failed".equals(b.getStringExtra("time")));
        }
    }

    @Test
    public void aFileFfmpegCannotReadEndsInEachScreensErrorDialog() throws Exception {
        File bad = tmp.newFile("bad.mp4");
        Files.write(bad.toPath(), "not a video".getBytes());
        // A file the platform reads but FFmpeg does not; the user stays in the editor.
        SplitVideoActivity editor = editor(Uri.fromFile(bad), 5000, 160, 120);
        editor.findViewById(R.id.tabOneLayout).performClick();
        start(save(editor, "bad"));
        // The error dialog is recognized by its emailDeveloper view.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.emailDeveloper) != null);

        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.encodingerror), text(error, R.id.notificationMessage));
        // The last broadcast carries "Failed" as its time, along with ffmpeg's own error text.
        Intent failed = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("Failed", failed.getStringExtra("time"));
        assertTrue(failed.getStringExtra("errorMessage").contains("Invalid data found when processing input"));
        // The dialog's set button closes the editor, which is destroyed before the second run
        // builds a new one.
        error.findViewById(R.id.set).performClick();
        assertTrue(editor.isFinishing());
        editorController.pause().stop().destroy();

        // Again, going home meanwhile.
        editor = editor(Uri.fromFile(bad), 5000, 160, 120);
        editor.findViewById(R.id.tabOneLayout).performClick();
        Intent job = save(editor, "bad2");
        MainActivity home = goHome(editor);
        start(job);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.emailDeveloper) != null);

        // From home the dialog shows the unsupported-file message instead, and the home label is
        // back to the home string.
        assertEquals(app.getString(R.string.unsupported_file), text(ShadowDialog.getLatestDialog(), R.id.notificationMessage));
        assertEquals(app.getString(R.string.home), text(home, R.id.labelText));
    }

    @Test
    public void cancelOnTheHomeScreenStopsTheJobAndRemovesItsOutput() throws Exception {
        // 30 s of 1080p: the job runs long enough to be cancelled.
        File second = new File(tmp.getRoot(), "second.mp4");
        exec("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=1:size=1920x1080:rate=25",
                "-c:v", "libx264", "-preset", "ultrafast", second.getPath());
        File big = new File(tmp.getRoot(), "big.mp4");
        // One second of 1080p at 25 fps, played 29 more times by stream copy, gives 30 s.
        exec("ffmpeg", "-v", "error", "-stream_loop", "29", "-i", second.getPath(), "-c", "copy", big.getPath());
        SplitVideoActivity editor = editor(big);
        pickTime(editor, R.id.splitTime, 10, 0);
        Intent job = save(editor, "cancelled");
        MainActivity home = goHome(editor);
        start(job);
        // Progress above zero shows that the job has started encoding.
        await(() -> ((ProgressBar) home.findViewById(R.id.progressBar)).getProgress() > 0);
        // The first broadcast names the output folder, which must be gone after the cancel.
        String dir = shadowOf(app).getBroadcastIntents().get(0).getStringExtra("pathDir");

        // The action button stops the service. destroy then runs its teardown, after which no
        // child process may be alive and the folder must be gone.
        home.findViewById(R.id.actionButton).performClick();
        assertEquals(VideoEncodeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The broadcast count at the moment of cancel; none may be added afterwards.
        int sent = shadowOf(app).getBroadcastIntents().size();
        service.destroy();
        await(() -> ProcessHandle.current().children().noneMatch(ProcessHandle::isAlive) && !new File(dir).exists());
        // A short wait and an idle give any late callback the chance to post, so the checks below
        // would catch it.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();

        // The cancelled run reports no failure and posts no notification.
        assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(115));
    }

    /** Opens the editor on a clip, with the size and length the platform's retriever reads. */
    private SplitVideoActivity editor(File clip) throws Exception {
        // probe gives the width and height joined by a comma, and the duration in seconds; 5.02 s
        // becomes 5020 ms.
        String[] size = probe(clip, "stream=width,height -select_streams v").split(",");
        return editor(Uri.fromFile(clip), Math.round(1000 * Double.parseDouble(probe(clip, "format=duration"))),
                Integer.parseInt(size[0]), Integer.parseInt(size[1]));
    }

    private SplitVideoActivity editor(Uri uri, long durationMs, int width, int height) {
        // ShadowMediaMetadataRetriever answers only what is registered for this data source, so
        // duration, width and height are set before the editor reads them.
        DataSource source = DataSource.toDataSource(app, uri);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        editorController = Robolectric.buildActivity(SplitVideoActivity.class, new Intent(Intent.ACTION_MAIN).setData(uri)).setup();
        // Idling lets the editor's posted work finish before it is returned.
        ShadowLooper.idleMainLooper();
        return editorController.get();
    }

    /** Sets a time label through its picker dialog. */
    private static void pickTime(SplitVideoActivity editor, int label, int seconds, int millis) {
        // Only seconds and milliseconds are set; hours and minutes keep their current values.
        editor.findViewById(label).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.np_s)).setValue(seconds);
        ((NumberPicker) picker.findViewById(R.id.np_ms)).setValue(millis);
        picker.findViewById(R.id.set).performClick();
    }

    /** Save, the interstitial (which does not fill), the name; returns the service start. */
    private Intent save(SplitVideoActivity editor, String name) throws Exception {
        // Idling after done lets the unfilled interstitial pass and the name dialog appear.
        editor.findViewById(R.id.done).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.fileName)).setText(name);
        dialog.findViewById(R.id.save).performClick();
        Intent[] started = new Intent[1];
        // Polled until the app records a started service; getNextStartedService also takes it off
        // the queue.
        await(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        return started[0];
    }

    /** The processing dialog's OK while the service runs: the editor gives way to the home screen. */
    private MainActivity goHome(SplitVideoActivity editor) {
        // The service is listed as running before OK is tapped, which is the case this helper
        // covers.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, VideoEncodeService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The intent the editor started is reused to build the home screen.
        Intent home = shadowOf(editor).getNextStartedActivity();
        assertTrue(editor.isFinishing());
        editorController.pause().stop().destroy();
        return Robolectric.buildActivity(MainActivity.class, home).setup().get();
    }

    /** Starts the service in its own process, so the job crosses as a parcel. */
    private void start(Intent job) {
        // The round trip through a Parcel keeps only the intent's parcelable contents, so the
        // service receives no object references from the editor.
        Parcel parcel = Parcel.obtain();
        job.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // startCommand with no flags and start id 1.
        service = Robolectric.buildService(VideoEncodeService.class, received).create().startCommand(0, 1);
    }

    private Intent awaitStarted(SplitVideoActivity editor) throws Exception {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(editor).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Up to 600 rounds of 50 ms, about 30 s. Each round idles the main looper before checking, so
     * callbacks posted by worker threads get to run.
     */
    private static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private void progress(String line) {
        // Feeds a stats line straight to the service's progress handler, without running ffmpeg.
        service.get().ffmpegHandler.onProgress(line);
    }

    private void assertBroadcast(int progress, String time) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked.
        Intent last = sent.get(sent.size() - 1);
        assertEquals(time, last.getStringExtra("time"));
        assertEquals(progress, last.getIntExtra("progress", -1));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Checks that the folder holds only the numbered pieces, each of about the given length. */
    private static File[] pieces(String dir, double... seconds) throws Exception {
        List<String> names = new ArrayList<>(Arrays.asList(new File(dir).list()));
        // Sorted so the pieces pair up with the given lengths in order; three lengths require
        // split_video0001.mp4 to split_video0003.mp4 and no other file.
        Collections.sort(names);
        File[] files = new File[seconds.length];
        for (int i = 0; i < seconds.length; i++) {
            assertEquals(String.format("split_video%04d.mp4", i + 1), names.get(i));
            files[i] = new File(dir, names.get(i));
            // Each length may be off by up to 1 s.
            assertEquals(seconds[i], videoDuration(files[i]), 1);
        }
        assertEquals(seconds.length, names.size());
        return files;
    }

    private File clip(String name, int seconds) throws Exception {
        File f = new File(tmp.getRoot(), name);
        // A testsrc pattern at 160x120 and 10 fps plus a sine tone of the same length, encoded
        // with libx264 ultrafast; -shortest ends the file at the shorter stream.
        exec("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:v", "libx264", "-preset", "ultrafast",
                "-shortest", f.getPath());
        return f;
    }
}
