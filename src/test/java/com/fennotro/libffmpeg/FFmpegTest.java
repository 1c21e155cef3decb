/*
 * Runs real ffmpeg commands through the FFmpeg singleton and records each command's callbacks in a
 * Recorder, whose latch is released by onFinish. Inputs come from the lavfi test source, so no
 * input files are needed. The tests check the callback order on success and failure, that a second
 * command is refused while one runs, and that the end of a cancelled command does not clear the
 * state of the one started after it.
 */
package com.fennotro.libffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.robolectric.RuntimeEnvironment;

import com.fennotro.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FFmpegTest {

    /** Records what the wrapper reports and lets the test wait for the end. */
    static class Recorder extends ExecuteBinaryResponseHandler {
        /**
         * Start, success, failure and finish in the order they were called; progress lines are
         * kept apart so order checks do not depend on how many arrive.
         */
        final List<String> events = new ArrayList<>();
        final List<String> progress = new ArrayList<>();
        /**
         * Count of one, released only in onFinish, so await returns after the last callback.
         */
        final CountDownLatch done = new CountDownLatch(1);

        @Override public void onStart() { events.add("start"); }
        @Override public void onProgress(String line) { progress.add(line); }
        @Override public void onSuccess(String output) { events.add("success"); }
        @Override public void onFailure(String output) { events.add("failure"); }
        @Override public void onFinish() { events.add("finish"); done.countDown(); }

        void await() throws InterruptedException {
            // Fails the test after 60 s instead of hanging the run.
            assertTrue("ffmpeg did not finish", done.await(60, TimeUnit.SECONDS));
        }
    }

    private FFmpeg ffmpeg() {
        return FFmpeg.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void executeRunsCommandAndReportsProgressThenSuccess() throws Exception {
        File out = File.createTempFile("clip", ".mp4");
        Recorder r = new Recorder();
        // Two seconds of 160x120 video at 10 fps, 20 frames; -y lets ffmpeg overwrite the empty
        // file createTempFile already made.
        ffmpeg().execute(new String[]{"-y", "-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=10",
                out.getAbsolutePath()}, r);
        r.await();

        assertEquals(Arrays.asList("start", "success", "finish"), r.events);
        // ffmpeg's progress lines carry a "time=" field, so at least one must have reached
        // onProgress.
        assertTrue(r.progress.stream().anyMatch(l -> l.contains("time=")));
        assertTrue(out.length() > 0);
    }

    @Test
    public void secondCommandWhileOneRunsIsRefused() throws Exception {
        Recorder r = new Recorder();
        FFmpeg ffmpeg = ffmpeg();
        // "-f null -" discards the output, so the command just keeps the wrapper busy.
        ffmpeg.execute(new String[]{"-y", "-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=10",
                "-f", "null", "-"}, r);
        try {
            // Must throw while the first command is still running.
            ffmpeg.execute(new String[]{"-version"}, new Recorder());
            fail("a second command was accepted while one runs");
        } catch (FFmpegCommandAlreadyRunningException expected) {
        }
        // Waits so the first command ends before the next test starts.
        r.await();
    }

    @Test
    public void cancelledCommandEndingLeavesTheNextOneRunning() throws Exception {
        // -re reads the source at its native rate, so the 5 s clip takes about 5 s, long enough to
        // cancel it and start the next.
        String[] slow = {"-re", "-f", "lavfi", "-i", "testsrc=duration=5:size=160x120:rate=10", "-f", "null", "-"};
        Recorder cancelled = new Recorder();
        Recorder next = new Recorder();
        FFmpeg ffmpeg = ffmpeg();
        ffmpeg.execute(slow, cancelled);
        // True means a running command was there to cancel.
        assertTrue(ffmpeg.cancel());
        // Accepted right after cancel, before the cancelled command has finished.
        ffmpeg.execute(slow, next);
        cancelled.await();
        // The cancelled command's onFinish has run, and the wrapper must still report the second
        // one as running.
        assertTrue(ffmpeg.isRunning());
        // Ends the 5 s run early so the test does not wait it out.
        ffmpeg.cancel();
        next.await();
    }

    @Test
    public void missingInputEndsInFailure() throws Exception {
        Recorder r = new Recorder();
        ffmpeg().execute(new String[]{"-y", "-i", "/nonexistent/input.mp4", "-f", "null", "-"}, r);
        r.await();

        // A failing command still gets start first and finish last.
        assertEquals(Arrays.asList("start", "failure", "finish"), r.events);
    }
}
