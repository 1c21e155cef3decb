package com.torrolin.videosplitter.main;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.fennotro.libffmpeg.ExecuteBinaryResponseHandler;
import com.fennotro.libffmpeg.FFmpeg;
import com.torrolin.videosplitter.utility.ImageUtils;
import com.torrolin.videosplitter.video_service.VideoEncodeService;

/**
 * Java entry points into native-lib. Each public method forwards its arguments unchanged to a
 * private native method. The printCyberLog methods first resolve the watermark path.
 */
public class JniUtils {
    static {
        // Runs once, on first use of the class. If native-lib can't be loaded, that first use
        // throws and none of the native methods below can be called.
        System.loadLibrary("native-lib");
    }

    /**
     * Returns the array built by the native side. Its length and contents are set in native-lib,
     * not here.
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
     * When isShowWaterMark is true, the native call gets a null watermark path. Otherwise a red
     * watermark image is created for overUseCount and its path is passed on. An empty path becomes
     * null, so the native side sees either null or a non-empty path.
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
     * JNI binds each native method by this class's package, class name, method name and parameter
     * types. Changing any of these needs a matching change in native-lib, or the call fails at run
     * time.
     */
    private static native String[] executeCopyFilesJNI(Context context, String safPath, String mediaPath, boolean zoomVideoWidth, boolean zoomFFmpeg, String ffmepgCommand);

    private static native String[] executeCopyFilesMaxJNI(Context context, String safPath, String mediaPath, boolean zoomVideoWidth, boolean zoomFFmpeg, String ffmepgCommand);

    private static native String[] executeCustomSplitCopyJNI(Context context, String safPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean zoomVideoWidth, boolean zoomFFmpeg, String ffmepgCommand);

    private static native String[] executeCustomSplitJNI(Context context, String safPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean zoomVideoWidth, boolean zoomFFmpeg, String ffmepgCommand);

    private static native String[] executeCustomSplitMaxJNI(Context context, String safPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean zoomVideoWidth, boolean zoomFFmpeg, String ffmepgCommand);

    private static native String[] executeSingleSplitCopyJNI(Context context, String safPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean zoomVideoWidth, boolean zoomFFmpeg, String ffmepgCommand);

    private static native String[] executeSingleSplitJNI(Context context, String safPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean zoomVideoWidth, boolean zoomFFmpeg, String ffmepgCommand);

    private static native String[] executeSingleSplitMaxJNI(Context context, String safPath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean zoomVideoWidth, boolean zoomFFmpeg, String ffmepgCommand);

    private static native FFmpeg printLogJNI(Context context, FFmpeg fFmpeg, String finmpegCommand);

    private static native String stringFromJNI(Context context);

    private static native void printCyberLogJNICopyFile(Context context, String basePath, String mediaPath, boolean isHD, boolean showLOG, boolean isWaterMark, FFmpeg fFmpeg, ExecuteBinaryResponseHandler stream, String serviceLogFileText, String waterMarkPathJni);

    private static native void printCyberLogJNISplitCustom(Context context, String basePath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean isHD, boolean showLOG, boolean isWaterMark, boolean isCurrent, FFmpeg fFmpeg, ExecuteBinaryResponseHandler stream, String customSplitLogFileText, String waterMarkPathJni);

    private static native void printCyberLogJNISplitSingle(Context context, String basePath, long encodeStartTimeInMs, long encodeEndTimeInMs, String mediaPath, boolean isHD, boolean showLOG, boolean isWaterMark, boolean isCurrent, FFmpeg fFmpeg, ExecuteBinaryResponseHandler stream, String singleSplitLogFileText, String waterMarkPathJni);
}
