/*
 * Builds a watermark PNG made of a logo square and the app name in text sized by a binary search,
 * reads a video's name and duration from MediaStore, and loads the FFmpeg binary and runs split or
 * copy commands. The watermark runs createRedWatermarkBitmap, then getOptimumTextSize, then
 * binarySearch, which calls onTestSize on every probe with one shared TextPaint. loadFFMpegBinary
 * stores its context in a static field, and the load callback reports to that context. The execute
 * methods take an FFmpeg instance, such as the one loadFFMpegBinary returns, get an argument array
 * from JniUtils and pass it to execute.
 */
package com.torrolin.videosplitter.utility;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import loader.ProcessState;
import app.media.DeviceInfo;

import com.fennotro.libffmpeg.ExecuteBinaryResponseHandler;
import com.fennotro.libffmpeg.FFmpeg;
import com.fennotro.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.fennotro.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.torrolin.videosplitter.R;
import com.torrolin.videosplitter.main.JniUtils;
import com.torrolin.videosplitter.video.VideoNameAndDurationData;
import com.torrolin.videosplitter.video_service.GetResponseFFmpegInterface;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Utility class for image processing and video splitting operations.
 */
public class ImageUtils {

    /**
     * Static, so the context from the latest loadFFMpegBinary call gets the load results for every
     * instance, and that context stays referenced until the next call replaces it.
     */
    private static GetResponseFFmpegInterface getResponseFFmpegInterface;

    /**
     * The upper bound is exclusive because binarySearch decrements it, so the largest size probed
     * is maxTextsize - 1.
     */
    private static int getOptimumTextSize(int minTextSize, int maxTextsize, String text, RectF canvas, TextPaint chkTextPaint) {
        return binarySearch(minTextSize, maxTextsize, text, canvas, chkTextPaint);
    }

    /**
     * Only the character before the break is checked: a line may end after a space or a hyphen.
     * The second argument does not affect the result.
     */
    private static boolean isValidWordWrap(char c, char c2) {
        return c == ' ' || c == '-';
    }

    /**
     * Narrows [start, end - 1] by probing mid: a size that fits moves start past mid, and one that
     * is too large moves end below mid. mid also holds the best value so far, set to the old start
     * after a fit and to the new end after a miss. Trace with start 5 and end 8: the range is
     * 5..7, probe 6 fits (mid 5, start 7), probe 7 fails (end 6, mid 6), the loop ends and 6 is
     * returned.
     */
    private static int binarySearch(int start, int end, String text, RectF rcBound, TextPaint chkTextPaint) {
        int mid = start;
        end--;
        while (start <= end) {
            mid = (start + end) >>> 1;
            int onTestSize = onTestSize(mid, text, rcBound, chkTextPaint);
            if (onTestSize < 0) {
                int i = mid + 1;
                mid = start;
                start = i;
            } else if (onTestSize <= 0) {
                break;
            } else {
                end = mid - 1;
                mid = end;
            }
        }
        return mid;
    }

    /**
     * Returns -1 when the text laid out at suggestedSize fits availableSpace and 1 when it does
     * not. It sets the size on the shared paint as a side effect, so the caller must set its final
     * size afterwards.
     */
    private static int onTestSize(int suggestedSize, String text, RectF availableSpace, TextPaint chkTextPaint) {
        chkTextPaint.setTextSize(suggestedSize);

        RectF rcChk = new RectF();
        // Wraps at the available width with a spacing multiplier of 1, no extra spacing and
        // padding included, so getHeight covers the whole wrapped block.
        StaticLayout layout = new StaticLayout(text, chkTextPaint, (int) availableSpace.width(),
                Layout.Alignment.ALIGN_NORMAL, 1, 0, true);

        rcChk.bottom = layout.getHeight();

        int maxWidth = -1;

        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            int lineEnd = layout.getLineEnd(i);
            // For every line but the last, a break that does not come after a space or hyphen
            // means a word was split, and that returns 1 at once. A line end of zero is accepted.
            if (i < layout.getLineCount() - 1) {
                if (lineEnd <= 0 || isValidWordWrap(text.charAt(lineEnd - 1), text.charAt(lineEnd))) {
                    if (maxWidth < (((int) layout.getLineRight(i)) - ((int) layout.getLineLeft(i)))) {
                        maxWidth = ((int) layout.getLineRight(i)) - ((int) layout.getLineLeft(i));
                    }
                } else {
                    return 1;
                }
            } else if (maxWidth < (((int) layout.getLineRight(i)) - ((int) layout.getLineLeft(i)))) {
                maxWidth = ((int) layout.getLineRight(i)) - ((int) layout.getLineLeft(i));
            }
        }

        rcChk.right = maxWidth;
        rcChk.offsetTo(0.0f, 0.0f);

        // RectF.contains also requires availableSpace to be non-empty, so an area with zero width
        // or height never counts as fitting.
        return availableSpace.contains(rcChk) ? -1 : 1;
    }

    /**
     * Creates a watermark bitmap with a logo and text.
     * 
     * @param context The context to use for resources
     * @param screenWidth The screen width used to calculate watermark size
     * @return Path to the generated watermark image file, or empty string if an exception occurred
     */
    public static String createRedWatermarkBitmap(Context context, int screenWidth) {
        // Variables declared at method level to be accessible in the catch and finally blocks
        Bitmap watermarkBitmap = null;
        Bitmap logoOriginal = null;
        Bitmap logoScaled = null;
        Bitmap logoBmp = null;
        // Collects a step-by-step trace that is attached to the crash report in either catch
        // block.
        String errorMessage = "";
        
        try {
            // Start with empty error message that we'll build up
            errorMessage += "Started watermark creation\n";
            
            // Canvas dimensions (0.33 width, height = 0.2 * width)
            int canvasWidth = screenWidth / 3;
            
            // Ensure minimum width when screen width is too small
            if (canvasWidth < 100) canvasWidth = 100;
            
            errorMessage += "width-" + canvasWidth;
            
            // With screenWidth 1080 this gives canvasWidth 360, canvasHeight 72 and textWidth 288.
            // Below a screen width of 300 the floor applies and gives 100, 20 and 80.
            int canvasHeight = (int) (canvasWidth * 0.20f);
            
            // The left square, canvasHeight wide, is reserved for the logo, and the text gets the
            // rest of the width.
            int textWidth = canvasWidth - canvasHeight;
            
            errorMessage += "Height1: " + canvasHeight + ", Width1: " + textWidth + "\n";
            
            // Text area is the width left after the square logo area
            Rect textbound = new Rect(0, 0, textWidth, canvasHeight);

            // Watermark text
            String text = context.getResources().getString(R.string.app_name);
            
            errorMessage += "Text on canvas: " + text + "\n";

            // Calculate proper text size using static layout approach
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            float density = context.getResources().getDisplayMetrics().density;
            textPaint.density = density;

            // Probes sizes between 5 and 2499 for one whose wrapped text fits the text box (288 by
            // 72 in the example) without splitting a word.
            int chkTextSize = getOptimumTextSize(5, 2500, text, new RectF(
                    textbound.left, textbound.top, textbound.width(), textbound.height()), textPaint);
            // Applied after the search because each probe left the paint at the size it last
            // tested.
            textPaint.setTextSize(chkTextSize);
            textPaint.setColor(Color.WHITE);
            textPaint.setShadowLayer(0, 0, 0, Color.WHITE);

            errorMessage += "Text size: " + chkTextSize + "\n";

            // Use StaticLayout for better text wrapping
            StaticLayout layout = new StaticLayout(
                    text,
                    textPaint,
                    textbound.width(),
                    Layout.Alignment.ALIGN_NORMAL,
                    1.0f,
                    0.0f,
                    true
            );
            
            errorMessage += "StaticLayout created with height: " + layout.getHeight() + "\n";

            // Margins for logo
            int dp1 = Math.round(ImageUtils.dpToPx(context, 1));
            // At density 3, dp1 is 3 px and marginPx is 6 px.
            int marginPx = Math.round(ImageUtils.dpToPx(context, 2));
            
            errorMessage += "dp1: " + dp1 + ", marginPx: " + marginPx + "\n";

            // Create logo with margin
            logoOriginal = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo_outline);
            // A null decode is only recorded in the trace, and execution continues.
            if (logoOriginal == null) {
                errorMessage += "Logo resource not found!\n";
            }
            
            errorMessage += "Logo decoded successfully\n";
            
            // Size logo to fit with margins on each side
            int logoDS = canvasHeight - 2 * marginPx;
            
            errorMessage += "Logo scaling to: " + logoDS + "\n margin" + marginPx;
            // Scales the logo to canvasHeight minus one margin on each side: 72 - 2 * 6 = 60 in
            // the 1080 example.
            logoScaled = Bitmap.createScaledBitmap(logoOriginal, logoDS, logoDS, true);

            errorMessage += "scaledLogo: logoOriginal-" + logoOriginal + " logoSize-" + logoDS + "scaledLogo-" + logoScaled;
            
            // Create a bitmap with margins
            int logoWithMarginWidth = canvasHeight - dp1;
            // This makes a square of 69 px in the 72-px example. Drawing the logo at (marginPx,
            // marginPx) places it at 6..66.
            int logoWithMarginHeight = canvasHeight - dp1;
            
            errorMessage += "logoWithMargin: Width - " + logoWithMarginWidth + " height - " + logoWithMarginHeight + "\n";
            
            // ARGB_8888 keeps the area around the logo transparent in the final PNG.
            logoBmp = Bitmap.createBitmap(
                logoWithMarginWidth,
                logoWithMarginHeight,
                Bitmap.Config.ARGB_8888
            );

            errorMessage += "logoWithMargin-" + logoBmp;

            Canvas logoCanvas = new Canvas(logoBmp);
            logoCanvas.drawColor(Color.TRANSPARENT);
            
            // Draw the logo offset by the margin
            logoCanvas.drawBitmap(logoScaled, marginPx, marginPx, null);
            
            errorMessage += "Logo with margin created\n";

            // Create the final watermark bitmap
            watermarkBitmap = Bitmap.createBitmap(
                canvasWidth,
                textbound.height(),
                Bitmap.Config.ARGB_8888
            );

            // The canvas state is saved so the translation used for the text can be undone before
            // the logo is drawn at the origin.
            Canvas canvas = new Canvas(watermarkBitmap);
            canvas.save();
            
            // Vertically center text by calculating its height relative to the canvas
            int textHeight = layout.getHeight();
            // Centers the wrapped text vertically: a 60 px layout in a 72 px canvas starts at y =
            // 6.
            float textY = (textbound.height() - textHeight) / 2f;

            // Draw text on left side with offset for logo
            canvas.translate(textbound.left + canvasHeight, textY);
            // Drawn after shifting right by canvasHeight, so in the example the text spans x
            // 72..360, beside the logo square.
            layout.draw(canvas);
            canvas.restore();

            // Draw logo with margin - it's already sized appropriately
            canvas.drawBitmap(logoBmp, 0, 0, null);
            
            errorMessage += "Canvas drawing complete\n";

            // Clean up bitmaps
            if (logoOriginal != null) logoOriginal.recycle();
            // The intermediate bitmaps are no longer needed once drawn into the watermark, so they
            // are recycled before compression. The watermark itself is recycled in finally, after
            // the PNG is written.
            if (logoScaled != null) logoScaled.recycle();
            if (logoBmp != null) logoBmp.recycle();

            // Save to file
            File cacheDir = context.getCacheDir();
            // A timestamped name gives each call its own file in the cache directory, and this
            // method does not delete older files.
            File watermarkFile = new File(cacheDir, "watermark_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(watermarkFile);
            // PNG is lossless, so the quality argument of 100 has no effect and the alpha channel
            // is kept.
            watermarkBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            // The finally block still runs after this return and recycles watermarkBitmap.
            return watermarkFile.getAbsolutePath();

        } catch (OutOfMemoryError e) {
            // Log error and rethrow
            new CrashLogger().onError(e, "OutOfMemoryError " + errorMessage);
            e.printStackTrace();
            // An out-of-memory error is logged with the trace and then rethrown to the caller.
            throw e;
        } catch (Exception e) {
            // Log error
            new CrashLogger().onError(e, "OutOfMemoryError " + errorMessage);
            e.printStackTrace();
            // Any other failure is logged and returned as an empty path, which callers have to
            // check for.
            return "";
        } finally {
            // Recycle the watermark bitmap
            if (watermarkBitmap != null && !watermarkBitmap.isRecycled()) watermarkBitmap.recycle();
        }
    }

    // Device utility methods
    public static int getDeviceDensity(Context mContext) {
        // Returns densityDpi, a dots-per-inch value such as 480, not the scale factor that dpToPx
        // uses.
        return mContext.getResources().getDisplayMetrics().densityDpi;
    }

    public static float dpToPx(Context mContext, float dp) {
        // Call the method in DeviceInfo class
        return DeviceInfo.dpToPx(mContext, dp);
    }


    /**
     * Reads DISPLAY_NAME and DURATION (in milliseconds) for the URI. If several rows come back the
     * last one wins, and with no rows the result holds a null name and a duration of 0.
     */
    public static VideoNameAndDurationData getMediaNameAndDurationByUri(Context mContext, Uri mediaUri) {
        String videoFileName = null;
        long videoDuration = 0;
        String[] projection = new String[]{
            MediaStore.Video.VideoColumns.DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DURATION
        };
        Cursor videoCursor = mContext.getApplicationContext().getContentResolver().query(
                mediaUri,
                projection,
                null,
                null,
                null
        );

        int fileNameColumn = videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME);
        int durationColumn = videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);

        while (videoCursor.moveToNext()) {
            videoFileName = videoCursor.getString(fileNameColumn);
            videoDuration = videoCursor.getLong(durationColumn);
        }
        videoCursor.close();

        return new VideoNameAndDurationData(videoFileName, videoDuration);
    }

    // FFmpeg operations

    public FFmpeg loadFFMpegBinary(Context mContext, FFmpeg ffmpeg) {
        // The cast comes before the try block, so a context that does not implement
        // GetResponseFFmpegInterface throws ClassCastException to the caller instead of reporting
        // false.
        getResponseFFmpegInterface = (GetResponseFFmpegInterface) mContext;
        try {
            // A null argument is replaced by the instance from FFmpeg.getInstance.
            if (ffmpeg == null) {
                Log.d("video", "ffmpeg : null");
                ffmpeg = FFmpeg.getInstance(mContext);
            }
            // Success is reported only from the onComplete callback, while both catch branches
            // report false.
            ffmpeg.loadBinary(new ProcessState() {
                @Override
                public void onComplete() {
                    getResponseFFmpegInterface.onFfmpegLoaded(true);
                    Log.d("video", "ffmpeg : correct Loaded");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            getResponseFFmpegInterface.onFfmpegLoaded(false);
            new CrashLogger().onError(e, "Exception");
        } catch (Exception e) {
            getResponseFFmpegInterface.onFfmpegLoaded(false);
            Log.d("video", "Exception no controlada : " + e);
            new CrashLogger().onError(e, "Exception");
        }
        // Returns the instance actually used, which differs from the argument when the argument
        // was null, so callers should keep this value.
        return ffmpeg;
    }

    /**
     * Logs the arguments joined into one ffmpeg command line, then logs each argument with its
     * index.
     */
    private void generateCommandForCMD(String[] commandAndroid) {
        StringBuilder sbCmd = new StringBuilder();
        sbCmd.append("ffmpeg ");
        for (String aCommandAndroid : commandAndroid) {
            sbCmd.append(aCommandAndroid + " ");
        }
        Log.i("CommandOutputbuilder", "" + sbCmd.toString());

        for (int i = 0; i < commandAndroid.length; i++) {
            Log.i("CommandOutput1", ".." + i + ".." + commandAndroid[i]);
        }
    }

    public void executeCustomsplit(Context mContext, String appFolderPath, long startMs,
                                   long endMs, String fileName, boolean isAudioChecked,
                                   boolean isVideoChecked, boolean isStandardSelection,
                                   boolean isFastSelection, FFmpeg ffmpeg,
                                   ExecuteBinaryResponseHandler responseHandler,
                                   String customSplitFolderPath) {
        String[] complexCommand;
        // The standard flag is checked before the fast flag, so with both set the Max builder is
        // chosen, and with neither set the plain builder runs.
        if (isStandardSelection) {
            complexCommand = JniUtils.executeCustomSplitMaxJni(mContext, appFolderPath, startMs,
                    endMs, fileName, isAudioChecked, isVideoChecked, customSplitFolderPath);
        } else if (isFastSelection) {
            complexCommand = JniUtils.executeCustomSplitCopyJni(mContext, appFolderPath, startMs,
                    endMs, fileName, isAudioChecked, isVideoChecked, customSplitFolderPath);
        } else {
            complexCommand = JniUtils.executeCustomSplitJni(mContext, appFolderPath, startMs,
                    endMs, fileName, isAudioChecked, isVideoChecked, customSplitFolderPath);
        }
        try {
            // If a command is already running, the exception is caught and reported and the method
            // returns without retrying.
            ffmpeg.execute(complexCommand, responseHandler);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            CrashReporter.reportError(mContext, e, "Exception");
        }
    }

    public void executeSingleSplit(Context mContext, String appFolderPath, long startMs,
                                   long endMs, String fileName, boolean isAudioChecked,
                                   boolean isVideoChecked, boolean isStandardSelection,
                                   boolean isFastSelection, FFmpeg ffmpeg,
                                   ExecuteBinaryResponseHandler responseHandler,
                                   String customSplitFolderPath) {
        String[] complexCommand;
        // Uses the same order as executeCustomsplit: standard picks the Max builder, then fast
        // picks the Copy builder, and otherwise the plain one runs.
        if (isStandardSelection) {
            complexCommand = JniUtils.executeSingleSplitMaxJni(mContext, appFolderPath, startMs,
                    endMs, fileName, isAudioChecked, isVideoChecked, customSplitFolderPath);
        } else if (isFastSelection) {
            complexCommand = JniUtils.executeSingleSplitCopyJni(mContext, appFolderPath, startMs,
                    endMs, fileName, isAudioChecked, isVideoChecked, customSplitFolderPath);
        } else {
            complexCommand = JniUtils.executeSingleSplitJni(mContext, appFolderPath, startMs,
                    endMs, fileName, isAudioChecked, isVideoChecked, customSplitFolderPath);
        }
        try {
            // An already running command is caught and reported, with no retry.
            ffmpeg.execute(complexCommand, responseHandler);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            CrashReporter.reportError(mContext, e, "Exception");
        }
    }

    public void executeCopyFiles(Context mContext, String appFolderPath, String customSplitFolderPath,
                                 boolean isAudioChecked, boolean isVideoChecked, boolean isStandardSelection,
                                 FFmpeg ffmpeg, ExecuteBinaryResponseHandler responseHandler,
                                 String copyFilesFolderPath) {
        String[] complexCommand;
        // Here the standard flag selects executeCopyFilesJni and its absence selects the Max
        // variant, and there is no fast option.
        if (isStandardSelection) {
            complexCommand = JniUtils.executeCopyFilesJni(mContext, appFolderPath, customSplitFolderPath,
                    isAudioChecked, isVideoChecked, copyFilesFolderPath);
        } else {
            complexCommand = JniUtils.executeCopyFilesMaxJni(mContext, appFolderPath, customSplitFolderPath,
                    isAudioChecked, isVideoChecked, copyFilesFolderPath);
        }
        try {
            // Handles an already running command the same way as the split methods: it is
            // reported, and nothing is retried.
            ffmpeg.execute(complexCommand, responseHandler);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            CrashReporter.reportError(mContext, e, "Exception");
        }
    }
}
