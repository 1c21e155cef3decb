package com.torrolin.videosplitter.main;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.fennotro.libffmpeg.ExecuteBinaryResponseHandler;
import com.fennotro.libffmpeg.FFmpeg;
import com.fennotro.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.torrolin.videosplitter.utility.ImageUtils;
import com.torrolin.videosplitter.video_service.GetResponseFFmpegInterface;
import com.torrolin.videosplitter.video_service.VideoEncodeService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Builds the FFmpeg commands of the split jobs. Each public method forwards its arguments
 * unchanged to a private method. The printCyberLog methods first resolve the watermark path.
 */
public class JniUtils {

    /**
     * Returns the FFmpeg arguments (without the leading "ffmpeg") that copy the whole input.
     */
    public static String[] executeCopyFilesJni(Context context, String inputPath, String mediaPath, boolean keepAudio, boolean keepVideo, String ffmepgCommand) {
        return (executeCopyFilesJNI(context, inputPath, mediaPath, keepAudio, keepVideo, ffmepgCommand));
    }

    public static String[] executeCopyFilesMaxJni(Context context, String inputPath, String mediaPath, boolean keepAudio, boolean keepVideo, String ffmepgCommand) {
        return (executeCopyFilesMaxJNI(context, inputPath, mediaPath, keepAudio, keepVideo, ffmepgCommand));
    }

    /**
     * Start and end are in milliseconds and are passed as given. Nothing on this side checks their
     * order or range.
     */
    public static String[] executeCustomSplitCopyJni(Context context, String inputPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean keepAudio, boolean keepVideo, String ffmepgCommand) {
        return (executeCustomSplitCopyJNI(context, inputPath, encodeStartTimeInMs, encodeEndTimeInMs, mediaPath, keepAudio, keepVideo, ffmepgCommand));
    }

    public static String[] executeCustomSplitJni(Context context, String inputPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean keepAudio, boolean keepVideo, String ffmepgCommand) {
        return (executeCustomSplitJNI(context, inputPath, encodeStartTimeInMs, encodeEndTimeInMs, mediaPath, keepAudio, keepVideo, ffmepgCommand));
    }

    public static String[] executeCustomSplitMaxJni(Context context, String inputPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean keepAudio, boolean keepVideo, String ffmepgCommand) {
        return (executeCustomSplitMaxJNI(context, inputPath, encodeStartTimeInMs, encodeEndTimeInMs, mediaPath, keepAudio, keepVideo, ffmepgCommand));
    }

    public static String[] executeSingleSplitCopyJni(Context context, String inputPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean keepAudio, boolean keepVideo, String ffmepgCommand) {
        return (executeSingleSplitCopyJNI(context, inputPath, encodeStartTimeInMs, encodeEndTimeInMs, mediaPath, keepAudio, keepVideo, ffmepgCommand));
    }

    public static String[] executeSingleSplitJni(Context context, String inputPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean keepAudio, boolean keepVideo, String ffmepgCommand) {
        return (executeSingleSplitJNI(context, inputPath, encodeStartTimeInMs, encodeEndTimeInMs, mediaPath, keepAudio, keepVideo, ffmepgCommand));
    }

    public static String[] executeSingleSplitMaxJni(Context context, String inputPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean keepAudio, boolean keepVideo, String ffmepgCommand) {
        return (executeSingleSplitMaxJNI(context, inputPath, encodeStartTimeInMs, encodeEndTimeInMs, mediaPath, keepAudio, keepVideo, ffmepgCommand));
    }

    /**
     * When watermarkRemoved is true, the private call gets a null watermark path. Otherwise a red
     * watermark image is created for outputHeight and its path is passed on. An empty path becomes
     * null, so the private side sees either null or a non-empty path.
     */
    public static void printCyberLogJniCopyFile(VideoEncodeService context, String inputPath, String mediaPath, boolean evenSize, boolean hdr, boolean retried, FFmpeg fFmpeg, ExecuteBinaryResponseHandler stream, String serviceLogFileText, boolean watermarkRemoved, int outputWidth, int outputHeight) {
        Log.d("isShowWaterMarkJni", watermarkRemoved + "");
        String waterMarkPath = null;
        if (watermarkRemoved != true) {
            // The result must not be null, since isEmpty is called on it below.
            String imagePath = ImageUtils.createRedWatermarkBitmap(context, outputHeight);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the image bounds are read into options; no bitmap is allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            waterMarkPath = imagePath.isEmpty() ? null : imagePath;
            Log.d("isShowWaterMarkJni1", String.valueOf(waterMarkPath));
        }
        printCyberLogJNICopyFile(context, inputPath, mediaPath, evenSize, hdr, retried, fFmpeg, stream, serviceLogFileText, waterMarkPath);
    }

    /**
     * Same watermark handling as printCyberLogJniCopyFile. The start/end window in milliseconds
     * and keyFrameAtSplitPoints are forwarded as given.
     */
    public static void printCyberLogJniSplitCustom(VideoEncodeService context, String inputPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean evenSize, boolean hdr, boolean retried, boolean keyFrameAtSplitPoints, FFmpeg fFmpeg, ExecuteBinaryResponseHandler stream, String customSplitLogFileText, boolean watermarkRemoved, int outputWidth, int outputHeight) {
        Log.d("isShowWaterMark2", watermarkRemoved + "");
        String waterMarkPath = null;
        if (watermarkRemoved != true) {
            String imagePath = ImageUtils.createRedWatermarkBitmap(context, outputHeight);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            waterMarkPath = imagePath.isEmpty() ? null : imagePath;
            Log.d("isShowWaterMarkJni2", String.valueOf(waterMarkPath));
        }
        printCyberLogJNISplitCustom(context, inputPath, encodeStartTimeInMs, encodeEndTimeInMs, mediaPath, evenSize, hdr, retried, keyFrameAtSplitPoints, fFmpeg, stream, customSplitLogFileText, waterMarkPath);
    }

    /**
     * Same as printCyberLogJniSplitCustom, except that the resolved watermark path is not logged.
     */
    public static void printCyberLogJniSplitSingle(VideoEncodeService context, String inputPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean evenSize, boolean hdr, boolean retried, boolean keyFrameAtSplitPoints, FFmpeg fFmpeg, ExecuteBinaryResponseHandler stream, String singleSplitLogFileText, boolean watermarkRemoved, int outputWidth, int outputHeight) {
        Log.d("isShowWaterMark3", watermarkRemoved + "");
        String waterMarkPath = null;
        if (watermarkRemoved != true) {
            String imagePath = ImageUtils.createRedWatermarkBitmap(context, outputHeight);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            waterMarkPath = imagePath.isEmpty() ? null : imagePath;
        }
        printCyberLogJNISplitSingle(context, inputPath, encodeStartTimeInMs, encodeEndTimeInMs, mediaPath, evenSize, hdr, retried, keyFrameAtSplitPoints, fFmpeg, stream, singleSplitLogFileText, waterMarkPath);
    }

    public static FFmpeg printLogJni(Context context, FFmpeg fFmpeg, String finmpegCommand) {
        return printLogJNI(context, fFmpeg, finmpegCommand);
    }

    public static String stringFromJni(Context context) {
        return stringFromJNI(context);
    }

    /**
     * The execute methods below write under the output base mediaPath and keep the streams that
     * keepAudio and keepVideo choose (the audio and video choices of ImageUtils' callers). The
     * plain builders encode video and copy audio, Copy copies both, Max encodes both; encoded
     * video is always padded to even dimensions. Times are as in the
     * printCyberLog methods: SplitCustom cuts pieces of encodeEndTimeInMs, SplitSingle keeps
     * encodeEndTimeInMs from encodeStartTimeInMs.
     */
    private static String[] executeCopyFilesJNI(Context context, String inputPath, String mediaPath, boolean keepAudio, boolean keepVideo, String ffmepgCommand) {
        return buildCommand(inputPath, 0, 0, 0, mediaPath, keepVideo, keepAudio, true, false, true, false, null);
    }

    private static String[] executeCopyFilesMaxJNI(Context context, String inputPath, String mediaPath, boolean keepAudio, boolean keepVideo, String ffmepgCommand) {
        return buildCommand(inputPath, 0, 0, 0, mediaPath, keepVideo, keepAudio, true, false, true, true, null);
    }

    private static String[] executeCustomSplitCopyJNI(Context context, String inputPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean keepAudio, boolean keepVideo, String ffmepgCommand) {
        return buildCommand(inputPath, encodeStartTimeInMs, 0, encodeEndTimeInMs, mediaPath, keepVideo, keepAudio, true, false, false, false, null);
    }

    private static String[] executeCustomSplitJNI(Context context, String inputPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean keepAudio, boolean keepVideo, String ffmepgCommand) {
        return buildCommand(inputPath, encodeStartTimeInMs, 0, encodeEndTimeInMs, mediaPath, keepVideo, keepAudio, true, false, true, false, null);
    }

    private static String[] executeCustomSplitMaxJNI(Context context, String inputPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean keepAudio, boolean keepVideo, String ffmepgCommand) {
        return buildCommand(inputPath, encodeStartTimeInMs, 0, encodeEndTimeInMs, mediaPath, keepVideo, keepAudio, true, false, true, true, null);
    }

    private static String[] executeSingleSplitCopyJNI(Context context, String inputPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean keepAudio, boolean keepVideo, String ffmepgCommand) {
        return buildCommand(inputPath, encodeStartTimeInMs, encodeEndTimeInMs, 0, mediaPath, keepVideo, keepAudio, true, false, false, false, null);
    }

    private static String[] executeSingleSplitJNI(Context context, String inputPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean keepAudio, boolean keepVideo, String ffmepgCommand) {
        return buildCommand(inputPath, encodeStartTimeInMs, encodeEndTimeInMs, 0, mediaPath, keepVideo, keepAudio, true, false, true, false, null);
    }

    private static String[] executeSingleSplitMaxJNI(Context context, String inputPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean keepAudio, boolean keepVideo, String ffmepgCommand) {
        return buildCommand(inputPath, encodeStartTimeInMs, encodeEndTimeInMs, 0, mediaPath, keepVideo, keepAudio, true, false, true, true, null);
    }

    /**
     * FFmpegKit needs no loading, so FFmpeg is ready once the instance exists. The context must
     * implement GetResponseFFmpegInterface, which hears the result.
     */
    private static FFmpeg printLogJNI(Context context, FFmpeg fFmpeg, String finmpegCommand) {
        boolean loaded = true;
        try {
            if (fFmpeg == null) {
                fFmpeg = FFmpeg.getInstance(context);
            }
        } catch (Exception e) {
            Log.e(finmpegCommand, "FFmpeg load failed", e);
            loaded = false;
        }
        ((GetResponseFFmpegInterface) context).onFfmpegLoaded(loaded);
        return fFmpeg;
    }

    private static native String stringFromJNI(Context context);

    /**
     * The printCyberLog methods get evenSize for an odd width or height, hdr for an HDR source,
     * retried for a rerun after a failure and keyFrameAtSplitPoints when the split points are key
     * frames, and write under mediaPath (the output folder plus a file name prefix). Video is copied only when the cuts
     * fall on key frames, nothing is overlaid and this is not the rerun; the rerun also encodes
     * audio, for streams the MP4 container can't take as they are.
     */
    private static void printCyberLogJNICopyFile(Context context, String inputPath, String mediaPath, boolean evenSize, boolean hdr, boolean retried, FFmpeg fFmpeg, ExecuteBinaryResponseHandler stream, String serviceLogFileText, String waterMarkPath) {
        run(fFmpeg, buildCommand(inputPath, 0, 0, 0, mediaPath, true, true, evenSize, hdr, retried, retried, waterMarkPath), stream, serviceLogFileText);
    }

    private static void printCyberLogJNISplitCustom(Context context, String inputPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean evenSize, boolean hdr, boolean retried, boolean keyFrameAtSplitPoints, FFmpeg fFmpeg, ExecuteBinaryResponseHandler stream, String customSplitLogFileText, String waterMarkPath) {
        run(fFmpeg, buildCommand(inputPath, encodeStartTimeInMs, 0, encodeEndTimeInMs, mediaPath, true, true, evenSize, hdr, retried || !keyFrameAtSplitPoints, retried, waterMarkPath), stream, customSplitLogFileText);
    }

    private static void printCyberLogJNISplitSingle(Context context, String inputPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean evenSize, boolean hdr, boolean retried, boolean keyFrameAtSplitPoints, FFmpeg fFmpeg, ExecuteBinaryResponseHandler stream, String singleSplitLogFileText, String waterMarkPath) {
        run(fFmpeg, buildCommand(inputPath, encodeStartTimeInMs, encodeEndTimeInMs, 0, mediaPath, true, true, evenSize, hdr, retried || !keyFrameAtSplitPoints, retried, waterMarkPath), stream, singleSplitLogFileText);
    }

    /**
     * Runs one command, whose success or failure reaches stream. A refused start is reported to
     * stream as a failure.
     */
    private static void run(FFmpeg fFmpeg, String[] command, ExecuteBinaryResponseHandler stream, String tag) {
        try {
            fFmpeg.execute(command, stream);
        } catch (FFmpegCommandAlreadyRunningException e) {
            Log.e(tag, "FFmpeg is busy", e);
            stream.onFailure(e.getMessage());
        }
    }

    /**
     * Arguments that read inputPath from startMs on, for lengthMs when above 0 (else to the end),
     * and write mediaPath + ".mp4", or with pieceMs above 0 pieces of that length numbered
     * mediaPath0001.mp4, mediaPath0002.mp4, ... so names sort in time order. A watermark image is
     * overlaid in the bottom right corner, where the editor's preview shows it, which needs the
     * video encoded. Encoded video is padded to even dimensions when evenSize is set (H.264 needs
     * them), keeps 10 bits for HDR, and gets key frames at the cuts so pieces start on time.
     */
    private static String[] buildCommand(String inputPath, long startMs, long lengthMs, long pieceMs, String mediaPath, boolean video, boolean audio, boolean evenSize, boolean hdr, boolean encodeVideo, boolean encodeAudio, String waterMarkPath) {
        List<String> args = new ArrayList<>();
        Collections.addAll(args, "-y", "-ss", seconds(startMs), "-i", inputPath);
        if (waterMarkPath != null) {
            Collections.addAll(args, "-i", waterMarkPath);
        }
        if (video && (encodeVideo || waterMarkPath != null)) {
            String filter = "[0:v:0]" + (evenSize ? "pad=ceil(iw/2)*2:ceil(ih/2)*2" : "null");
            if (waterMarkPath != null) {
                filter += "[base];[base][1:v]overlay=W-w:H-h:format=auto";
            }
            Collections.addAll(args, "-filter_complex", filter + "[v]", "-map", "[v]",
                    "-c:v", "libx264", "-preset", "veryfast", "-pix_fmt", hdr ? "yuv420p10le" : "yuv420p");
            if (pieceMs > 0) {
                Collections.addAll(args, "-force_key_frames", "expr:gte(t,n_forced*" + seconds(pieceMs) + ")");
            }
        } else if (video) {
            Collections.addAll(args, "-map", "0:v:0", "-c:v", "copy");
        }
        if (audio) {
            Collections.addAll(args, "-map", "0:a:0?", "-c:a", encodeAudio ? "aac" : "copy");
        }
        if (lengthMs > 0) {
            Collections.addAll(args, "-t", seconds(lengthMs));
        }
        if (pieceMs > 0) {
            Collections.addAll(args, "-f", "segment", "-segment_time", seconds(pieceMs), "-segment_start_number", "1",
                    "-reset_timestamps", "1", mediaPath + "%04d.mp4");
        } else {
            args.add(mediaPath + ".mp4");
        }
        return args.toArray(new String[0]);
    }

    private static String seconds(long ms) {
        return String.format(Locale.US, "%.3f", ms / 1000.0);
    }
}
