package com.torrolin.videosplitter.video;

import callbacks.AdCallbacks;
import callbacks.FallbackCallback;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.fennotro.libffmpeg.FFmpeg;
import com.fennotro.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.torrolin.videosplitter.R;
import com.torrolin.videosplitter.main.MainActivity;
import com.torrolin.videosplitter.main.MainApplication;
import com.torrolin.videosplitter.main.PremiumActivity;
import com.torrolin.audioeditor.rangeBar.widgets.BubbleThumbRangeSeekbar;
import com.torrolin.audioeditor.rangeBar.widgets.BubbleThumbSeekbar;
import com.torrolin.audioeditor.rangeBar.widgets.RangeSeekbar;
import com.torrolin.videosplitter.utility.AdPlacement;
import com.torrolin.videosplitter.utility.CrashLogger;
import com.torrolin.videosplitter.utility.ImageUtils;
import com.torrolin.videosplitter.utility.LabelBadgeDrawable;
import com.torrolin.videosplitter.utility.NetworkUtil;
import com.torrolin.videosplitter.utility.RepeatTouchListener;
import com.torrolin.videosplitter.video_service.VideoEncodeService;

import analytics.AnalyticsHelper;
import app.attrs.WatermarkLayout;
import app.media.DeviceInfo;
import app.media.ShareUtils;
import com.torrolin.videosplitter.video_service.VideoProperty;
import playback.PlayerController;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import listener.RangeChangeListener;
import listener.RangeFinalValueListener;
import listener.SeekbarChangeListener;
import listener.SeekbarFinalValueListener;

/**
 * The ad manager reports back through the callback methods overridden near the end of the class.
 * onInterstitialClosed continues the save flow. onRewardEarned and onAdsUnlockGranted set the
 * unlock flags that SplitTask reads when it decides on the watermark. onGoPro opens the premium
 * screen, and showErrorToast reports a failed ad load.
 */
public class SplitVideoActivity extends AppCompatActivity implements AdCallbacks, FallbackCallback {

    /**
     * Request code that openPremiumFromDialog passes to startActivityForResult when the premium
     * screen is opened from the remove-watermark dialog.
     */
    private static final int REWARD_VIDEO_REQUEST = 1111;

    /**
     * Selects the cut mode. Mode 0 cuts a fixed length chosen by whatsAppMode, mode 1 uses the
     * single split point on singleSeekBar, and mode 2 uses the range on rangeSeekBar. It starts at
     * 1 to match the panel that initViews shows after layout. The value is copied into SplitTask
     * and also steers computeSplitTimes.
     */
    private int splitMode = 1;
    /**
     * Notification id cancelled by the error dialog's buttons and, with the tag "videoSplit", by
     * openShareScreen.
     */
    private int notificationId = 115;
    private RelativeLayout panelTwo;
    private RelativeLayout panelThree;
    private RelativeLayout tabTwoLayout;
    private RelativeLayout tabThreeLayout;
    private TextView tabTwoText;
    private TextView tabThreeText;
    private ImageView tabTwoIcon;
    private ImageView tabThreeIcon;
    private RelativeLayout timelineLayout;
    private RelativeLayout panelOne;
    private RelativeLayout tabOneLayout;
    private Typeface fontTypeface;
    private ImageButton backButton;
    private ImageView playPauseButton;
    private ImageButton saveButton;
    private StyledPlayerView playerView;
    private PlayerController player;
    private Uri videoUri;
    private BubbleThumbRangeSeekbar rangeSeekBar;
    private BubbleThumbSeekbar singleSeekBar;
    private TextView timeText;
    private TextView rangeEndText;
    private TextView rangeStartText;
    private TextView splitTimeText;
    private View rangeCursorView;
    /**
     * Split point in milliseconds for mode 1. The single seek bar listener, the nudge buttons and
     * setSplitTime keep it in step with splitTimeText.
     */
    private long splitTimeMs;
    /**
     * Upper bound of the mode-2 range in milliseconds. updateRangeLabel, the end nudge buttons and
     * the range final-value listener write it.
     */
    private long endMs;
    /**
     * Lower bound of the mode-2 range in milliseconds, written by the same paths as endMs.
     */
    private long startMs;
    /**
     * Video length in milliseconds, parsed from the retriever metadata in readVideoMetadata. It
     * serves as the seek bar maximum, the clamp for the nudge buttons and the divisor in the
     * cursor position formula.
     */
    private long durationMs;
    private RelativeLayout videoContainer;
    private TextView statusText;
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;
    /**
     * Non-cancelable dialog built by showProcessingDialog. statusText and progressBar are looked
     * up inside it, so they stay null until it has been shown once, which is why showProgress and
     * updateStatus check for null.
     */
    private Dialog processingDialog;
    /**
     * Poll loop for range playback. playRange creates a new one on each start, and pausePreview
     * and onDestroy remove it from mainHandler.
     */
    private Runnable progressUpdater;
    private Handler mainHandler;
    ImageView watermarkView;

    /**
     * True while a range preview plays. playRange and pausePreview read and write it only inside
     * synchronized(this), so a play/pause toggle sees a consistent value.
     */
    private boolean playing = false;
    /**
     * Position where the next range preview begins. The range final-value listener sets it to the
     * new start, or to a short lead-in before a moved end.
     */
    private long seekStartMs = 0;
    /**
     * One-shot flag consumed by positionCursor: when set, the next thumb-move callback leaves the
     * cursor where the final-value listener has just placed it.
     */
    private boolean skipCursorUpdate = false;
    /**
     * Position at which progressUpdater pauses playback. It is set from the end argument of
     * playRange and from the range final-value listener.
     */
    private long playEndMs = 0;
    /**
     * Lead-in in milliseconds used when only the end thumb moves: the preview starts this far
     * before the new end, clamped to zero and to startMs.
     */
    private long minRangeMs = 3000;
    /**
     * Set by readVideoMetadata when the width or height is odd, and passed through to the
     * VideoProperty as setNeedsRetiming.
     */
    private boolean needsRetiming = false;
    /**
     * Timestamps in microseconds of sync (key) samples, filled on a background thread by
     * KeyFrameLoadTask. Its onPreExecute replaces the list with a fresh one, and
     * areSplitPointsKeyframes compares split points against it.
     */
    ArrayList keyFrameTimesUs = new ArrayList();
    /**
     * Rebuilt in onSplitVerified to hold the single VideoProperty sent to the encode service.
     */
    private List splitTasks;
    private String splitVideoPath;
    private String outputDirPath;
    /**
     * Registered in onCreate for StartActivityForResult; onGoPro launches it and the result goes
     * to onPremiumResult.
     */
    private ActivityResultLauncher premiumLauncher;
    /**
     * Preferences file "MY_PREFS_NAME". It holds the saved whatsAppMode choice and the
     * SuccessFiles and FailedFiles counters, and prefsEditor writes to the same file.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private ImageView tabOneIcon;
    private TextView tabOneText;
    private TextView modeOptionOneText;
    private TextView modeOptionTwoText;
    private TextView modeOptionThreeText;
    private ImageView startForwardButton;
    private ImageView seekBackwardButton;
    private ImageView seekForwardButton;
    private ImageView startBackwardButton;
    private ImageView endForwardButton;
    private ImageView endBackwardButton;
    /**
     * Background looper thread started by startProcessingThread and quit in onDestroy;
     * processingHandler posts to it once it has started.
     */
    private HandlerThread processingThread = new HandlerThread("VideoProcessingThread");
    Handler processingHandler;
    /**
     * Filesystem path resolved from videoUri by ShareUtils in splitVideo. It is sent as the source
     * path and reported by buildFailureReport.
     */
    String inputFilePath = "";
    /**
     * Chooses the fixed length for mode 0: 0 gives 30000 ms, 1 gives 60000 ms and anything else
     * 90000 ms in onInterstitialClosed. initViews restores it from preferences with a default of
     * 2, and onInterstitialClosed saves it.
     */
    int whatsAppMode = 2;
    /**
     * Set just before progressReceiver is registered, so onDestroy unregisters it only after a
     * registration has been attempted.
     */
    private boolean receiverRegistered = false;
    private RelativeLayout modeOptionOne;
    private RelativeLayout modeOptionTwo;
    private RelativeLayout modeOptionThree;
    private FFmpeg ffmpeg;
    /**
     * Set in onCreate only when the application object is a MainApplication. It supplies the
     * preferences flags and the ad manager.
     */
    private MainApplication app = null;
    /**
     * Lazily started by startSaveThread the first time the name dialog opens; backgroundHandler
     * runs NameSuggester on it. onDestroy quits it.
     */
    private HandlerThread saveFileThread = new HandlerThread("SaveFileThread");
    private Handler backgroundHandler;
    Handler mainLooperHandler = new Handler(Looper.getMainLooper());
    /**
     * True when readVideoMetadata found a PQ (ST 2084) or HLG transfer on the first video track;
     * copied into the VideoProperty.
     */
    private boolean isHdr;
    /**
     * Placement value passed to showRewardedAd in watchAdForReward.
     */
    int adPlacement = 1;
    /**
     * isPremiumUnlocked is set by the reward and unlock callbacks. onSplitVerified recomputes
     * showAdsFlag and sends it as setWatermarkRemoved, so there a true value removes the
     * watermark.
     */
    Boolean isPremiumUnlocked = false, showAdsFlag = false;
    private boolean showWatermark = true;
    /**
     * Dimensions that readVideoMetadata fills according to rotation. They feed the watermark
     * placement and the outputWidth and outputHeight of the VideoProperty.
     */
    int outputWidth = 0, outputHeight = 0;

    /**
     * Switches to mode 0. No seek is needed here, because that panel has no time control of its
     * own.
     */
    View.OnClickListener mode0ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            splitMode = 0;
            applyModeTabStyles(splitMode);
        }
    };

    /**
     * Switches to mode 1 and seeks the preview to the current split value, so the shown frame
     * matches the single seek bar.
     */
    View.OnClickListener mode1ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            splitMode = 1;
            applyModeTabStyles(splitMode);
            seekPreviewTo(singleSeekBar.getSelectedMinValue().longValue());
        }
    };

    /**
     * Switches to mode 2 and seeks the preview to the range's left thumb.
     */
    View.OnClickListener mode2ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            splitMode = 2;
            applyModeTabStyles(splitMode);
            seekPreviewTo(rangeSeekBar.getSelectedMinValue().longValue());
        }
    };

    /**
     * Opens the time picker capped at the video length. It is preset from the label's text, which
     * formatTime produced in the HH:MM:SS.mmm shape that showTimePickerDialog parses.
     */
    View.OnClickListener splitTimeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showTimePickerDialog(splitTimeText, splitTimeMs, formatTime(durationMs), splitTimeText.getText().toString());
        }
    };

    /**
     * The second argument carries the range bound that stays fixed. For this label
     * showTimePickerDialog treats endMs as the end and the picked value as the new start.
     */
    View.OnClickListener rangeEndClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showTimePickerDialog(rangeEndText, endMs, formatTime(durationMs), rangeEndText.getText().toString());
        }
    };

    /**
     * Mirror of the listener above: startMs stays the start and the picked value becomes the new
     * end.
     */
    View.OnClickListener rangeStartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showTimePickerDialog(rangeStartText, startMs, formatTime(durationMs), rangeStartText.getText().toString());
        }
    };

    /**
     * The icon is flipped from the current playing flag before playRange runs. playRange toggles:
     * it pauses when already playing, and otherwise plays from the left thumb to the right thumb
     * read at click time.
     */
    View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (player != null) {
                long mintime = rangeSeekBar.getSelectedMinValue().longValue();
                long maxtime = rangeSeekBar.getSelectedMaxValue().longValue();
                if (!playing) {
                    playPauseButton.setImageResource(R.drawable.pause);
                } else {
                    playPauseButton.setImageResource(R.drawable.ic_play_icon);
                }
                playRange(mintime, maxtime);
            }
        }
    };

    /**
     * Receives the encode service's "broadcastsplitVideo" broadcasts once onSplitVerified
     * registers it, and forwards each one to handleEncodeBroadcast.
     */
    private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleEncodeBroadcast(context, intent);
        }
    };

    /**
     * Created as a field initializer, because an androidx result launcher has to be registered
     * before the activity reaches STARTED. The grant result goes to startEncodeNotification.
     */
    private final ActivityResultLauncher permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    isGranted -> startEncodeNotification(isGranted)
            );

    private void onRemoveWatermarkClick(View view) {
        showRemoveWatermarkDialog();
    }

    /**
     * Builds the watermark overlay on the preview. ImageUtils writes a bitmap sized from the first
     * argument and returns its path; an empty path or a failed decode ends the method without
     * adding anything. WatermarkLayout.calculate maps the watermark into the player frame's size,
     * and the result fixes the view's layout size and its X and Y. It must run after playerView
     * has been measured, which is why addWatermarkIfNeeded posts it.
     */
    private void addWatermarkView(int outputWidth, int outputHeight) {
        int frameWidth = playerView.getWidth();
        int frameHeight = playerView.getHeight();
        String imagePath = ImageUtils.createRedWatermarkBitmap(this, outputWidth);
        if (imagePath.isEmpty()) {
            return;
        }

        Bitmap watermarkBitmap = BitmapFactory.decodeFile(imagePath);
        if (watermarkBitmap == null) {
            return;
        }
        WatermarkLayout.Placement placement = WatermarkLayout.calculate(outputWidth, outputHeight, frameWidth, frameHeight, watermarkBitmap.getWidth(), watermarkBitmap.getHeight());

        watermarkView = new ImageView(this);
        watermarkView.setImageBitmap(watermarkBitmap);

        String watermarkText = getResources().getString(R.string.tap_remove_watermark);
        LabelBadgeDrawable badgeDrawable = new LabelBadgeDrawable(this, watermarkText);

        watermarkView.setBackground(
                ContextCompat.getDrawable(this, R.drawable.watermark_background)
        );

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                placement.width,
                placement.height
        );

        watermarkView.setX(placement.x);
        watermarkView.setY(placement.y);

        playerView.addView(watermarkView, params);

        watermarkView.setOnClickListener(view -> onRemoveWatermarkClick(view));

        // Camera distance scales with how much the frame is shrunk relative to the output. A
        // 1080x608 frame for 1920x1080 output gives min(0.5625, 0.563) × 8000 = 4500.
        float distance = Math.min(
                (float) frameWidth / outputWidth,
                (float) frameHeight / outputHeight
        ) * 8000;
        watermarkView.setCameraDistance(distance);

        Animator flipIn = AnimatorInflater.loadAnimator(
                this,
                R.animator.flip_in_left
        );

        Animator flipOut = AnimatorInflater.loadAnimator(
                this,
                R.animator.flip_out_left
        );

        flipIn.setTarget(watermarkView);
        flipOut.setTarget(watermarkView);

        // One-element array so both animator listeners can read and change the same flag from
        // inside their callbacks.
        final boolean[] isShowingText = {false};

        // BlinkListener gets flipOut and DelayedStartListener gets flipIn, so each animator's
        // listener holds a reference to the other animator.
        flipIn.addListener(new BlinkListener(this, isShowingText, badgeDrawable, flipOut));

        flipOut.addListener(new DelayedStartListener(this, flipIn));

        flipIn.start();

    }

    /**
     * FFmpeg.getInstance is called only while ffmpeg is null; loadBinary then runs on each call.
     * An unsupported device gets a dialog that finishes the activity, and every exception is sent
     * to CrashLogger.
     */
    private void loadFfmpeg() {
        try {
            if (ffmpeg == null) {
                ffmpeg = FFmpeg.getInstance(this);
            }
            ffmpeg.loadBinary(new FfmpegLoadCallback());
        } catch (FFmpegNotSupportedException e) {
            showFfmpegUnsupportedDialog();
            new CrashLogger().onError(e, "Exception");
        } catch (Exception e) {
            Log.d("VideoSplitter", "Exception no controlada : " + e);
            new CrashLogger().onError(e, "Exception");
        }
    }

    /**
     * Returns to MainActivity only while VideoEncodeService runs. CLEAR_TOP with SINGLE_TOP brings
     * back the MainActivity already on the stack instead of adding one, and this activity
     * finishes. When the service has stopped, nothing happens and the activity stays open.
     */
    private void launchMainActivity() {
        if (isServiceRunning(VideoEncodeService.class)) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Toggles the range preview. When it is playing, pausePreview stops it. Otherwise it starts
     * playback at startMs, drops any earlier updater and schedules a new one every 100 ms that
     * refreshes the time label, moves the cursor and pauses once the position reaches playEndMs.
     * Leaving out the removeCallbacks call would let an older loop keep running beside the new
     * one.
     */
    private void playRange(long startMs, long endMs) {
        synchronized (this) {
            if (playing) {
                pausePreview();
            } else {
                if (player == null) {
                    return;
                }
                try {
                    playing = true;
                    String startTime = formatTime(startMs);
                    String endTime = formatTime(endMs);
                    timeText.setText(startTime + "/" + endTime);
                    player.playFrom(startMs);
                    mainHandler.removeCallbacks(progressUpdater);
                    playEndMs = endMs;
                    progressUpdater = new Runnable() {
                        @Override
                        public void run() {
                            long currentPos = player.getCurrentPosition();
                            timeText.setText(formatTime(currentPos) + "/" + endTime);
                            if (!rangeSeekBar.isPressed()) {
                                // The cursor is centered on the bar's position for the current
                                // time: the left padding, minus half the cursor width, plus the
                                // usable bar width (total minus padding on both sides) per
                                // millisecond times the position. While the range bar is pressed
                                // the cursor is left alone, so it does not fight a drag.
                                float startPosX = rangeSeekBar.getBarPadding() - rangeCursorView.getWidth() / 2 + ((rangeSeekBar.getWidth() - rangeSeekBar.getBarPadding() * 2) / durationMs) * player.getCurrentPosition();
                                rangeCursorView.setX(startPosX);
                            }
                            // Reaching the end stops the loop, because no further post is made.
                            // pausePreview also clears the playing flag, so the next click starts
                            // playback again.
                            if (player.getCurrentPosition() >= playEndMs) {
                                if (playing) {
                                    pausePreview();
                                }
                            } else {
                                mainHandler.postDelayed(this, 100);
                            }

                        }
                    };

                    mainHandler.postDelayed(progressUpdater, 100);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    new CrashLogger().onError(e, "Exception");
                }

            }
        }
    }

    /**
     * Time picker with hour, minute, second and millisecond wheels. The total and current strings
     * must be in the formatTime shape, because they are split on ":" and then on "." into four
     * integers; any other shape throws from the parsing lines before the dialog is shown. The
     * maxima keep the chosen time at or below the total, and on Set the value is routed by the
     * label's view id.
     */
    private void showTimePickerDialog(TextView textViewTime, long duration, String totalSrcVideoDuration, String currentDuration) {

        Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.set_time);
        final NumberPicker npHour, npMinute, npSecond, npMillis;

        npHour = dialog.findViewById(R.id.np_h);
        npMinute = dialog.findViewById(R.id.np_m);
        npSecond = dialog.findViewById(R.id.np_s);
        npMillis = dialog.findViewById(R.id.np_ms);

        // Two-digit padding for hours, minutes and seconds, and three for milliseconds, so 7 ms
        // shows as "007" and matches formatTime's output.
        npHour.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                return String.format("%02d", i);
            }
        });

        npMinute.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                return String.format("%02d", i);
            }
        });

        npSecond.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                return String.format("%02d", i);
            }
        });

        npMillis.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                return String.format("%03d", i);
            }
        });


        TextView set = dialog.findViewById(R.id.set);

        String[] selectedDurationSplit = totalSrcVideoDuration.split(":");


        String[] timerSplit = currentDuration.split(":");

        int h1 = Integer.parseInt(selectedDurationSplit[0]);
        int h2 = Integer.parseInt(timerSplit[0]);

        int m1 = Integer.parseInt(selectedDurationSplit[1]);

        int m2 = Integer.parseInt(timerSplit[1]);

        // The dot is escaped because split takes a regex. "30.250" then splits into 30 seconds and
        // 250 milliseconds.
        String[] split = selectedDurationSplit[2].split("\\.");

        int sec1 = Integer.parseInt(split[0]);
        int msec1 = Integer.parseInt(split[1]);

        String[] split2 = timerSplit[2].split("\\.");

        int sec2 = Integer.parseInt(split2[0]);
        int msec2 = Integer.parseInt(split2[1]);

        npHour.setMinValue(0);
        npHour.setWrapSelectorWheel(true);

        npMinute.setMinValue(0);
        npMinute.setWrapSelectorWheel(true);


        npSecond.setMinValue(0);
        npSecond.setWrapSelectorWheel(true);


        npMillis.setMinValue(0);
        npMillis.setWrapSelectorWheel(true);

        // The picker maxima cap the chosen time at the video length. The checks run from hours
        // down, and each later one overrides the earlier ones; a unit's cap shrinks only while
        // every higher unit equals the total's. Take a total of 00:02:30.250 and a current value
        // of 00:02:10.000. Hours get max 0. Equal hours set minutes max 2. Equal minutes set
        // seconds max 30 and millis max 250. Seconds 10 < 30 then lift millis to 999.
        npHour.setMaxValue(h1);
        if (h2 < h1) {
            npMinute.setMaxValue(59);
            npSecond.setMaxValue(59);
            npMillis.setMaxValue(999);
        }
        if (h2 == h1) {
            npMinute.setMaxValue(m1);
            npSecond.setMaxValue(sec1);
            npMillis.setMaxValue(msec1);

        }

        if (m2 < m1) {
            npSecond.setMaxValue(59);
            npMillis.setMaxValue(999);

        }

        if (h2 == h1 && m2 == m1) {
            npSecond.setMaxValue(sec1);
            npMillis.setMaxValue(msec1);

        }

        if (sec2 < sec1) {

            npMillis.setMaxValue(999);

        }

        if (h2 == h1 && m2 == m1 && sec2 == sec1) {

            npMillis.setMaxValue(msec1);

        }

        npHour.setValue(h2);
        npMinute.setValue(m2);

        npSecond.setValue(sec2);

        npMillis.setValue(msec2);

        // When a higher unit changes, the lower maxima are reset. Below the total's value they
        // open to the full range; at it each lower unit shrinks to the total's while every unit
        // above it equals the total's.
        npHour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {

                if (i1 < h1) {
                    npMinute.setMaxValue(59);
                    npSecond.setMaxValue(59);
                    npMillis.setMaxValue(999);

                } else {
                    npMinute.setMaxValue(m1);
                    if (npMinute.getValue() == m1) {
                        npSecond.setMaxValue(sec1);
                        if (npSecond.getValue() == sec1) {
                            npMillis.setMaxValue(msec1);
                        }
                    }

                }


            }
        });

        npMinute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {

                if (npHour.getValue() < h1 || i1 < m1) {
                    npSecond.setMaxValue(59);
                    npMillis.setMaxValue(999);

                } else {
                    npSecond.setMaxValue(sec1);
                    if (npSecond.getValue() == sec1) {
                        npMillis.setMaxValue(msec1);
                    }

                }


            }
        });


        npSecond.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {

                if (npHour.getValue() < h1 || npMinute.getValue() < m1 || i1 < sec1) {

                    npMillis.setMaxValue(999);

                } else {

                    npMillis.setMaxValue(msec1);

                }


            }
        });

        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                try {
                    // The wheel values are rebuilt into the same HH:MM:SS.mmm shape with
                    // Locale.US, so the digits stay ASCII whatever the device locale.
                    String gettingTime = String.format(Locale.US, "%02d", npHour.getValue()) + ":" + String.format(Locale.US, "%02d", npMinute.getValue()) + ":" + String.format(Locale.US, "%02d", npSecond.getValue()) + "." + String.format(Locale.US, "%03d", npMillis.getValue());
                    String formatPattern = getResources().getString(R.string.dateFormatHour) + ":" + getResources().getString(R.string.dateFormatMin) + ":" + getResources().getString(R.string.dateFormatSec) + "." + getResources().getString(R.string.dateFormatMilli);
                    DateFormat dateForm = new SimpleDateFormat(formatPattern, Locale.getDefault());
                    // Parsing in UTC makes getTime return the elapsed milliseconds with no zone
                    // offset added. For example, "00:01:01.500" becomes 61500.
                    dateForm.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date mDate = dateForm.parse(gettingTime);
                    Log.i("in milliseconds: ", mDate.getTime() + "");
                    long userEntered = mDate.getTime();
                    // The picked value goes by label id. splitTime moves the split point. For
                    // rangeEnd the value becomes the start with the passed bound as the end, and
                    // for rangeStart the passed bound stays the start and the value becomes the
                    // end.
                    if (textViewTime.getId() == R.id.splitTime) {
                        setSplitTime(userEntered);
                    } else if (textViewTime.getId() == R.id.rangeEnd) {
                        updateRangeLabel(textViewTime, formatTime(userEntered), userEntered, duration, false);
                    } else if (textViewTime.getId() == R.id.rangeStart) {
                        updateRangeLabel(textViewTime, formatTime(userEntered), duration, userEntered, false);
                    }
                    seekPreviewTo(userEntered);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                    new CrashLogger().onError(e, "Exception");
                }

            }
        });

        dialog.show();
    }

    /**
     * Handles one progress broadcast. The "time" extra carries the status text and the literal
     * "Failed" marks a failure. A failure whose message contains the failedVideoMessage resource
     * is shown as-is with no count. Any other failure goes to recordFailure, which counts it,
     * deletes the output folder and shows a report. Success needs both the success string and
     * progress 100. UI changes go through runOnUiThread.
     */
    final void handleEncodeBroadcast(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        int progress = extras.getInt("progress");
        String fileStatus = extras.getString("time");
        String savedVideoUri = extras.getString("pathDir");
        Log.i("savedVideoUri", savedVideoUri + "");
        runOnUiThread(() -> showProgress(progress));
        if ("Failed".equals(fileStatus)) {
            runOnUiThread(() -> dismissProcessingDialog());
            String errorDescription = extras.getString("errorMessage");
            if (errorDescription != null && errorDescription.contains(getResources().getString(R.string.failedVideoMessage))) {
                runOnUiThread(() -> showErrorInfo(errorDescription));
            } else {
                recordFailure(savedVideoUri, errorDescription);
            }
        } else {
            runOnUiThread(() -> updateStatus(fileStatus));

            if (fileStatus != null && fileStatus.equals(getResources().getString(R.string.success)) && progress == 100) {
                handleSplitSuccess(context, savedVideoUri);
            }
        }
    }

    /**
     * Each call builds a new dialog and points statusText and progressBar at its views, so later
     * progress updates reach the current dialog. OK dismisses it and, once notifications are
     * allowed, returns to MainActivity. Without permission it asks for it, with an explanation
     * first when the system reports an earlier refusal.
     */
    private void showProcessingDialog() {
        processingDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        processingDialog.setContentView(R.layout.set_progress);
        processingDialog.setCancelable(false);

        TextView title = processingDialog.findViewById(R.id.sorry);
        title.setTypeface(fontTypeface);

        statusText = processingDialog.findViewById(R.id.progressMessage);
        statusText.setTypeface(fontTypeface);

        progressBar = processingDialog.findViewById(R.id.pbar);
        progressBar.setProgress(0);
        progressBar.setMax(100);

        Button button = processingDialog.findViewById(R.id.ok);
        button.setTypeface(fontTypeface);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processingDialog.dismiss();

                if (hasNotificationPermission()) {
                    launchMainActivity();
                } else {
                    // verificar si ya se rechazó antes
                    if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                        // mostrar diálogo explicativo antes de pedir
                        showNotificationPermissionDialog();
                    } else {
                        // pedir directamente si nunca se rechazó
                        requestNotificationPermission();
                    }
                }

            }
        });

        processingDialog.show();
    }

    /**
     * Pauses the preview first, so playback does not keep running while the range panel is hidden.
     * Each mode shows its own panel and hides the other two, and highlights its tab. The play
     * button is visible only in mode 2, and the save button in all three. A value outside 0 to 2
     * changes nothing beyond the pause.
     */
    private void applyModeTabStyles(int mode) {
        try {
            pausePreview();

            if (mode == 0) {
                panelOne.setVisibility(View.VISIBLE);
                panelTwo.setVisibility(View.GONE);
                panelThree.setVisibility(View.GONE);
                playPauseButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                tabOneLayout.setBackgroundResource(R.drawable.button_rounded);
                tabOneText.setTextColor(getResources().getColor(R.color.white));
                tabOneIcon.setBackgroundResource(R.drawable.whatsapp_icon_white);
                tabTwoLayout.setBackgroundResource(R.drawable.button_border);
                tabTwoText.setTextColor(getResources().getColor(R.color.unselectedTabTextColor));
                tabTwoIcon.setBackgroundResource(R.drawable.ic_grey_dot);
                tabThreeLayout.setBackgroundResource(R.drawable.button_border);
                tabThreeText.setTextColor(getResources().getColor(R.color.unselectedTabTextColor));
                tabThreeIcon.setBackgroundResource(R.drawable.trim_icon_grey);
            } else if (mode == 1) {
                panelTwo.setVisibility(View.VISIBLE);
                panelOne.setVisibility(View.GONE);
                panelThree.setVisibility(View.GONE);
                playPauseButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                tabOneLayout.setBackgroundResource(R.drawable.button_border);
                tabOneText.setTextColor(getResources().getColor(R.color.unselectedTabTextColor));
                tabOneIcon.setBackgroundResource(R.drawable.trim_icon);
                tabTwoLayout.setBackgroundResource(R.drawable.button_rounded);
                tabTwoText.setTextColor(getResources().getColor(R.color.white));
                tabTwoIcon.setBackgroundResource(R.drawable.ic_white_dot);
                tabThreeLayout.setBackgroundResource(R.drawable.button_border);
                tabThreeText.setTextColor(getResources().getColor(R.color.unselectedTabTextColor));
                tabThreeIcon.setBackgroundResource(R.drawable.trim_icon_grey);
            } else if (mode == 2) {
                panelTwo.setVisibility(View.GONE);
                panelOne.setVisibility(View.GONE);

                panelThree.setVisibility(View.VISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.VISIBLE);
                tabOneLayout.setBackgroundResource(R.drawable.button_border);
                tabOneText.setTextColor(getResources().getColor(R.color.unselectedTabTextColor));
                tabOneIcon.setBackgroundResource(R.drawable.trim_icon);
                tabTwoLayout.setBackgroundResource(R.drawable.button_border);
                tabTwoText.setTextColor(getResources().getColor(R.color.unselectedTabTextColor));
                tabTwoIcon.setBackgroundResource(R.drawable.ic_grey_dot);
                tabThreeLayout.setBackgroundResource(R.drawable.button_rounded);
                tabThreeText.setTextColor(getResources().getColor(R.color.white));
                tabThreeIcon.setBackgroundResource(R.drawable.trim_icon_white);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            new CrashLogger().onError(e, "Exception");
        }

    }

    /**
     * Highlights the selected fixed-length option and greys the other two. Any value other than 0
     * or 1 highlights the third option, which matches the 90000 ms default in
     * onInterstitialClosed.
     */
    private void updateModeOptionStyles() {
        if (whatsAppMode == 0) {
            modeOptionOne.setBackgroundResource(R.drawable.five_sec_border);
            modeOptionTwo.setBackgroundResource(R.drawable.ten_sec_border);
            modeOptionOneText.setTextColor(getResources().getColor(R.color.logo_purple));


            modeOptionTwoText.setTextColor(getResources().getColor(R.color.grayColor));
            modeOptionThree.setBackgroundResource(R.drawable.ten_sec_border);
            modeOptionThreeText.setTextColor(getResources().getColor(R.color.grayColor));

        } else if (whatsAppMode == 1) {
            modeOptionOne.setBackgroundResource(R.drawable.ten_sec_border);
            modeOptionTwo.setBackgroundResource(R.drawable.five_sec_border);
            modeOptionOneText.setTextColor(getResources().getColor(R.color.grayColor));

            modeOptionTwoText.setTextColor(getResources().getColor(R.color.logo_purple));
            modeOptionThree.setBackgroundResource(R.drawable.ten_sec_border);
            modeOptionThreeText.setTextColor(getResources().getColor(R.color.grayColor));
        } else {
            modeOptionOne.setBackgroundResource(R.drawable.ten_sec_border);
            modeOptionTwo.setBackgroundResource(R.drawable.ten_sec_border);
            modeOptionOneText.setTextColor(getResources().getColor(R.color.grayColor));

            modeOptionTwoText.setTextColor(getResources().getColor(R.color.grayColor));
            modeOptionThree.setBackgroundResource(R.drawable.five_sec_border);
            modeOptionThreeText.setTextColor(getResources().getColor(R.color.logo_purple));
        }
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33. Below that, the flow goes
     * straight to launchMainActivity without asking.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        } else {
            launchMainActivity();
        }
    }

    /**
     * Does nothing while the player is released, for example between onPause and onResume.
     */
    private void seekPreviewTo(long positionMs) {
        if (player != null) player.seekTo(positionMs);
    }

    /**
     * Stores both range bounds, writes the label and pushes both values back into the range bar.
     * The gap is set to 1 before apply, while initViews had set it to 100.
     */
    private void updateRangeLabel(TextView textView, String timeLabel, long startMs, long endMs, boolean showTapHint) {
        this.startMs = startMs;
        this.endMs = endMs;
        textView.setText(timeLabel);
        rangeSeekBar.setGap(1);
        rangeSeekBar.setMinStartValue(startMs);
        rangeSeekBar.setMaxStartValue(endMs);
        rangeSeekBar.updateMaxValue(durationMs);
        rangeSeekBar.apply();
    }

    /**
     * Centers the cursor over the left thumb: for value 100, a thumb 40 wide and a cursor 4 wide,
     * x = 100 + 20 − 2 = 118. When skipCursorUpdate is set, this call is skipped once and the flag
     * is cleared, so the position set by the final-value listener survives the thumb-move callback
     * that follows.
     */
    private void positionCursor(View view, float value) {
        if (skipCursorUpdate) {
            skipCursorUpdate = false;
            return;
        }

        float newX = value + rangeSeekBar.getLeftThumbRect().width() / 2.0f - view.getWidth() / 2;
        view.setX(newX);
    }

    /**
     * Error dialog that cannot be cancelled. OK finishes the activity and cancels the
     * notification. The email button is shown only when showEmailButton is true; otherwise OK is
     * relabelled with the yes string. The email option opens a mail composer with the suggestion,
     * details and device info, and a device without a mail app only logs the exception.
     */
    private void showErrorDialog(String title, String suggestion, String details, boolean showEmailButton) {
        Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.set_notification_error);

        TextView titleLabel = dialog.findViewById(R.id.sorry);
        titleLabel.setTypeface(fontTypeface);

        TextView notificationMessage = dialog.findViewById(R.id.notificationMessage);
        notificationMessage.setTypeface(fontTypeface);
        notificationMessage.setText(title);

        Button okButton = dialog.findViewById(R.id.set);
        okButton.setTypeface(fontTypeface);
        okButton.setText(getResources().getString(R.string.ok));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                NotificationManager mNotifyMgr =
                        (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (mNotifyMgr != null) {
                    mNotifyMgr.cancel(notificationId);
                }
            }
        });

        Button emailButton = dialog.findViewById(R.id.emailDeveloper);
        emailButton.setTypeface(fontTypeface);
        emailButton.setText(getResources().getString(R.string.emailDeveloper));
        if (showEmailButton) {
            emailButton.setVisibility(View.VISIBLE);
        } else {
            okButton.setText(getResources().getString(R.string.yes));
            emailButton.setVisibility(View.GONE);
        }
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                NotificationManager mNotifyMgr =
                        (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (mNotifyMgr != null) {
                    mNotifyMgr.cancel(notificationId);
                }

                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.developerEmail)});
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.appNameProject) + " V3.9 32");
                intent.putExtra(Intent.EXTRA_TEXT, suggestion + "\n\n" + details + "\n\n" + getResources().getString(R.string.suggestionMessage) + "\n" + DeviceInfo.getDeviceInfo(SplitVideoActivity.this));

                try {
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException ex) {
                    ex.printStackTrace();
                    new CrashLogger().onError(ex, "Exception");
                }
            }
        });

        dialog.show();
    }

    /**
     * Explains why notifications are needed before asking; the button dismisses the dialog and
     * then requests the permission.
     */
    private void showNotificationPermissionDialog() {
        Dialog notificationDialog = new Dialog(SplitVideoActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        notificationDialog.setContentView(R.layout.set_notification);
        notificationDialog.setCancelable(false);

        TextView errorTitle = notificationDialog.findViewById(R.id.sorry);
        errorTitle.setTypeface(fontTypeface);

        TextView notificationMessage = notificationDialog.findViewById(R.id.notificationMessage);
        TextView notificationTitle = notificationDialog.findViewById(R.id.sorry);
        notificationTitle.setTypeface(fontTypeface);
        notificationMessage.setTypeface(fontTypeface);
        notificationTitle.setText(getResources().getString(R.string.notificationPermissionTitle));
        notificationMessage.setText(getResources().getString(R.string.notificationPermissionMessage));
        Button button = notificationDialog.findViewById(R.id.set);
        button.setTypeface(fontTypeface);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.dismiss();
                requestNotificationPermission();
            }
        });
        notificationDialog.show();
    }

    /**
     * Shown when the split cannot start because the encode service is already running, or because
     * starting it threw. Only fonts are set, so the texts come from the layout.
     */
    private void showSplitFailureDialog() {
        Dialog notificationDialog = new Dialog(SplitVideoActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        notificationDialog.setContentView(R.layout.set_notification);
        notificationDialog.setCancelable(false);

        TextView errorTitle = notificationDialog.findViewById(R.id.sorry);
        errorTitle.setTypeface(fontTypeface);

        TextView errorMessage = notificationDialog.findViewById(R.id.notificationMessage);
        errorMessage.setTypeface(fontTypeface);

        Button okButton = notificationDialog.findViewById(R.id.set);
        okButton.setTypeface(fontTypeface);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.dismiss();
            }
        });

        notificationDialog.show();
    }

    // true when every split point falls exactly on a key frame
    private boolean areSplitPointsKeyframes(long startMs, long endMs) {
        int keyFramesCount = 0;
        try {
            // Milliseconds become seconds through float division before widening to double. In
            // mode 2 the two split points are the start and the end. Otherwise they are every
            // multiple of endMs up to the duration. A key frame at 2,000,000 µs gives 2.0, which
            // matches an endMs of 2000 exactly.
            List<Double> splitTimes = computeSplitTimes(durationMs / 1000f, startMs / 1000f, endMs / 1000f);
            for (int i = 0; i < splitTimes.size(); i++) {
                double timeInSeconds = splitTimes.get(i);
                for (int j = 0; j < keyFrameTimesUs.size(); j++) {
                    double frameTime = (long) keyFrameTimesUs.get(j) / 1000000f;
                    Log.i("timeInSeconds", timeInSeconds + " startTime " + startMs + " endTime " + endMs + " timeInSeconds " + frameTime);
                    if (frameTime == timeInSeconds) {
                        keyFramesCount++;
                        break;
                    }
                }
            }
            // The match is exact floating-point equality, so a key frame a microsecond away does
            // not count. An empty split list gives 0 == 0 and returns true, and any exception
            // returns false.
            return keyFramesCount == splitTimes.size();
        } catch (Exception | Error e) {
            new CrashLogger().onError(e, "Exception");
        }

        return false;
    }

    /**
     * The save thread is started first, so backgroundHandler exists before NameSuggester is posted
     * to it. The dialog cannot be cancelled; its Cancel button closes it, and Save runs
     * validateOutputName with the start and end passed in here.
     */
    private void showFileNameDialog(long startMs, long endMs) {
        startSaveThread();
        Dialog nameDialog = new Dialog(this);

        nameDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        nameDialog.setContentView(R.layout.outputname_dialog);
        nameDialog.setCancelable(false);


        EditText fileName = nameDialog.findViewById(R.id.fileName);
        Button cancel = nameDialog.findViewById(R.id.cancel);
        Button save = nameDialog.findViewById(R.id.save);
        nameDialog.show();

        Runnable generateFallbackName = new NameSuggester(this, fileName);
        backgroundHandler.post(generateFallbackName);
        cancel.setOnClickListener(v -> dismissDialog(nameDialog, v));
        save.setOnClickListener(v -> validateOutputName(fileName, nameDialog, startMs, endMs, v));
    }

    /**
     * Final dialog when the device cannot run the FFmpeg binary; OK finishes the activity and the
     * email button is hidden.
     */
    private void showFfmpegUnsupportedDialog() {
        Dialog notificationDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        notificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        notificationDialog.setCancelable(false);
        notificationDialog.setContentView(R.layout.set_notification_error);

        TextView errorTitle = notificationDialog.findViewById(R.id.sorry);
        errorTitle.setTypeface(fontTypeface);
        errorTitle.setText(getResources().getString(R.string.error));

        TextView errorMessage = notificationDialog.findViewById(R.id.notificationMessage);
        errorMessage.setTypeface(fontTypeface);
        errorMessage.setText(getResources().getString(R.string.unsupportedFfmegDeive));

        Button okButton = notificationDialog.findViewById(R.id.set);
        okButton.setTypeface(fontTypeface);
        okButton.setText(getResources().getString(R.string.yes));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.dismiss();
                finish();
            }
        });

        Button emailButton = notificationDialog.findViewById(R.id.emailDeveloper);
        emailButton.setTypeface(fontTypeface);

        emailButton.setVisibility(View.GONE);
        notificationDialog.show();
    }


    /**
     * Output goes to the app folder under the public Movies directory, which is created when
     * missing. A failed creation is logged with the permission state of both folders and shown
     * with the email option. The job folder comes from the user's name, and File.mkdirs returns
     * false when that folder already exists, so an existing name also ends in the error branch. On
     * success SplitTask runs with "split_video" inside the folder as the output base path.
     */
    private void splitVideo(long startTime, long endTime, String dirName) {
        File movieDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        File movieAppdir = new File(movieDir, getResources().getString(R.string.parentDirName));
        if (!movieAppdir.exists()) {
            boolean created = movieAppdir.mkdirs();
            if (!created) {
                String exceptionReport =
                        getResources().getString(R.string.failpath) + " Dir : " + movieAppdir.getAbsolutePath();
                String movieDirDetails = "Movie Dir exists " + movieDir.exists() + " Readable "
                        + movieDir.canRead() + " Writable " + movieDir.canWrite()
                        + " Execute " + movieDir.canExecute();
                String movieAppDirDetails = "Movie file exists " + movieAppdir.exists()
                        + " Readable " + movieAppdir.canRead() + " Writable " + movieAppdir.canWrite()
                        + " Execute " + movieAppdir.canExecute();
                Exception exception = new RuntimeException();
                new CrashLogger().onError(
                        exception, exceptionReport + "\n" +
                                movieDirDetails + "\n" + movieAppDirDetails
                );
                showErrorDialog(
                        getResources().getString(R.string.sorrytitle),
                        getResources().getString(R.string.failpath_suggestion),
                        exceptionReport + "\n" +
                                movieDirDetails + "\n" + movieAppDirDetails,
                        true
                );
                return;
            }
        }
        inputFilePath = ShareUtils.getVideoPath(this, videoUri, new CrashLogger());
        File outputDir = new File(movieAppdir, dirName);
        boolean dirCreated = outputDir.mkdirs();
        if (dirCreated) {
            outputDirPath = outputDir.getAbsolutePath();
            File outputFile = new File(outputDir, "split_video");
            splitVideoPath = outputFile.getPath();
            AsyncTask splitTask = new SplitTask(splitMode, startTime, endTime, inputFilePath, outputDirPath, splitVideoPath);
            splitTask.execute(new String[0]);
        } else {
            String exceptionReport =
                    getResources().getString(R.string.failpath) + " Dirs : " + outputDir.getAbsolutePath();
            Exception exception = new RuntimeException();
            new CrashLogger().onError(exception, exceptionReport);
            showErrorDialog(
                    getResources().getString(R.string.sorrytitle),
                    getResources().getString(R.string.failpath_suggestion),
                    exceptionReport,
                    true
            );
        }
    }

    private void addWatermarkIfNeeded(int outputWidth, int outputHeight) {
        // Old users and ad-free users get no watermark. Otherwise the overlay is posted to
        // playerView, so it runs after the view has a measured size for addWatermarkView.
        boolean isUpdateUser = app.preferences.getFlag(AdPlacement.IS_OLD_USER, false);
        boolean isAdFreeUnlocked = app.isAdFree();
        if (isUpdateUser || isAdFreeUnlocked) {
            showWatermark = false;
        } else {
            showWatermark = true;
        }

        if (!showWatermark) {
            return;
        }
        playerView.post(() -> addWatermarkView(outputHeight, outputWidth));
    }

    /**
     * Shown when no URI arrived or its metadata could not be read. The dialog can be cancelled; OK
     * finishes the activity.
     */
    private void showInvalidVideoDialog() {
        Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.set_notification_error);

        TextView titleLabel = dialog.findViewById(R.id.sorry);
        titleLabel.setTypeface(fontTypeface);

        TextView message = dialog.findViewById(R.id.notificationMessage);
        message.setTypeface(fontTypeface);
        message.setText(getResources().getString(R.string.select_video));

        Button okButton = dialog.findViewById(R.id.set);
        okButton.setTypeface(fontTypeface);
        okButton.setText(getResources().getString(R.string.yes));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        Button emailButton = dialog.findViewById(R.id.emailDeveloper);
        emailButton.setTypeface(fontTypeface);
        emailButton.setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * The parameter names do not match their use. In mode 2 the second argument is the start and
     * the third the end, and the result is just those two values. In other modes the third
     * argument is a step: with a total of 10 and a step of 3 the list is 3, 6, 9. The loop ends
     * only for a positive step. An exception is logged with all inputs, and the list built so far
     * is returned.
     */
    private List computeSplitTimes(double totalDuration, double stepSize, double interval) {
        List splitTimes = new ArrayList<Double>();
        try {
            if (splitMode == 2) {
                splitTimes.add(stepSize);
                splitTimes.add(interval);
                Log.i("timeInSeconds", stepSize + " endTime " + interval);

            } else {
                double startTime = interval;
                while (startTime <= totalDuration) {
                    splitTimes.add(startTime);
                    startTime += interval;
                }
            }
        } catch (Exception | Error e) {
            String exceptionInfo = "Split Mode " + splitMode + " Duration " + totalDuration + "  Start Time " + stepSize + " End Time " + interval;
            new CrashLogger().onError(e, exceptionInfo + "");
        }
        return splitTimes;
    }

    /**
     * quitSafely lets messages that are already due run before the looper stops.
     */
    private void stopSaveThread() {
        if (saveFileThread != null && saveFileThread.isAlive()) {
            saveFileThread.quitSafely();
        }
    }

    /**
     * Assembles the report sent to CrashLogger and shown in the failure dialog. It gives whether
     * the input file exists and can be read, whether the output folder exists and can be read or
     * written, the failed and completed counts, and the service's error message, with separate
     * lines for a missing or empty path.
     */
    private String buildFailureReport(String outDirInfoStr, String errorMessage, int failedCount, int passedCount) {
        StringBuilder sb = new StringBuilder();
        if (inputFilePath != null && !inputFilePath.isEmpty()) {
            File file = new File(inputFilePath);
            if (file.exists()) {
                sb.append("Input File: ")
                        .append(file.getAbsolutePath()).append("\n")
                        .append(" Input File Exists: ").append(file.exists()).append("\n")
                        .append(" Input File is Readable: ").append(file.canRead());

            } else {
                sb.append(" Input File not Exists: ").append(inputFilePath);
            }
        } else {
            sb.append(" Can't create input file object. ");
        }
        if (outDirInfoStr != null && !outDirInfoStr.isEmpty()) {
            File outDir = new File(outDirInfoStr);
            if (outDir.exists()) {
                sb.append("\n Output File: ").append(outDir.getAbsolutePath()).append("\n")
                        .append(" Output Directory Exists: ").append(outDir.exists()).append("\n")
                        .append(" Output Directory is Readable: ").append(outDir.canRead()).append("\n")
                        .append(" Output Directory is Writable: ").append(outDir.canWrite());

            } else {
                sb.append("\n Output Directory not Exists: ").append(outDir.getAbsolutePath());
            }
        } else {
            sb.append(" Can't create output file object. ");
        }
        sb.append("\n").append(getResources().getString(R.string.failedTasks)).append(" ").append(failedCount).append("\n")
                .append(getResources().getString(R.string.totalCompletedTasks)).append(" ").append(passedCount).append("\n\n")
                .append(errorMessage);
        return sb.toString();
    }

    private void stopProcessingThread() {
        if (processingThread != null && processingThread.isAlive()) {
            processingThread.quitSafely();
        }
    }

    /**
     * Moves the split point from code (time picker or nudge buttons): it updates the field, the
     * label and the single seek bar thumb.
     */
    private void setSplitTime(long splitTime) {
        splitTimeMs = splitTime;
        Log.i("MinValue ", splitTime + " MaxValue " + durationMs);
        splitTimeText.setText(formatTime(splitTime));
        singleSeekBar.setStartValue(splitTime);
        singleSeekBar.apply();
    }

    /**
     * Reads duration, size and rotation with MediaMetadataRetriever. MediaExtractor checks the
     * color transfer of the first video track. The method fills durationMs, isHdr, needsRetiming
     * and the output size, and starts the watermark. It returns width, height and rotation. A
     * missing metadata key leaves a null string, so a later equals or parse throws; the catch logs
     * the URI and returns null, and initViews then shows the invalid-video dialog.
     */
    private float[] readVideoMetadata(Uri uri) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, uri);

            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String widthCheckStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightCheckStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            MediaExtractor extractor = new MediaExtractor();
            boolean isHdr = false;
            try (ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "r")) {
                if (pfd != null) {
                    extractor.setDataSource(pfd.getFileDescriptor());
                }

                // only the first video track is inspected
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (mime != null && mime.startsWith("video/")) {
                        Log.i("videoProperties", "Actual video MIME: " + mime + ", isHevc: " + (mime.contains("hevc") || mime.contains("h265")));

                        if (format.containsKey(MediaFormat.KEY_COLOR_STANDARD) &&
                                format.containsKey(MediaFormat.KEY_COLOR_TRANSFER)) {
                            int colorStandard = format.getInteger(MediaFormat.KEY_COLOR_STANDARD);
                            int colorTransfer = format.getInteger(MediaFormat.KEY_COLOR_TRANSFER);
                            isHdr = (colorTransfer == MediaFormat.COLOR_TRANSFER_ST2084 || colorTransfer == MediaFormat.COLOR_TRANSFER_HLG);
                            Log.i("videoProperties", "ColorStandard: " + colorStandard + ", ColorTransfer: " + colorTransfer + ", isHdr: " + isHdr);
                        }
                        break;
                    }
                }

                // Rotation 90 or 270 keeps the stored width and height in outputWidth and
                // outputHeight. Any other rotation stores them crosswise, width into outputHeight
                // and height into outputWidth.
                if (rotationStr.equals("90") || rotationStr.equals("270")) {
                    outputWidth = Integer.parseInt(widthStr);
                    outputHeight = Integer.parseInt(heightStr);
                } else {
                    outputHeight = Integer.parseInt(widthStr);
                    outputWidth = Integer.parseInt(heightStr);
                }
                addWatermarkIfNeeded(outputWidth, outputHeight);
            } finally {
                extractor.release();
            }

            float widthFloat = Float.parseFloat(widthCheckStr);
            float heightFloat = Float.parseFloat(heightCheckStr);
            // An odd dimension, for example a width of 1081 (1081 % 2 = 1), sets needsRetiming.
            if (widthFloat % 2 > 0 || heightFloat % 2 > 0) {
                needsRetiming = true;
            }

            durationMs = Long.parseLong(durationStr);
            Log.i("videoProperties",
                    widthStr + " " + heightStr + "   " + rotationStr + " " + durationMs);
            this.isHdr = isHdr;

            timeText.setText(formatTime(durationMs));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                retriever.release();
            } else {
                retriever.release();
            }

            return new float[]{
                    Float.parseFloat(widthStr),
                    Float.parseFloat(heightStr),
                    Float.parseFloat(rotationStr)
            };
        } catch (Exception | Error e) {
            e.printStackTrace();
            String exceptionInfo = "Uri " + uri;
            new CrashLogger().onError(e, exceptionInfo);
            return null;
        }
    }

    /**
     * Counts the failure in FailedFiles, reads SuccessFiles only for the report, and sends the
     * report to CrashLogger. It deletes the job folder in the background and shows the report on
     * the UI thread. If either preference object is missing, nothing but an error log happens.
     */
    private void recordFailure(String pathDir, String errorMessage) {
        if (prefs != null && prefsEditor != null) {
            int failedTask = prefs.getInt("FailedFiles", 0);
            int successTask = prefs.getInt("SuccessFiles", 0);
            failedTask++;
            prefsEditor.putInt("FailedFiles", failedTask);
            prefsEditor.apply();
            String messageFilePath = buildFailureReport(pathDir, errorMessage, failedTask, successTask);
            new CrashLogger().onError(new RuntimeException(), messageFilePath);

            if (pathDir != null) {
                new DeleteFilesTask(pathDir).execute(new String[0]);
            }

            String dialogTitle = getResources().getString(R.string.video) + " " + getResources().getString(R.string.failure) + " " + getResources().getString(R.string.sorrytitle);
            runOnUiThread(() -> showServiceErrorDialog(dialogTitle, messageFilePath));
        } else {
            Log.e("Error", "sharedPreferences or editor is null");
        }
    }

    private void showOutputFolder(Context context, String pathDir) {
        runOnUiThread(() -> openSplittedVideos(pathDir));
    }

    /**
     * Only touches the player when it is actually playing. It then restores the play icon and the
     * total-duration label and drops the poll loop. The playing flag is cleared in every case.
     */
    private void pausePreview() {
        synchronized (this) {
            if (player != null && player.isPlaying()) {
                playPauseButton.setImageResource(R.drawable.ic_play_icon);
                player.pause();
                timeText.setText(formatTime(durationMs));
                mainHandler.removeCallbacks(progressUpdater);
            }
            playing = false;
        }
    }

    private void openSingleOutput(Context context, String singleUri) {
        runOnUiThread(() -> openShareScreen(context, singleUri));
    }

    /**
     * Counts the success, closes the processing dialog, then looks in the output folder. Exactly
     * one file opens the share screen for that file; zero or several open the list screen for the
     * folder. A missing folder is only logged.
     */
    private void handleSplitSuccess(Context context, String pathDir) {
        if (prefs != null && prefsEditor != null) {
            int successTask = prefs.getInt("SuccessFiles", 0);
            successTask++;
            prefsEditor.putInt("SuccessFiles", successTask);
            prefsEditor.apply();
        }
        runOnUiThread(() -> markProcessingComplete());

        if (pathDir != null && !pathDir.isEmpty()) {
            File outputDir = new File(pathDir);
            if (outputDir.exists() && outputDir.isDirectory()) {
                File[] files = outputDir.listFiles();
                if (files != null) {
                    if (files.length == 1) {
                        openSingleOutput(context, files[0].getPath());
                    } else {
                        showOutputFolder(context, pathDir);
                    }
                }
            } else {
                Log.e("File Error", "Output directory does not exist: " + pathDir);
            }
        }
    }

    /**
     * Hides the soft keyboard for the focused view, so it does not stay over the screen after the
     * name dialog closes.
     */
    private void hideKeyboard() {
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

        }
    }

    /**
     * A HandlerThread can be started once, so start runs only while the thread is not alive. The
     * handler is built after start, because getLooper needs a running thread.
     */
    final void startProcessingThread() {
        if (processingThread == null || processingThread.isAlive()) {
            return;
        }
        processingThread.start();
        processingHandler = new Handler(processingThread.getLooper());
    }

    /**
     * Same start-once guard as startProcessingThread, for the thread that runs NameSuggester.
     */
    private void startSaveThread() {
        if (saveFileThread != null && !saveFileThread.isAlive()) {
            saveFileThread.start();
            backgroundHandler = new Handler(saveFileThread.getLooper());
        }
    }

    /**
     * Binds views, reads the video and wires every control. A missing URI or unreadable metadata
     * shows the invalid-video dialog and returns before any listener is set and before
     * KeyFrameLoadTask starts. prefs must already be assigned, because the whatsAppMode restore at
     * the end reads it.
     */
    private void initViews() {
        videoContainer = findViewById(R.id.videoContainer);
        fontTypeface = Typeface.createFromAsset(getResources().getAssets(), "font1.ttf");
        timelineLayout = findViewById(R.id.boxTimeline);
        playerView = findViewById(R.id.previewVideo);
        // Created here and again in onResume when onDestroy or an earlier failure left it null;
        // onResume attaches it to playerView and the URI.
        player = new PlayerController(this);
        backButton = findViewById(R.id.back);
        saveButton = findViewById(R.id.done);
        timeText = findViewById(R.id.time);
        singleSeekBar = findViewById(R.id.singleSeekbar);
        rangeSeekBar = findViewById(R.id.rangeSeekbarVideo);
        playPauseButton = findViewById(R.id.play_pause);
        tabOneIcon = findViewById(R.id.tabOneIcon);
        tabTwoIcon = findViewById(R.id.tabTwoIcon);
        tabThreeIcon = findViewById(R.id.tabThreeIcon);
        tabOneText = findViewById(R.id.tabOneText);
        tabTwoText = findViewById(R.id.tabTwoText);
        tabThreeText = findViewById(R.id.tabThreeText);
        modeOptionOneText = findViewById(R.id.modeOption1Coins);

        modeOptionTwoText = findViewById(R.id.modeOption2Coins);
        modeOptionThreeText = findViewById(R.id.modeOption3Coins);
        tabOneLayout = findViewById(R.id.tabOneLayout);
        tabTwoLayout = findViewById(R.id.tabTwoLayout);
        tabThreeLayout = findViewById(R.id.tabThreeLayout);

        modeOptionOne = findViewById(R.id.modeOption1);
        modeOptionTwo = findViewById(R.id.modeOption2);
        modeOptionThree = findViewById(R.id.modeOption3);

        panelOne = findViewById(R.id.whatsappMode);
        panelTwo = findViewById(R.id.manualMode);
        panelThree = findViewById(R.id.rangeMode);

        panelThree.post(new Runnable() {
            @Override
            public void run() {
                // size the video container like the range panel once it is laid out
                videoContainer.getLayoutParams().width = panelThree.getWidth();
                videoContainer.getLayoutParams().height = panelThree.getHeight();
                videoContainer.postInvalidate();
                videoContainer.requestLayout();
                // panelThree must still be visible when this runs, or its width and height would
                // be 0. Only after it is measured is the mode-1 panel shown and panelThree hidden,
                // matching the starting splitMode.
                panelTwo.setVisibility(View.VISIBLE);
                panelThree.setVisibility(View.GONE);


            }
        });

        rangeEndText = findViewById(R.id.rangeEnd);
        rangeStartText = findViewById(R.id.rangeStart);
        splitTimeText = findViewById(R.id.splitTime);
        rangeCursorView = findViewById(R.id.rangeCursor);

        seekForwardButton = findViewById(R.id.seek_fforward100ms);
        seekBackwardButton = findViewById(R.id.seek_bbackward100ms);
        startForwardButton = findViewById(R.id.forward100ms);
        startBackwardButton = findViewById(R.id.backward100ms);
        endForwardButton = findViewById(R.id.forward100ms2);
        endBackwardButton = findViewById(R.id.backward100ms2);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(null);
        progressDialog.setCancelable(false);


        mainHandler = new Handler();

        videoUri = getIntent().getData();
        if (videoUri == null) {
            showInvalidVideoDialog();
            return;
        }

        float[] metadata = readVideoMetadata(videoUri);
        if (metadata == null) {
            showInvalidVideoDialog();
            return;
        }

        // Both bars span 0 to durationMs in steps of 1 ms, so thumb values are milliseconds. The
        // range bar's first gap is 100.
        rangeSeekBar.setBarHeight(getResources().getDimension(R.dimen.textsize_9));
        rangeSeekBar.setMaxValue(durationMs);
        rangeSeekBar.setStep(1);
        rangeSeekBar.setGap(100.0f);
        rangeSeekBar.setMinStartValue(0.0f);
        rangeSeekBar.setMaxStartValue(durationMs);
        rangeSeekBar.updateMaxValue(durationMs);
        rangeSeekBar.setCornerRadius(1);
        rangeSeekBar.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        rangeSeekBar.apply();
        singleSeekBar.setBarHeight(getResources().getDimension(R.dimen.textsize_9));
        singleSeekBar.setMaxValue(durationMs);
        singleSeekBar.setStep(1);
        singleSeekBar.setStartValue(0.0f);
        singleSeekBar.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        singleSeekBar.apply();
        // The initial range is the whole video. rangeEndText shows the lower bound and
        // rangeStartText the upper bound, the pairing the range listeners below also use.
        startMs = 0;
        endMs = durationMs;
        rangeEndText.setText(formatTime(0));
        splitTimeText.setText(formatTime(startMs));
        rangeStartText.setText(formatTime(endMs));

        // Returning false lets touches on the timeline reach its child views.
        timelineLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (splitMode == 2) {
                    pausePreview();
                }
                showExitDialog();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the application object present, the interstitial comes first and this
                // activity is passed as the callback target; onInterstitialClosed is one of those callbacks.
                // Without it, splitting starts at once.
                if (app != null) {
                    int interval = app.preferences.getInt(AdPlacement.EDITOR_INTERSTITIAL, 0);
                    app.adManager.showInterstitialAd(SplitVideoActivity.this, interval, SplitVideoActivity.this);
                } else {
                    onInterstitialClosed();
                }

            }
        });
        tabOneLayout.setOnClickListener(mode0ClickListener);
        tabTwoLayout.setOnClickListener(mode1ClickListener);
        tabThreeLayout.setOnClickListener(mode2ClickListener);

        playPauseButton.setOnClickListener(playPauseClickListener);

        // Held nudge buttons repeat through RepeatTouchListener. Each step moves the split point
        // by 100 ms and ignores a step that would leave 0 to durationMs: at 9950 of 10000 the next
        // step (10050) is dropped.
        seekForwardButton.setOnTouchListener(new RepeatTouchListener(200, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long forwardPosition = splitTimeMs + 100;
                if (forwardPosition <= durationMs) {
                    seekPreviewTo(forwardPosition);
                    setSplitTime(forwardPosition);
                }

            }
        }));

        seekBackwardButton.setOnTouchListener(new RepeatTouchListener(200, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long backwardPosition = splitTimeMs - 100;
                if (backwardPosition >= 0) {
                    seekPreviewTo(backwardPosition);
                    setSplitTime(backwardPosition);
                }

            }
        }));

        // Moves the range start by 100 ms within 0 to durationMs, keeps endMs and updates
        // rangeEndText, the label that shows the lower bound.
        startForwardButton.setOnTouchListener(new RepeatTouchListener(200, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long forwardPosition = startMs + 100;
                if (forwardPosition <= durationMs) {
                    seekPreviewTo(forwardPosition);
                    updateRangeLabel(rangeEndText, formatTime(forwardPosition), forwardPosition, endMs, true);
                }
            }
        }));
        startBackwardButton.setOnTouchListener(new RepeatTouchListener(200, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long backwardPosition = startMs - 100;
                if (backwardPosition >= 0) {
                    seekPreviewTo(backwardPosition);
                    updateRangeLabel(rangeEndText, formatTime(backwardPosition), backwardPosition, endMs, true);
                }
            }
        }));

        // Moves the range end by 100 ms within 0 to durationMs, keeps startMs and updates
        // rangeStartText, the label that shows the upper bound.
        endForwardButton.setOnTouchListener(new RepeatTouchListener(200, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long forwardPosition = endMs + 100;
                if (forwardPosition <= durationMs) {
                    seekPreviewTo(forwardPosition);
                    updateRangeLabel(rangeStartText, formatTime(forwardPosition), startMs, forwardPosition, true);
                }
            }
        }));
        endBackwardButton.setOnTouchListener(new RepeatTouchListener(200, 100, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long backwardPosition = endMs - 100;
                if (backwardPosition >= 0) {
                    seekPreviewTo(backwardPosition);
                    updateRangeLabel(rangeStartText, formatTime(backwardPosition), startMs, backwardPosition, true);
                }
            }
        }));

        splitTimeText.setOnClickListener(splitTimeClickListener);
        rangeEndText.setOnClickListener(rangeEndClickListener);
        rangeStartText.setOnClickListener(rangeStartClickListener);

        // Called while dragging. It keeps splitTimeMs, its label and the preview frame in step
        // with the thumb.
        singleSeekBar.setOnSeekbarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onValueChanged(Number minValue) {

                splitTimeMs = minValue.longValue();
                splitTimeText.setText(formatTime(splitTimeMs));
                seekPreviewTo(splitTimeMs);

            }
        });

        // Called on release. splitTimeMs was already written by the change listener, so only the
        // label and the preview frame are refreshed here.
        singleSeekBar.setOnSeekbarFinalValueListener(new SeekbarFinalValueListener() {
            @Override
            public void onFinalValue(Number minValue) {

                long min = minValue.longValue();
                splitTimeText.setText(formatTime(min));
                seekPreviewTo(min);

            }
        });

        // Called during a drag. Playback stops, and the preview follows whichever thumb is
        // pressed, so the user sees the frame at the edge being moved.
        rangeSeekBar.setOnRangeSeekbarChangeListener(new RangeChangeListener() {
            @Override
            public void onRangeChanged(final Number minValue, final Number maxValue, RectF leftThumb, RectF rightThumb) {
                long mintime = minValue.longValue();
                long maxtime = maxValue.longValue();
                rangeEndText.setText(formatTime(mintime));
                rangeStartText.setText(formatTime(maxtime));
                pausePreview();
                Log.i("valueChanged", "mStartPos " + startMs + " mintime " + mintime + " mEndPos " + endMs + " maxtime " + maxtime + " PressedThumb " + rangeSeekBar.getPressedThumb());
                if (rangeSeekBar.getPressedThumb() == RangeSeekbar.Thumb.MIN) {
                    seekPreviewTo(mintime);
                } else if (rangeSeekBar.getPressedThumb() == RangeSeekbar.Thumb.MAX) {
                    seekPreviewTo(maxtime);
                }
            }

            @Override
            public void onThumbsMoved(RectF leftThumb, RectF rightThumb) {
                float minThumbX = leftThumb.left;
                float minTextWidth = rangeEndText.getWidth();
                float maxThumbX = rightThumb.right;
                float maxTextWidthFromDisplayBoundary = panelThree.getWidth() - rangeStartText.getWidth() - rightThumb.width() / 2;
                float maxTextYFromDisplayBoundary = rangeSeekBar.getY();
                float textY = rangeStartText.getHeight();
                float maxTextHeightFromSeekBarTop = rangeSeekBar.getBottom();

                if (maxThumbX > maxTextWidthFromDisplayBoundary) {
                    float maxTextW = rangeStartText.getWidth();
                }

                // The cursor follows the left thumb's left edge through positionCursor.
                positionCursor(rangeCursorView, leftThumb.left);
            }
        });

        rangeSeekBar.setOnRangeSeekbarFinalValueListener(new RangeFinalValueListener() {
            @Override
            public void onFinalValue(Number minValue, Number maxValue) {
                long min = minValue.longValue();
                long max = maxValue.longValue();
                rangeEndText.setText(formatTime(min));
                rangeStartText.setText(formatTime(max));


                // Decides where the preview restarts. A moved start plays from the new start. If
                // only the end moved, playback starts minRangeMs before it, clamped to 0 and to
                // startMs: with a start of 2000 and an end moved to 8000 it plays 5000 to 8000,
                // and with the end moved to 4000 it plays 2000 to 4000. When neither bound
                // changed, seekStartMs keeps its previous value.
                if (startMs == min || endMs == max) {
                    if (startMs != min) {
                        startMs = min;
                        endMs = max;
                        seekStartMs = startMs;
                        playEndMs = endMs;
                        seekPreviewTo(seekStartMs);
                    } else if (endMs != max) {
                        // only the end moved: preview the last few seconds before it
                        startMs = min;
                        endMs = max;
                        seekStartMs = endMs - minRangeMs;
                        if (seekStartMs < 0) {
                            seekStartMs = 0;
                        }
                        if (seekStartMs < startMs) {
                            seekStartMs = startMs;
                        }
                        playEndMs = endMs;
                        // After seeking, the cursor is placed at the player's reported position
                        // with the same formula as the poll loop. The flag keeps the thumb-move
                        // callback that follows from moving it back to the left thumb.
                        skipCursorUpdate = true;
                        seekPreviewTo(seekStartMs);
                        Log.i("finalVale2", "end " + endMs + " min " + min + " max " + seekStartMs);
                        float newX = rangeSeekBar.getBarPadding() - rangeCursorView.getWidth() / 2.0f + ((rangeSeekBar.getWidth() - rangeSeekBar.getBarPadding() * 2) / durationMs) * player.getCurrentPosition();
                        rangeCursorView.setX(newX);
                    }
                } else {
                    startMs = min;
                    endMs = max;
                    seekStartMs = startMs;
                    playEndMs = endMs;
                    seekPreviewTo(seekStartMs);
                }


                // Releasing a thumb starts the preview automatically unless it is already playing.
                if (!playing) {
                    playPauseButton.setImageResource(R.drawable.pause);
                    playRange(seekStartMs, endMs);
                }

            }
        });

        // The three option tiles only record the choice and restyle; the choice is saved to
        // preferences when the save flow runs in mode 0.
        modeOptionOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                whatsAppMode = 0;
                updateModeOptionStyles();

            }
        });

        modeOptionTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                whatsAppMode = 1;
                updateModeOptionStyles();
            }
        });

        modeOptionThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whatsAppMode = 2;
                updateModeOptionStyles();
            }
        });

        // Restores the last fixed-length choice, defaulting to the third option, which gives 90000
        // ms.
        whatsAppMode = prefs.getInt("whatsAppMode", 2);
        updateModeOptionStyles();

        // Key-frame scanning starts last, only after the URI and its metadata have been read.
        new KeyFrameLoadTask().execute(new String[0]);
    }


    /**
     * Below API 33 there is no runtime notification permission, so the check passes at once.
     */
    private boolean hasNotificationPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void showServiceErrorDialog(String title, String details) {
        showErrorDialog(title, getResources().getString(R.string.serviceCrash), details, true);
    }

    /**
     * The list screen gets the mode and the job folder, and is told that the split flow opened it.
     */
    private void openSplittedVideos(String pathDir) {
        final Intent intent = new Intent(this, SplittedVideos.class);
        intent.putExtra("WhichActivity", "split");
        intent.putExtra("splitMode", splitMode);
        intent.putExtra("pathDir", pathDir);
        startActivity(intent);
    }

    /**
     * Cancels the tagged notification before opening the share screen for the single output file.
     */
    private void openShareScreen(Context context, String singleUri) {
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotifyMgr != null) {
            mNotifyMgr.cancel("videoSplit", notificationId);
        }

        final Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("WhichActivity", "split");
        intent.putExtra("uri", singleUri);
        startActivity(intent);
    }

    private void markProcessingComplete() {
        this.statusText.setText(getResources().getString(R.string.success));
        if (processingDialog != null) {
            processingDialog.dismiss();
        }
    }

    /**
     * After the permission result, a granted permission with the service still running sends it a
     * start intent carrying the "Notification" extra. Either way launchMainActivity follows, and
     * it acts only while the service runs.
     */
    private void startEncodeNotification(Boolean createNotification) {
        if (createNotification && isServiceRunning(VideoEncodeService.class)) {
            Intent encodeServiceIntent = new Intent(this, VideoEncodeService.class);
            encodeServiceIntent.putExtra("Notification", true);
            this.startService(encodeServiceIntent);
        }
        launchMainActivity();
    }

    /**
     * Applies the real system bar insets as padding only when both the top and bottom insets are
     * positive; otherwise the fixed dp padding set in onCreate stays. The insets are returned
     * unconsumed for child views.
     */
    private static WindowInsetsCompat applySystemBarPadding(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        int top = bars.top;
        int bottom = bars.bottom;
        if (top > 0 && bottom > 0) {
            view.setPadding(bars.left, top, bars.right, bottom);
        }
        return insets;
    }

    /**
     * A successful premium purchase with result data resumes the save flow exactly as a closed
     * interstitial would.
     */
    private void onPremiumResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            onInterstitialClosed();
        }
    }

    private void showProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        } else {
            Log.e("Error", "progressBar is null");
        }
    }

    private void dismissProcessingDialog() {
        processingDialog.dismiss();
    }

    /**
     * Encoding errors recognised by handleEncodeBroadcast use this dialog without the email
     * button, so OK reads yes and finishes the activity.
     */
    private void showErrorInfo(String details) {
        showErrorDialog(getResources().getString(R.string.encodingerror), "", details, false);
    }

    private void updateStatus(String statusMessage) {
        if (statusText != null) {
            statusText.setText(statusMessage);
        }
    }

    private void openPremiumFromDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
        AnalyticsHelper.logEvent(this, "PREMIUM_ACTIVITY", null);
        Intent intent = new Intent(SplitVideoActivity.this, PremiumActivity.class);
        intent.putExtra("showRewardVideoDialog", false);
        startActivityForResult(intent, REWARD_VIDEO_REQUEST);
    }

    /**
     * A rewarded ad needs a connection. The dialog closes only when one is available; otherwise a
     * toast appears and the dialog stays. The reward arrives later in onRewardEarned.
     */
    private void watchAdForReward(AlertDialog dialog, View view) {
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            AnalyticsHelper.logEvent(SplitVideoActivity.this, "click_tap_watch_ads", null);
            dialog.dismiss();
            app.adManager.showRewardedAd(SplitVideoActivity.this, adPlacement, SplitVideoActivity.this);
        } else {
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The name becomes a folder under the app directory, so checks run in order: empty, already
     * used in the Movies or DCIM app folder, newline, then forbidden characters. "clip.1" fails on
     * the dot, while "my clip" passes, because a space is not in the set. The backslash is checked
     * apart from the regex. A valid name hides the keyboard, closes the dialog and starts
     * splitVideo.
     */
    private void validateOutputName(EditText fileName, Dialog nameDialog, long startMs, long endMs, View view) {
        String name = fileName.getText().toString();
        Pattern pattern = Pattern.compile("[!@#$%&*()+=|<>?{}./\\-~\"':]");
        Matcher matcher = pattern.matcher(name);

        if (name.length() == 0) {
            fileName.setError(getResources().getString(R.string.empty));
        } else if (isOutputNameTaken(fileName.getText().toString())) {
            fileName.setError(getResources().getString(R.string.nameExists));
        } else if (name.contains("\n")) {
            fileName.setError(getResources().getString(R.string.errorMessageNewLine));
        } else if (matcher.find() || name.contains("\\")) {
            fileName.setError(getResources().getString(R.string.errorMessageThreeForbiddenCharacter) + " ([!@#$%&*()+=|<>?{}./~-[']:]\\).");
        } else {
            hideKeyboard();
            nameDialog.dismiss();
            splitVideo(startMs, endMs, fileName.getText().toString());
        }
    }


    /**
     * Offers two ways to drop the watermark: watch a rewarded ad or open the premium screen. Any
     * exception while building the dialog is caught and ignored.
     */
    public void showRemoveWatermarkDialog() {
        try {
            AnalyticsHelper.logEvent(this, "premium_click_tap_remove", null);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            View dialog = inflater.inflate(R.layout.dialog_remove_watermark, null);
            builder.setView(dialog);

            AlertDialog alert = builder.setCancelable(false).create();

            LinearLayout watchAdsButton = dialog.findViewById(R.id.ll_watch_ads);
            LinearLayout subscribeButton = dialog.findViewById(R.id.ll_subscribe);
            ImageView closeButton = dialog.findViewById(R.id.iv_close);
            watchAdsButton.setOnClickListener(v -> watchAdForReward(alert, v));
            subscribeButton.setOnClickListener(v -> openPremiumFromDialog(alert, v));
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert.dismiss();
                }
            });
            alert.show();
            if (alert.getWindow() != null) {
                alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Deletes children before their directory, because File.delete fails on a non-empty directory.
     * Only the result for the top path is returned, so a child that could not be deleted shows up
     * as a false from its parent's delete.
     */
    public boolean deleteRecursively(File fileInfo) {
        try {
            if (fileInfo.isDirectory()) {
                File[] children = fileInfo.listFiles();
                if (children != null) {
                    for (File child : children) {
                        deleteRecursively(child);
                    }
                }
            }
            return fileInfo.delete();
        } catch (Exception | Error e) {
            e.printStackTrace();
            new CrashLogger().onError(e, "Exception");
        }
        return false;
    }

    /**
     * Confirm-to-leave dialog used by the back button and onBackPressed; exit finishes the
     * activity.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.set_dialog);
        dialog.setCancelable(true);

        TextView title = dialog.findViewById(R.id.exit);
        title.setText(getResources().getString(R.string.cancel));
        TextView msg = dialog.findViewById(R.id.msg);
        msg.setText(getResources().getString(R.string.exit_message));
        Button cancelButton = dialog.findViewById(R.id.cancel);
        Button exitButton = dialog.findViewById(R.id.save);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Renders milliseconds as HH:MM:SS followed by millis % 1000 padded to three digits.
     * 61,500 ms gives "00:01:01.500". Hours are not wrapped, so 100 h prints as "100".
     */
    public String formatTime(long millis) {

        return String.format(("%02d:%02d:%02d.%03d"), TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1),
                TimeUnit.MILLISECONDS.toMillis(millis) % TimeUnit.SECONDS.toMillis(1));

    }

    /**
     * Opens the premium screen through premiumLauncher; a successful result continues into
     * onPremiumResult.
     */
    @Override
    public void onGoPro() {
        AnalyticsHelper.logEvent(this, "PREMIUM_ACTIVITY", null);
        Intent intent = new Intent(SplitVideoActivity.this, PremiumActivity.class);
        intent.putExtra("showRewardVideoDialog", false);
        premiumLauncher.launch(intent);
    }

    /**
     * Drops the watermark view at once and sets the flags that make onSplitVerified mark the
     * watermark as removed for the next job.
     */
    @Override
    public void onRewardEarned() {
        isPremiumUnlocked = true;
        showAdsFlag = false;
        playerView.removeView(watermarkView);
    }

    /**
     * Sets the same flags as a reward but leaves any watermark view on the preview.
     */
    @Override
    public void onAdsUnlockGranted() {
        isPremiumUnlocked = true;
        showAdsFlag = false;
    }

    /**
     * Checks the name against both the Movies and the DCIM app folders, creating either one when
     * missing and showing a toast if that fails. A match in either folder counts as taken.
     */
    public boolean isOutputNameTaken(String fileName) {
        File dcimDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File movieDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        File movieAppDir = new File(movieDirectory, getResources().getString(R.string.parentDirName));
        File dcimAppDir = new File(dcimDirectory, getResources().getString(R.string.parentDirName));
        if (!movieAppDir.exists()) {
            if (!movieAppDir.mkdirs()) {
                Log.d("", getResources().getString(R.string.failpath));
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.failpath), Toast.LENGTH_LONG).show();
            }
        }

        if (!dcimAppDir.exists()) {
            if (!dcimAppDir.mkdirs()) {
                Log.d("", getResources().getString(R.string.failpath));
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.failpath), Toast.LENGTH_LONG).show();
            }
        }

        File movieFileExists = new File(movieAppDir, fileName);
        File dcimFileExists = new File(dcimAppDir, fileName);
        return movieFileExists.exists() || dcimFileExists.exists();
    }

    @Override
    public void showErrorToast(String message) {
        // The ad manager's message is not shown; a fixed unable-to-load text is used instead.
        Toast.makeText(this, R.string.unable_to_load_ad, Toast.LENGTH_LONG).show();
    }

    /**
     * Compares each running service's class name with the given class. On current Android versions
     * getRunningServices lists the caller's own services, which covers VideoEncodeService.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onInterstitialClosed() {
        long duration = singleSeekBar.getSelectedMinValue().longValue();
        if (videoUri != null) {
            if (splitMode == 0) {
                SharedPreferences.Editor editor = this.prefs.edit();
                int durationValue = whatsAppMode == 0 ? 30000 : whatsAppMode == 1 ? 60000 : 90000;
                editor.putInt("whatsAppMode", whatsAppMode);
                editor.apply();
                if (durationMs < durationValue) {
                    showFileNameDialog(0, durationMs);
                } else {
                    showFileNameDialog(0, durationValue);
                }
            }

            if (splitMode == 1) {
                if (duration == 0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.splittime), Toast.LENGTH_SHORT).show();
                } else {
                    showFileNameDialog(0, duration);
                }
            } else if (splitMode == 2) {
                pausePreview();
                long mintime = rangeSeekBar.getSelectedMinValue().longValue();
                long maxtime = rangeSeekBar.getSelectedMaxValue().longValue();
                if (mintime == maxtime) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_video), Toast.LENGTH_SHORT).show();
                } else {
                    if (mintime > maxtime) {
                        long temp = mintime;
                        mintime = maxtime;
                        maxtime = temp;
                    }
                    Log.i("min_Max", mintime + " " + maxtime);
                    showFileNameDialog(mintime, maxtime);
                }
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.select_video), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAdSkipped() {

    }

    /**
     * Same as the back button: pause a mode-2 preview, then ask before leaving.
     */
    @Override
    public void onBackPressed() {
        if (splitMode == 2) {
            pausePreview();
        }
        showExitDialog();
    }

    /**
     * On API 35 and above the window is drawn edge to edge with purple bars and dark icons; a
     * fixed padding of 24 dp top and 16 dp bottom stands until the insets listener replaces it.
     * Older versions use a fullscreen window without a title, and requestWindowFeature has to come
     * before setContentView. Preferences are set before initViews, which reads them, and
     * premiumLauncher is registered while still in onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();

        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.logo_purple));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(window, false);
            int statusBarColor = ContextCompat.getColor(this, R.color.logo_purple);
            window.setStatusBarColor(statusBarColor);
            WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, window.getDecorView());
            controller.setAppearanceLightStatusBars(true);
            controller.setAppearanceLightNavigationBars(true);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_split_video);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View rootView = findViewById(R.id.media_crop);
            rootView.setPadding(0, DeviceInfo.dpToPx(this, 24), 0, DeviceInfo.dpToPx(this, 16));
            ViewCompat.setOnApplyWindowInsetsListener(rootView, SplitVideoActivity::applySystemBarPadding);
            ViewCompat.requestApplyInsets(rootView);
        }
        if (getApplication() instanceof MainApplication) {
            app = (MainApplication) getApplication();
        }
        prefsEditor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
        prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);

        initViews();

        premiumLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onPremiumResult(result));
        loadFfmpeg();
    }

    /**
     * Releases the player, clears every pending message on mainHandler and unregisters the
     * receiver from the application context it was registered on. Any error there is logged. Both
     * worker threads are quit afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            player.release();
            player = null;
            mainHandler.removeCallbacks(progressUpdater);
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
            if (progressReceiver != null && receiverRegistered) {
                getApplicationContext().unregisterReceiver(progressReceiver);
                receiverRegistered = false;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            new CrashLogger().onError(e, "Exception");
        }
        stopSaveThread();
        stopProcessingThread();
    }

    /**
     * The player object is kept but released, so it holds no decoder while the activity is in the
     * background; onResume initializes it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            pausePreview();
            player.release();
        }

    }

    /**
     * Rebinds the player to playerView and the URI and shows the first frame. It then re-checks
     * the unlock state, so a purchase made on another screen removes the watermark on return.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (videoUri != null) {
            if (player == null) {
                player = new PlayerController(this);
            }
            player.initialize(this, playerView, videoUri);
            seekPreviewTo(0);
        } else {
            showInvalidVideoDialog();
        }

        if (app != null && app.preferences != null) {
            boolean isUpdateUser = app.preferences.getFlag(AdPlacement.IS_OLD_USER, false);
            boolean isAdFreeUnlocked = app.isAdFree();
            if (isUpdateUser || isAdFreeUnlocked) {
                showWatermark = false;
            } else {
                showWatermark = true;
            }
            if (!showWatermark) {
                playerView.removeView(watermarkView);
            }

        }

    }

    /**
     * Scans the video for key-frame times off the main thread. onPreExecute runs on the main
     * thread, shows a progress dialog, creates the extractor and replaces keyFrameTimesUs. Once
     * the background scan finishes, the dialog is dismissed unless the activity is finishing or
     * destroyed.
     */
    protected class KeyFrameLoadTask extends AsyncTask {
        MediaExtractor extractor;
        ProgressDialog progressDialog;

        protected ArrayList loadKeyFrames(String[] input) {
            try {
                extractor.setDataSource(SplitVideoActivity.this, videoUri, null);
                int trackCount = extractor.getTrackCount();
                // Every video track is selected, so samples from all of them are walked together
                // in timestamp order.
                for (int i = 0; i < trackCount; i += 1) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    boolean isVideoTrack = mime.startsWith("video/");
                    if (isVideoTrack) {
                        extractor.selectTrack(i);
                    }
                }

                // collect the timestamps of sync (key) frames
                while (extractor.getSampleTime() != -1) {
                    long sampleTime = extractor.getSampleTime();
                    if ((extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) > 0) {
                        keyFrameTimesUs.add(sampleTime);
                    }
                    if (!extractor.advance()) {
                        break;
                    }
                }
                extractor.release();
            } catch (Exception | Error e) {
                e.printStackTrace();
                new CrashLogger().onError(e, "Exception");
            }
            return keyFrameTimesUs;
        }

        protected void handleKeyFrames(ArrayList result) {
            super.onPostExecute(result);
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SplitVideoActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.analyzingFrames));
            progressDialog.show();
            extractor = new MediaExtractor();
            keyFrameTimesUs = new ArrayList();
        }

        @Override
        protected Object doInBackground(Object[] arr) {
            return this.loadKeyFrames((String[]) arr);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.handleKeyFrames((ArrayList) result);
        }
    }


    /**
     * Runs one split job. The constructor captures the mode, bounds and paths, so later changes in
     * the activity do not alter the job. The key-frame check runs in the background;
     * onSplitVerified then builds the job on the main thread and hands it to the service.
     */
    protected class SplitTask extends AsyncTask {
        ProgressDialog progressDialog;
        int splitMode;
        long startMs, endMs;
        String inputPath, outputDirectory, splitVideoPath;

        public SplitTask(int splitMode, long startMs, long endMs, String inputPath, String outputDirectory, String splitVideoPath) {
            this.splitMode = splitMode;
            this.startMs = startMs;
            this.endMs = endMs;
            this.inputPath = inputPath;
            this.outputDirectory = outputDirectory;
            this.splitVideoPath = splitVideoPath;
        }

        protected Boolean verifyKeyFrames(String[] input) {
            return areSplitPointsKeyframes(startMs, endMs);
        }

        /**
         * The job carries the source, the folder, the output base path, the bounds, the mode, the
         * duration, the retiming and HDR flags, the watermark decision and the output size. The
         * service starts only when no VideoEncodeService is running, and the receiver is
         * registered first so no progress broadcast is missed. When the service is already
         * running, or starting it throws, the failure dialog appears instead.
         */
        protected void onSplitVerified(Boolean keyFrameResult) {
            super.onPostExecute(keyFrameResult);
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            splitTasks = new ArrayList<>();
            VideoProperty task = new VideoProperty();
            task.setSource_Path(inputPath);
            task.setDest_path(outputDirectory);
            task.setFile_path(splitVideoPath);
            task.setStart_time(startMs);
            task.setEnd_time(endMs);
            task.setMode(splitMode);
            task.setTotal_duration(durationMs);
            task.setNeedsRetiming(needsRetiming);
            task.setHdr(isHdr);
            // Ad-free, a reward or unlock during this session, or an old-user flag each set
            // showAdsFlag to true, and that value is sent as the watermark-removed flag.
            boolean isOldUser = app.preferences.getFlag(AdPlacement.IS_OLD_USER, false);
            if (app.isAdFree() || isPremiumUnlocked || isOldUser) {
                showAdsFlag = true;
            } else {
                showAdsFlag = false;
            }
            task.setWatermarkRemoved(showAdsFlag);
            task.setOutputWidth(outputWidth);
            task.setOutputHeight(outputHeight);
            splitTasks.add(task);
            if (!isServiceRunning(VideoEncodeService.class)) {
                try {
                    receiverRegistered = true;
                    ContextCompat.registerReceiver(
                            getApplicationContext(),
                            SplitVideoActivity.this.progressReceiver,
                            new IntentFilter("broadcastsplitVideo"),
                            ContextCompat.RECEIVER_NOT_EXPORTED
                    );
                    Intent encodeServiceIntent = new Intent(SplitVideoActivity.this, VideoEncodeService.class);
                    encodeServiceIntent.putExtra("videoProperty", task);
                    encodeServiceIntent.putExtra("isKeyFrameAtSplitPoints", keyFrameResult);
                    SplitVideoActivity.this.startService(encodeServiceIntent);
                    showProcessingDialog();


                } catch (Exception | Error e) {
                    showSplitFailureDialog();
                    e.printStackTrace();
                }
            } else {
                showSplitFailureDialog();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SplitVideoActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.analyzingFrames));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] arr) {
            return this.verifyKeyFrames((String[]) arr);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.onSplitVerified((Boolean) result);
        }
    }

    /**
     * Deletes a failed job's output folder in the background behind a non-cancelable please-wait
     * dialog; the dialog is dismissed unless the activity is finishing or destroyed.
     */
    private class DeleteFilesTask extends AsyncTask {

        private String folderPath;
        ProgressDialog progressDialog;

        public DeleteFilesTask(String folderPath) {
            this.folderPath = folderPath;
        }

        protected Boolean deleteFolder(String[] input) {
            return deleteRecursively(new File(folderPath));
        }

        protected void onDeleteFinished(Boolean result) {
            super.onPostExecute(result);
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SplitVideoActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.pleaseWait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] arr) {
            return this.deleteFolder((String[]) arr);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.onDeleteFinished((Boolean) result);
        }
    }

    /**
     * Receives the FFmpeg binary load result and only logs completion.
     */
    private class FfmpegLoadCallback implements loader.ProcessState {
        @Override
        public void onComplete() {
            Log.d("VideoSplitter", "ffmpeg : correct Loaded");
        }
    }
}
