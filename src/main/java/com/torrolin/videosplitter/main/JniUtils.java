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
    public static String[] executeCopyFilesJni(Context context, String safPath, String mediaPath, boolean zoomVideoWidth, boolean zoomFFmpeg, String ffmepgCommand) {
        return (executeCopyFilesJNI(context, safPath, mediaPath, zoomVideoWidth, zoomFFmpeg, ffmepgCommand));
    }

    public static String[] executeCopyFilesMaxJni(Context context, String safPath, String mediaPath, boolean zoomVideoWidth, boolean zoomFFmpeg, String ffmepgCommand) {
        return (executeCopyFilesMaxJNI(context, safPath, mediaPath, zoomVideoWidth, zoomFFmpeg, ffmepgCommand));
    }

    /**
     * Start and end are in milliseconds and are passed as given. Nothing on this side checks their
     * order or range.
     */
    public static String[] executeCustomSplitCopyJni(Context context, String safPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean zoomVideoWidth, boolean zoomFFmpeg, String ffmepgCommand) {
        return (executeCustomSplitCopyJNI(context, safPath, encodeStartTimeInMs, encodeEndTimeInMs, mediaPath, zoomVideoWidth, zoomFFmpeg, ffmepgCommand));
    }

    public static String[] executeCustomSplitJni(Context context, String safPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean zoomVideoWidth, boolean zoomFFmpeg, String ffmepgCommand) {
        return (executeCustomSplitJNI(context, safPath, encodeStartTimeInMs, encodeEndTimeInMs, mediaPath, zoomVideoWidth, zoomFFmpeg, ffmepgCommand));
    }

    public static String[] executeCustomSplitMaxJni(Context context, String safPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean zoomVideoWidth, boolean zoomFFmpeg, String ffmepgCommand) {
        return (executeCustomSplitMaxJNI(context, safPath, encodeStartTimeInMs, encodeEndTimeInMs, mediaPath, zoomVideoWidth, zoomFFmpeg, ffmepgCommand));
    }

    public static String[] executeSingleSplitCopyJni(Context context, String safPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean zoomVideoWidth, boolean zoomFFmpeg, String ffmepgCommand) {
        return (executeSingleSplitCopyJNI(context, safPath, encodeStartTimeInMs, encodeEndTimeInMs, mediaPath, zoomVideoWidth, zoomFFmpeg, ffmepgCommand));
    }

    public static String[] executeSingleSplitJni(Context context, String safPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean zoomVideoWidth, boolean zoomFFmpeg, String ffmepgCommand) {
        return (executeSingleSplitJNI(context, safPath, encodeStartTimeInMs, encodeEndTimeInMs, mediaPath, zoomVideoWidth, zoomFFmpeg, ffmepgCommand));
    }

    public static String[] executeSingleSplitMaxJni(Context context, String safPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean zoomVideoWidth, boolean zoomFFmpeg, String ffmepgCommand) {
        return (executeSingleSplitMaxJNI(context, safPath, encodeStartTimeInMs, encodeEndTimeInMs, mediaPath, zoomVideoWidth, zoomFFmpeg, ffmepgCommand));
    }

    /**
     * When isShowWaterMark is true, the private call gets a null watermark path. Otherwise a red
     * watermark image is created for overUseCount and its path is passed on. An empty path becomes
     * null, so the private side sees either null or a non-empty path.
     */
    public static void printCyberLogJniCopyFile(VideoEncodeService context, String basePath, String mediaPath, boolean isHD, boolean showLOG, boolean isWaterMark, FFmpeg fFmpeg, ExecuteBinaryResponseHandler stream, String serviceLogFileText, boolean isShowWaterMark, int nextCookNumberInt, int overUseCount) {
        Log.d("isShowWaterMarkJni", isShowWaterMark + "");
        String waterMarkPathJni1 = null;
        if (isShowWaterMark != true) {
            // The result must not be null, since isEmpty is called on it below.
            String waterMarkPathJni = ImageUtils.createRedWatermarkBitmap(context, overUseCount);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the image bounds are read into options; no bitmap is allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(waterMarkPathJni, options);
            waterMarkPathJni1 = waterMarkPathJni.isEmpty() ? null : waterMarkPathJni;
            Log.d("isShowWaterMarkJni1", String.valueOf(waterMarkPathJni1));
        }
        printCyberLogJNICopyFile(context, basePath, mediaPath, isHD, showLOG, isWaterMark, fFmpeg, stream, serviceLogFileText, waterMarkPathJni1);
    }

    /**
     * Same watermark handling as printCyberLogJniCopyFile. The start/end window in milliseconds
     * and isCurrent are forwarded as given.
     */
    public static void printCyberLogJniSplitCustom(VideoEncodeService context, String basePath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean isHD, boolean showLOG, boolean isWaterMark, boolean isCurrent, FFmpeg fFmpeg, ExecuteBinaryResponseHandler stream, String customSplitLogFileText, boolean isShowWaterMark, int nextCookNumberInt, int overUseCount) {
        Log.d("isShowWaterMark2", isShowWaterMark + "");
        String waterMarkPathJni1 = null;
        if (isShowWaterMark != true) {
            String waterMarkPathJni = ImageUtils.createRedWatermarkBitmap(context, overUseCount);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(waterMarkPathJni, options);
            waterMarkPathJni1 = waterMarkPathJni.isEmpty() ? null : waterMarkPathJni;
            Log.d("isShowWaterMarkJni2", String.valueOf(waterMarkPathJni1));
        }
        printCyberLogJNISplitCustom(context, basePath, encodeStartTimeInMs, encodeEndTimeInMs, mediaPath, isHD, showLOG, isWaterMark, isCurrent, fFmpeg, stream, customSplitLogFileText, waterMarkPathJni1);
    }

    /**
     * Same as printCyberLogJniSplitCustom, except that the resolved watermark path is not logged.
     */
    public static void printCyberLogJniSplitSingle(VideoEncodeService context, String basePath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean isHD, boolean showLOG, boolean isWaterMark, boolean isCurrent, FFmpeg fFmpeg, ExecuteBinaryResponseHandler stream, String singleSplitLogFileText, boolean isShowWaterMark, int nextCookNumberInt, int overUseCount) {
        Log.d("isShowWaterMark3", isShowWaterMark + "");
        String waterMarkPathJni1 = null;
        if (isShowWaterMark != true) {
            String waterMarkPathJni = ImageUtils.createRedWatermarkBitmap(context, overUseCount);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(waterMarkPathJni, options);
            waterMarkPathJni1 = waterMarkPathJni.isEmpty() ? null : waterMarkPathJni;
        }
        printCyberLogJNISplitSingle(context, basePath, encodeStartTimeInMs, encodeEndTimeInMs, mediaPath, isHD, showLOG, isWaterMark, isCurrent, fFmpeg, stream, singleSplitLogFileText, waterMarkPathJni1);
    }

    public static FFmpeg printLogJni(Context context, FFmpeg fFmpeg, String finmpegCommand) {
        return printLogJNI(context, fFmpeg, finmpegCommand);
    }

    public static String stringFromJni(Context context) {
        return stringFromJNI(context);
    }

    /**
     * The execute methods below take the input as safPath and the output base as mediaPath, and
     * keep audio when zoomVideoWidth and video when zoomFFmpeg is set (the audio and video choices
     * of ImageUtils' callers). The plain builders encode video and copy audio, Copy copies both,
     * Max encodes both; encoded video is always padded to even dimensions. Times are as in the
     * printCyberLog methods: SplitCustom cuts pieces of encodeEndTimeInMs, SplitSingle keeps
     * encodeEndTimeInMs from encodeStartTimeInMs.
     */
    private static String[] executeCopyFilesJNI(Context context, String safPath, String mediaPath, boolean zoomVideoWidth, boolean zoomFFmpeg, String ffmepgCommand) {
        return buildCommand(safPath, 0, 0, 0, mediaPath, zoomFFmpeg, zoomVideoWidth, true, false, true, false, null);
    }

    private static String[] executeCopyFilesMaxJNI(Context context, String safPath, String mediaPath, boolean zoomVideoWidth, boolean zoomFFmpeg, String ffmepgCommand) {
        return buildCommand(safPath, 0, 0, 0, mediaPath, zoomFFmpeg, zoomVideoWidth, true, false, true, true, null);
    }

    private static String[] executeCustomSplitCopyJNI(Context context, String safPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean zoomVideoWidth, boolean zoomFFmpeg, String ffmepgCommand) {
        return buildCommand(safPath, encodeStartTimeInMs, 0, encodeEndTimeInMs, mediaPath, zoomFFmpeg, zoomVideoWidth, true, false, false, false, null);
    }

    private static String[] executeCustomSplitJNI(Context context, String safPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean zoomVideoWidth, boolean zoomFFmpeg, String ffmepgCommand) {
        return buildCommand(safPath, encodeStartTimeInMs, 0, encodeEndTimeInMs, mediaPath, zoomFFmpeg, zoomVideoWidth, true, false, true, false, null);
    }

    private static String[] executeCustomSplitMaxJNI(Context context, String safPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean zoomVideoWidth, boolean zoomFFmpeg, String ffmepgCommand) {
        return buildCommand(safPath, encodeStartTimeInMs, 0, encodeEndTimeInMs, mediaPath, zoomFFmpeg, zoomVideoWidth, true, false, true, true, null);
    }

    private static String[] executeSingleSplitCopyJNI(Context context, String safPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean zoomVideoWidth, boolean zoomFFmpeg, String ffmepgCommand) {
        return buildCommand(safPath, encodeStartTimeInMs, encodeEndTimeInMs, 0, mediaPath, zoomFFmpeg, zoomVideoWidth, true, false, false, false, null);
    }

    private static String[] executeSingleSplitJNI(Context context, String safPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean zoomVideoWidth, boolean zoomFFmpeg, String ffmepgCommand) {
        return buildCommand(safPath, encodeStartTimeInMs, encodeEndTimeInMs, 0, mediaPath, zoomFFmpeg, zoomVideoWidth, true, false, true, false, null);
    }

    private static String[] executeSingleSplitMaxJNI(Context context, String safPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean zoomVideoWidth, boolean zoomFFmpeg, String ffmepgCommand) {
        return buildCommand(safPath, encodeStartTimeInMs, encodeEndTimeInMs, 0, mediaPath, zoomFFmpeg, zoomVideoWidth, true, false, true, true, null);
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
     * The printCyberLog methods get isHD = odd width or height, showLOG = HDR source, isWaterMark =
     * rerun after a failure and isCurrent = the split points are key frames, and write under
     * mediaPath (the output folder plus a file name prefix). Video is copied only when the cuts
     * fall on key frames, nothing is overlaid and this is not the rerun; the rerun also encodes
     * audio, for streams the MP4 container can't take as they are.
     */
    private static void printCyberLogJNICopyFile(Context context, String basePath, String mediaPath, boolean isHD, boolean showLOG, boolean isWaterMark, FFmpeg fFmpeg, ExecuteBinaryResponseHandler stream, String serviceLogFileText, String waterMarkPathJni) {
        run(fFmpeg, buildCommand(basePath, 0, 0, 0, mediaPath, true, true, isHD, showLOG, isWaterMark, isWaterMark, waterMarkPathJni), stream, serviceLogFileText);
    }

    private static void printCyberLogJNISplitCustom(Context context, String basePath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean isHD, boolean showLOG, boolean isWaterMark, boolean isCurrent, FFmpeg fFmpeg, ExecuteBinaryResponseHandler stream, String customSplitLogFileText, String waterMarkPathJni) {
        run(fFmpeg, buildCommand(basePath, encodeStartTimeInMs, 0, encodeEndTimeInMs, mediaPath, true, true, isHD, showLOG, isWaterMark || !isCurrent, isWaterMark, waterMarkPathJni), stream, customSplitLogFileText);
    }

    private static void printCyberLogJNISplitSingle(Context context, String basePath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean isHD, boolean showLOG, boolean isWaterMark, boolean isCurrent, FFmpeg fFmpeg, ExecuteBinaryResponseHandler stream, String singleSplitLogFileText, String waterMarkPathJni) {
        run(fFmpeg, buildCommand(basePath, encodeStartTimeInMs, encodeEndTimeInMs, 0, mediaPath, true, true, isHD, showLOG, isWaterMark || !isCurrent, isWaterMark, waterMarkPathJni), stream, singleSplitLogFileText);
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
     * Arguments that read basePath from startMs on, for lengthMs when above 0 (else to the end),
     * and write mediaPath + ".mp4", or with pieceMs above 0 pieces of that length numbered
     * mediaPath0001.mp4, mediaPath0002.mp4, ... so names sort in time order. A watermark image is
     * overlaid in the bottom right corner, where the editor's preview shows it, which needs the
     * video encoded. Encoded video is padded to even dimensions when evenSize is set (H.264 needs
     * them), keeps 10 bits for HDR, and gets key frames at the cuts so pieces start on time.
     */
    private static String[] buildCommand(String basePath, long startMs, long lengthMs, long pieceMs, String mediaPath, boolean video, boolean audio, boolean evenSize, boolean hdr, boolean encodeVideo, boolean encodeAudio, String waterMarkPath) {
        List<String> args = new ArrayList<>();
        Collections.addAll(args, "-y", "-ss", seconds(startMs), "-i", basePath);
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
