/*
 * Integration tests that run real ffmpeg and ffprobe executables from the host's PATH. setUp loads
 * the FFmpeg object through JniUtils, checking the Loader callback, starts a VideoEncodeService
 * and generates the clip. Each test calls a JniUtils split and blocks on its Handler latch. It
 * then checks the output names, the durations, the sizes and the gray pixels of single frames, all
 * taken from ffprobe and ffmpeg output read through exec.
 */
package com.torrolin.videosplitter.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import com.fennotro.libffmpeg.ExecuteBinaryResponseHandler;
import com.fennotro.libffmpeg.FFmpeg;
import com.torrolin.videosplitter.video_service.GetResponseFFmpegInterface;
import com.torrolin.videosplitter.video_service.VideoEncodeService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs JniUtils' commands as VideoEncodeService calls them, on a 5 s clip of 161x121 (odd, so
 * the service would set isHD) with a key frame every second.
 */
@RunWith(RobolectricTestRunner.class)
public class JniUtilsTest {
    /**
     * A fresh folder per test, deleted afterwards, so outputs from one test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private VideoEncodeService service;
    private FFmpeg ffmpeg;
    private File clip;
    private String base;

    static class Loader extends ContextWrapper implements GetResponseFFmpegInterface {
        /**
         * A Boolean rather than a boolean, so null means onFfmpegLoaded was never called.
         */
        Boolean loaded;

        Loader() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onFfmpegLoaded(boolean isFfmpegBinaryInstalled) {
            loaded = isFfmpegBinaryInstalled;
        }
    }

    static class Handler extends ExecuteBinaryResponseHandler {
        /**
         * One count, released by whichever of onSuccess or onFailure runs first.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Stays null unless onFailure ran, and then holds its message.
         */
        String failure;

        @Override
        public void onSuccess(String message) {
            done.countDown();
        }

        @Override
        public void onFailure(String message) {
            failure = message;
            done.countDown();
        }

        void await() throws InterruptedException {
            // Fails after 60 s instead of hanging the build.
            assertTrue("ffmpeg did not end", done.await(60, TimeUnit.SECONDS));
        }
    }

    @Before
    public void setUp() throws Exception {
        Loader loader = new Loader();
        // The Loader serves both as the context and as the receiver of the load result, which must
        // be true.
        ffmpeg = JniUtils.printLogJni(loader, null, "test");
        assertEquals(Boolean.TRUE, loader.loaded);
        service = Robolectric.setupService(VideoEncodeService.class);
        clip = new File(tmp.getRoot(), "in.mp4");
        // Ten frames per second with -g 10 puts a key frame every second, and -sc_threshold 0
        // stops extra key frames at scene changes; -shortest ends the file with the shorter input.
        exec("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=5:size=161x121:rate=10", "-f", "lavfi",
                "-i", "sine=duration=5", "-c:v", "libx264", "-pix_fmt", "yuv444p", "-g", "10", "-sc_threshold", "0",
                "-shortest", clip.getPath());
        // The pieces are written as this prefix plus a four-digit number, such as
        // split_video0001.mp4.
        base = tmp.newFolder("out") + "/split_video";
    }

    @Test
    public void customSplitOnKeyFramesCopiesPiecesNamedInTimeOrder() throws Exception {
        Handler h = new Handler();
        // 5 s split at 2000 ms gives three pieces.
        JniUtils.printCyberLogJniSplitCustom(service, clip.getPath(), 0, 2000, base, true, false, false, true,
                ffmpeg, h, "test", true, 121, 161);
        h.await();

        assertNull(h.failure);
        File[] pieces = outputs("split_video0001.mp4", "split_video0002.mp4", "split_video0003.mp4");
        for (int i = 0; i < pieces.length; i++) {
            // Durations are 2.0, 2.0 and 1.0 s within 0.2; piece i must start with the clip's
            // frame at second 2 * i, byte for byte, because the first test expects the pieces to
            // be copied.
            assertEquals(i < 2 ? 2.0 : 1.0, videoDuration(pieces[i]), 0.2);
            // Stream copy: each piece starts with the very frame of its place in the clip.
            assertArrayEquals(frame(clip, 2 * i, "iw:ih:0:0"), frame(pieces[i], 0, "iw:ih:0:0"));
        }
        // Size and pixel format are unchanged at 161x121 and yuv444p, as a stream copy keeps them.
        assertEquals("161,121,yuv444p", probe(pieces[0], "stream=width,height,pix_fmt"));
    }

    @Test
    public void customSplitOffKeyFramesEncodesEvenSizedPiecesWithWatermark() throws Exception {
        String plain = tmp.newFolder("plain") + "/split_video";
        // The same split is made twice: into base, and into plain with true passed where the other
        // run passes false, the plain run coming out without the watermark.
        for (String out : new String[]{base, plain}) {
            Handler h = new Handler();
            JniUtils.printCyberLogJniSplitCustom(service, clip.getPath(), 0, 1500, out, true, false, false, false,
                    ffmpeg, h, "test", out.equals(plain), 121, 161);
            h.await();
            assertNull(h.failure);
        }

        File[] pieces = outputs("split_video0001.mp4", "split_video0002.mp4", "split_video0003.mp4",
                "split_video0004.mp4");
        for (int i = 0; i < pieces.length; i++) {
            // 5 s split at 1500 ms gives 1.5, 1.5, 1.5 and 0.5 s.
            assertEquals(i < 3 ? 1.5 : 0.5, videoDuration(pieces[i]), 0.2);
        }
        // The re-encoded pieces are 162x122 (each odd side plus one) in yuv420p.
        assertEquals("162,122,yuv420p", probe(pieces[0], "stream=width,height,pix_fmt"));
        // The 100x20 watermark covers the bottom right corner; the rest is as without it.
        File unmarked = new File(plain + "0002.mp4");
        // Crop 100:20:62:102 is the bottom right 100x20 of 162x122 (62 + 100 = 162, 102 + 20 =
        // 122); there the mean gray difference must exceed 4.
        assertTrue(difference(frame(unmarked, 0, "100:20:62:102"), frame(pieces[1], 0, "100:20:62:102")) > 4);
        // The top left 62x102 area, clear of the watermark, must differ by less than 2 on average,
        // which allows for encoding noise.
        assertTrue(difference(frame(unmarked, 0, "62:102:0:0"), frame(pieces[1], 0, "62:102:0:0")) < 2);
    }

    /** Checks that the output folder holds exactly these names, and returns their files. */
    private File[] outputs(String... names) {
        File dir = new File(base).getParentFile();
        // dir.list() returns null if the folder is missing; sorting puts the names in the order
        // given.
        List<String> found = new ArrayList<>(Arrays.asList(dir.list()));
        Collections.sort(found);
        assertEquals(Arrays.asList(names), found);
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new File(dir, names[i]);
        }
        return files;
    }

    public static double videoDuration(File f) throws Exception {
        // The entries string carries "-select_streams v" as well, so only the video stream's
        // duration is printed.
        return Double.parseDouble(probe(f, "stream=duration -select_streams v"));
    }

    public static String probe(File f, String entries) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error", "-of", "csv=p=0",
                "-show_entries"));
        // Splitting on spaces lets extra ffprobe options travel inside entries.
        cmd.addAll(Arrays.asList(entries.split(" ")));
        cmd.add(f.getPath());
        // csv=p=0 prints bare comma-separated values, such as 161,121,yuv444p.
        return new String(exec(cmd.toArray(new String[0]))).trim();
    }

    /** The grey pixels of one area (ffmpeg crop w:h:x:y) of the frame at the given second. */
    public static byte[] frame(File f, double second, String crop) throws Exception {
        // With -ss before -i the input is seeked; one frame is written to stdout as raw 8-bit
        // gray, one byte per pixel of the crop.
        return exec("ffmpeg", "-v", "error", "-ss", String.valueOf(second), "-i", f.getPath(), "-vf", "crop=" + crop,
                "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "gray", "-");
    }

    public static double difference(byte[] a, byte[] b) {
        assertEquals(a.length, b.length);
        long sum = 0;
        for (int i = 0; i < a.length; i++) {
            // & 0xff reads each byte as 0 to 255, so the result is a mean absolute difference per
            // pixel.
            sum += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
        }
        // For two empty arrays this is 0.0 / 0, which is NaN.
        return (double) sum / a.length;
    }

    public static byte[] exec(String... cmd) throws Exception {
        // The process's stderr goes straight to the test's console; only stdout is captured.
        Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // All of stdout is read before waitFor, so the process cannot stall on a full pipe.
        try (InputStream in = p.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        }
        // A nonzero exit code fails the test.
        assertEquals(0, p.waitFor());
        return out.toByteArray();
    }
}
