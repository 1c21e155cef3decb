/*
 * Lets the user pick a start and end point inside one audio file, preview that selection and hand
 * the two times back to the calling screen. onCreate reads an AudioInfo from the launching intent,
 * seeds the range seekbar and the time labels from its crop times and routes every button to
 * onClick. onResume prepares the player for the file. Drags of the seekbar, the ±step buttons and
 * the time-picker dialog all end by updating startMs/endMs and the AudioInfo crop times. Playback
 * runs from a start point to playEndMs while a Runnable, re-posted every 100 ms on the Handler,
 * moves a cursor view and then stops or loops. Confirm returns cropStartTime, cropEndTime and
 * audioPos as result extras.
 */
package com.torrolin.audioeditor.audioEditing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.torrolin.audioeditor.rangeBar.widgets.BubbleThumbRangeSeekbar;

import core.Anims;
import audiolib.AudioInfo;
import core.Dimens;
import core.Drawables;
import core.Ids;
import core.Layouts;
import core.Strings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import listener.RangeChangeListener;
import listener.RangeFinalValueListener;
import player.AudioPlayer;
import app.media.DeviceInfo;

/**
 * One onClick serves every registered view and tells them apart by comparing view references.
 */
public class AudioTrimmerActivity extends Activity implements View.OnClickListener {
    /**
     * Thin marker moved horizontally, either to the playback position or centred on the left
     * thumb.
     */
    View cursorView;
    TextView startTimeView;
    TextView endTimeView;
    /**
     * Holds the duration, path and crop times; this class writes the crop times back whenever the
     * selection settles.
     */
    private AudioInfo audioInfo;
    private String filePath;
    private BubbleThumbRangeSeekbar rangeSeekbar;
    private PlayerView playerView;
    private AudioPlayer audioPlayer;
    private RelativeLayout containerLayout;
    private RelativeLayout labelLayout;

    private TextView titleView;
    private TextView durationView;
    private TextView playPositionView;
    private TextView selectionDurationView;
    private TextView leftLabel, rightLabel;

    private ImageView playButton;
    private ImageView cancelButton;
    private ImageView confirmButton;

    private ImageView startPlusButton, startMinusButton, endPlusButton, endMinusButton;
    private CheckBox loopCheckBox;

    /**
     * Guards the play toggle: startPlayback stops instead of starting when this is true.
     */
    private boolean isPlaying = false;
    /**
     * Read from the bundle's "audioPos" and returned unchanged on confirm.
     */
    private int audioPosition = 0;
    private Handler handler;
    private Runnable progressRunnable;
    /**
     * Current selection in milliseconds, kept in step with the AudioInfo crop times.
     */
    private long startMs, endMs;
    /**
     * Where the next playback starts; stopPlayback resets it to startMs.
     */
    private long playStartMs = 0L;

    /**
     * One-shot flag, cleared by the next updateCursorPosition call, which then leaves the cursor
     * where it is instead of snapping it to the left thumb.
     */
    private boolean suppressCursorUpdate = false;

    /**
     * Position at which the poll loop stops or loops playback.
     */
    private long playEndMs = 0L;
    // How much audio before the new end point is previewed after the end thumb moves
    private long previewWindowMs = 3000;
    /**
     * Distance moved by each tap on a plus or minus button.
     */
    private long stepMs = 100L;

    /**
     * Resets the play icon first, even when there is no player, then pauses, hides the position
     * text, cancels the poll loop and parks the cursor on the left thumb.
     */
    private synchronized void stopPlayback() {

        playButton.setBackgroundResource(Drawables.playIcon);

        AudioPlayer player = audioPlayer;
        if (player != null) {
            player.pause();
            playPositionView.setVisibility(View.INVISIBLE);
            handler.removeCallbacks(progressRunnable);
            // Makes the next playback begin at the selection start.
            playStartMs = startMs;
            updateCursorPosition(cursorView, rangeSeekbar.getLeftThumbRect().left);
        }
        isPlaying = false;
    }

    /**
     * Acts as a toggle: a call while playing only stops. Otherwise it starts from startTime and
     * polls every 100 ms until playEndMs.
     */
    private synchronized void startPlayback(String filePath, long startTime, long endTime) {

        if (isPlaying) {
            stopPlayback();
            return;
        }

        if (audioPlayer == null) {
            return;
        }

        try {

            isPlaying = true;
            playPositionView.setVisibility(View.VISIBLE);
            playPositionView.setText(formatTime(startTime));
            // Set before the loop starts so the first tick already compares against the new end.
            playEndMs = endTime;

            audioPlayer.playFrom(startTime);

            // Cancels any earlier loop so only one Runnable polls the player at a time.
            handler.removeCallbacks(progressRunnable);
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    int currentPosition = (int) audioPlayer.getCurrentPosition();
                    playPositionView.setText(formatTime(currentPosition));

                    // While the user presses the seekbar the cursor is left alone, so the drag is
                    // not overwritten by playback.
                    if (!rangeSeekbar.isPressed()) {
                        // Maps the position linearly onto the track between the paddings and
                        // centres the cursor. E.g. width 1000, padding 50, duration 60000,
                        // position 30000: 50 + 900/60000·30000 = 500, minus half the cursor width.
                        float scaledCursorPosition =
                                rangeSeekbar.getBarPadding()
                                        - cursorView.getWidth() / 2 + (rangeSeekbar.getWidth() - rangeSeekbar.getBarPadding() * 2) /
                                        (float) audioInfo.getDuration() * audioPlayer.getCurrentPosition();

                        cursorView.setX(scaledCursorPosition);
                    }

                    // Reaching or passing playEndMs ends one pass of the selection.
                    if (audioPlayer.getCurrentPosition() >= playEndMs) {
                        if (loopCheckBox.isChecked()) {
                            // Looping restarts from the seekbar's left thumb value.
                            long startingPosition = rangeSeekbar.getSelectedMinValue().longValue();
                            audioPlayer.seekTo(startingPosition);
                            playPositionView.setText(formatTime(startingPosition));

                            float cursorPosition =
                                    rangeSeekbar.getBarPadding() - cursorView.getWidth() / 2 + (rangeSeekbar.getWidth() - rangeSeekbar.getBarPadding() * 2) / (float) audioInfo.getDuration() * audioPlayer.getCurrentPosition();

                            cursorView.setX(cursorPosition);
                            // Keeps the loop alive after the seek; without this post looping would
                            // stop after one pass.
                            handler.postDelayed(this, 100);
                        } else {
                            if (isPlaying) {
                                // Without looping the pass ends here and the loop is not
                                // re-posted.
                                stopPlayback();
                            }
                        }
                    } else {
                        handler.postDelayed(this, 100);
                    }
                }
            };
            // First tick comes 100 ms after playback starts.
            handler.postDelayed(progressRunnable, 100);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows four pickers filled from currentValue, capped so the chosen time cannot exceed
     * maxValue; Save converts the choice to milliseconds and passes it to updateRange. Both
     * strings must be in formatTime's "HH:MM:SS.mmm" shape; any other shape throws from split or
     * parseInt before the dialog appears.
     */
    private void showTimePickerDialog(TextView textViewToUpdate, long fixedValue, String maxValue, String currentValue) {
        final Dialog dialog = new Dialog(AudioTrimmerActivity.this);
        // The title feature has to be requested before setContentView adds the content.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(Layouts.dialogTimePicker);


        final NumberPicker hoursPicker = dialog.findViewById(Ids.hoursPicker);
        final NumberPicker minutePicker = dialog.findViewById(Ids.minutesPicker);
        final NumberPicker secondsPicker = dialog.findViewById(Ids.secondsPicker);
        final NumberPicker millisecondsPicker = dialog.findViewById(Ids.millisecondsPicker);

        // Zero-pads the shown values to match the formatTime layout.
        hoursPicker.setFormatter(new NumberPicker.Formatter() {
            @SuppressLint("DefaultLocale")
            @Override
            public String format(int i) {
                return String.format("%02d", i);
            }
        });
        minutePicker.setFormatter(new NumberPicker.Formatter() {
            @SuppressLint("DefaultLocale")
            @Override
            public String format(int i) {
                return String.format("%02d", i);
            }
        });
        secondsPicker.setFormatter(new NumberPicker.Formatter() {
            @SuppressLint("DefaultLocale")
            @Override
            public String format(int i) {
                return String.format("%02d", i);
            }
        });
        millisecondsPicker.setFormatter(new NumberPicker.Formatter() {
            @SuppressLint("DefaultLocale")
            @Override
            public String format(int i) {
                return String.format("%03d", i);

            }
        });

        TextView saveButton = dialog.findViewById(Ids.saveButton);
        // E.g. "00:01:05.250" splits into "00", "01" and "05.250"; the last part is split again
        // below into 5 and 250.
        String[] currentArr = currentValue.split(":");
        String[] maxArr = maxValue.split(":");

        final int hourLimit = Integer.parseInt(maxArr[0]);
        final int hourValue = Integer.parseInt(currentArr[0]);
        final int minuteLimit = Integer.parseInt(maxArr[1]);
        final int minuteValue = Integer.parseInt(currentArr[1]);

        // The dot is escaped because split takes a regular expression.
        String[] maxSecondsArr = maxArr[2].split("\\.");
        final int secondsValueLimit = Integer.parseInt(maxSecondsArr[0]);
        final int millisecondsValueLimit = Integer.parseInt(maxSecondsArr[1]);

        String[] currentSecondsArr = currentArr[2].split("\\.");
        final int secondsValue = Integer.parseInt(currentSecondsArr[0]);
        final int millisecondsValue = Integer.parseInt(currentSecondsArr[1]);

        hoursPicker.setMinValue(0);
        hoursPicker.setWrapSelectorWheel(true);
        minutePicker.setMinValue(0);
        minutePicker.setWrapSelectorWheel(true);
        secondsPicker.setMinValue(0);
        secondsPicker.setWrapSelectorWheel(true);
        millisecondsPicker.setMinValue(0);
        millisecondsPicker.setWrapSelectorWheel(true);

        // Later checks override earlier ones. E.g. max 00:02:10.500 and current 00:01:30.000: the
        // hour is at its limit, so the caps become 2 minutes, 10 seconds and 500 ms; minute 1 < 2
        // then lifts seconds to 59 and ms to 999.
        hoursPicker.setMaxValue(hourLimit);
        if (hourValue < hourLimit) {
            minutePicker.setMaxValue(59);
            secondsPicker.setMaxValue(59);
            millisecondsPicker.setMaxValue(999);
        }
        if (hourValue == hourLimit) {
            minutePicker.setMaxValue(minuteLimit);
            secondsPicker.setMaxValue(secondsValueLimit);
            millisecondsPicker.setMaxValue(millisecondsValueLimit);
        }
        if (minuteValue < minuteLimit) {
            secondsPicker.setMaxValue(59);
            millisecondsPicker.setMaxValue(999);
        }
        if (hourValue == hourLimit && minuteValue == minuteLimit) {
            secondsPicker.setMaxValue(secondsValueLimit);
            millisecondsPicker.setMaxValue(millisecondsValueLimit);
        }
        if (secondsValue < secondsValueLimit) {
            millisecondsPicker.setMaxValue(999);
        }
        if (hourValue == hourLimit && minuteValue == minuteLimit && secondsValue == secondsValueLimit) {
            millisecondsPicker.setMaxValue(millisecondsValueLimit);
        }

        // Values are set after the maxima, since a picker keeps its value within its current
        // range.
        hoursPicker.setValue(hourValue);
        minutePicker.setValue(minuteValue);
        secondsPicker.setValue(secondsValue);
        millisecondsPicker.setValue(millisecondsValue);

        // Each listener reapplies the caps when a higher field changes: below its limit the lower
        // fields open to their full range; at its limit they are tightened.
        hoursPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                if (newValue < hourLimit) {
                    minutePicker.setMaxValue(59);
                    secondsPicker.setMaxValue(59);
                    millisecondsPicker.setMaxValue(999);
                } else {
                    minutePicker.setMaxValue(minuteLimit);
                    if (minutePicker.getValue() == minuteLimit) {
                        secondsPicker.setMaxValue(secondsValueLimit);
                        if (secondsPicker.getValue() == secondsValueLimit) {
                            millisecondsPicker.setMaxValue(millisecondsValueLimit);
                        }
                    }
                }
            }
        });
        minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                if (hoursPicker.getValue() < hourLimit || newValue < minuteLimit) {
                    secondsPicker.setMaxValue(59);
                    millisecondsPicker.setMaxValue(999);
                } else {
                    secondsPicker.setMaxValue(secondsValueLimit);
                    if (secondsPicker.getValue() == secondsValueLimit) {
                        millisecondsPicker.setMaxValue(millisecondsValueLimit);
                    }
                }
            }
        });
        secondsPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                if (hoursPicker.getValue() < hourLimit || minutePicker.getValue() < minuteLimit || newValue < secondsValueLimit) {
                    millisecondsPicker.setMaxValue(999);
                } else {
                    millisecondsPicker.setMaxValue(millisecondsValueLimit);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog closes before parsing, so a failed parse just leaves the range
                // unchanged.
                dialog.dismiss();

                try {

                    // Locale.US keeps the digits ASCII so the string matches the parse pattern.
                    String time = String.format(Locale.US, "%02d", hoursPicker.getValue()) + ":" +
                            String.format(Locale.US, "%02d", minutePicker.getValue()) + ":" +
                            String.format(Locale.US, "%02d", secondsPicker.getValue()) + "." +
                            String.format(Locale.US, "%03d", millisecondsPicker.getValue());

                    // The pattern is built from four string resources joined with ':' and '.', the
                    // same separators used in the string above.
                    String pattern = getResources().getString(Strings.hourFormat) + ":" +
                            getResources().getString(Strings.minuteFormat) + ":" +
                            getResources().getString(Strings.secondFormat) + "." +
                            getResources().getString(Strings.millisecondFormat);

                    SimpleDateFormat sf = new SimpleDateFormat(pattern, Locale.getDefault());
                    // Parsing in UTC stops a local time-zone offset from shifting the hour, so
                    // getTime() gives the span since midnight, e.g. 00:01:05.250 becomes 65250.
                    sf.setTimeZone(TimeZone.getTimeZone("UTC"));

                    Date d = sf.parse(time);
                    Log.i("in milliseconds: ", d.getTime() + "");
                    long milliseconds = d.getTime();

                    // fixedValue is the endpoint that stays fixed. It is the current end for the
                    // start view and the current start for the end view.
                    if (textViewToUpdate.getId() == Ids.startTimeText) {
                        updateRange(textViewToUpdate, formatTime(milliseconds), milliseconds, fixedValue);
                    } else if (textViewToUpdate.getId() == Ids.endTimeText) {
                        updateRange(textViewToUpdate, formatTime(milliseconds), fixedValue, milliseconds);
                    }

                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.show();
    }

    /**
     * Shared by the step buttons and the dialog. It writes the label, re-seeds both seekbar
     * thumbs, stores the bounds in the fields and in AudioInfo, moves the end of playback and
     * seeks the player to the new start. Callers do their own bounds checks.
     */
    private void updateRange(TextView updatedView, String updatedValueText, long startMsVal, long endMsVal) {

        Log.i("addedValue", "text " + updatedValueText + " startPos " + startMsVal + " endPos " + endMsVal);

        updatedView.setText(updatedValueText);
        // Repeats the seekbar setup order used in onCreate, ending with apply.
        rangeSeekbar.setGap(100);
        rangeSeekbar.setMinStartValue(startMsVal);
        rangeSeekbar.setMaxStartValue(endMsVal);
        rangeSeekbar.updateMaxValue(audioInfo.getDuration());
        rangeSeekbar.apply();

        startMs = startMsVal;
        endMs = endMsVal;

        audioInfo.setCropStartTime(startMs);
        audioInfo.setCropEndTime(endMs);

        // A running poll loop picks up the new end on its next tick.
        playEndMs = endMs;
        audioPlayer.seekTo(startMs);
    }

    /**
     * Centres the cursor on the left thumb unless the one-shot flag is set. E.g. thumb left 200,
     * thumb width 40, cursor width 10: 200 + 20 − 5 = 215.
     */
    private void updateCursorPosition(View cursorView, float leftTrimHandlerPosition) {
        if (suppressCursorUpdate) {
            suppressCursorUpdate = false;
            return;
        }

        float scaledCursorPosition = leftTrimHandlerPosition + rangeSeekbar.getLeftThumbRect().width() / 2 -
                cursorView.getWidth() / 2;
        cursorView.setX(scaledCursorPosition);
    }

    /**
     * Called from onDestroy. Releases the player and empties the Handler's queue so no poll tick
     * runs afterwards; the catch logs any exception or error from these steps.
     */
    public void releaseResources() {
        try {
            audioInfo = null;
            audioPlayer.release();
            audioPlayer = null;
            handler.removeCallbacks(progressRunnable);
            handler.removeCallbacksAndMessages(null);
            handler = null;
            // These calls only ask the runtime to finalize and collect; they do not force it.
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
        } catch (Exception | Error exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Renders milliseconds as HH:MM:SS.mmm, with hours unbounded and the other fields wrapped.
     * E.g. 3725250 gives 01:02:05.250. showTimePickerDialog parses this same shape.
     */
    public String formatTime(long milliseconds) {
        return String.format("%02d:%02d:%02d.%03d", TimeUnit.MILLISECONDS.toHours(milliseconds),
                TimeUnit.MILLISECONDS.toMinutes(milliseconds) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) % TimeUnit.MINUTES.toSeconds(1),
                TimeUnit.MILLISECONDS.toMillis(milliseconds) % TimeUnit.SECONDS.toMillis(1));
    }

    /**
     * Closes without setResult, so the caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {

        finish();
        // Applies the closing animation to the transition that finish started.
        overridePendingTransition(Anims.closeEnter, Anims.closeExit);

    }

    @Override
    public void onClick(View view) {
        if (view == cancelButton) {

            if (isPlaying) {
                stopPlayback();
            }

            finish();
            overridePendingTransition(Anims.closeEnter, Anims.closeExit);

        } else if (view == playButton) {

            // The icon flips here, before startPlayback decides whether to start or stop.
            if (!isPlaying) {
                playButton.setBackgroundResource(Drawables.pauseIcon);
            } else {
                playButton.setBackgroundResource(Drawables.playIcon);
            }

            // Playback covers the span between the two thumbs as the seekbar currently reports
            // them.
            long min = rangeSeekbar.getSelectedMinValue().longValue();
            long playStart = min == rangeSeekbar.getSelectedMaxValue().longValue()
                    ? rangeSeekbar.getSelectedMinValue().longValue() : min;
            startPlayback(filePath, playStart, (int) rangeSeekbar.getSelectedMaxValue().longValue());

        } else if (view == confirmButton) {

            if (isPlaying) {
                stopPlayback();
            }
            // The result uses the seekbar's values rather than startMs/endMs.
            long startTime = rangeSeekbar.getSelectedMinValue().longValue();
            long endTime = rangeSeekbar.getSelectedMaxValue().longValue();

            Intent resultIntent = new Intent();
            resultIntent.putExtra("cropStartTime", startTime);
            resultIntent.putExtra("cropEndTime", endTime);
            resultIntent.putExtra("audioPos", audioPosition);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
            overridePendingTransition(Anims.closeEnter, Anims.closeExit);

        } else if (view == endPlusButton) {

            // Each tap moves an endpoint by stepMs (100 ms). The checks keep the start within 0 and
            // the end, and the end within the start and the duration.
            long addedValue = endMs + stepMs;
            long startPos = startMs;
            if (addedValue <= audioInfo.getDuration()) {
                updateRange(endTimeView, formatTime(addedValue), startPos, addedValue);
            }
        } else if (view == endMinusButton) {
            long addedValue = endMs - stepMs;
            long startPos = startMs;
            // The end may come to equal the start but never pass it.
            if (addedValue >= startPos) {
                updateRange(endTimeView, formatTime(addedValue), startPos, addedValue);
            }
        } else if (view == startPlusButton) {
            long addedValue = startMs + stepMs;
            long endPos = endMs;
            if (addedValue <= endPos) {
                updateRange(startTimeView, formatTime(addedValue), addedValue, endPos);
            }
        } else if (view == startMinusButton) {
            long addedValue = startMs - stepMs;
            long endPos = endMs;
            // A start of exactly 0 is allowed; 50 − 100 = −50 is ignored.
            if (addedValue >= 0) {
                updateRange(startTimeView, formatTime(addedValue), addedValue, endPos);
            }
        } else if (view == startTimeView) {
            // Playback is stopped before either dialog opens.
            if (isPlaying) {
                stopPlayback();
            }
            // The start dialog keeps endMs fixed and is capped at the full duration.
            showTimePickerDialog(startTimeView, endMs, formatTime(audioInfo.getDuration()), startTimeView.getText().toString());
        } else if (view == endTimeView) {
            if (isPlaying) {
                stopPlayback();
            }
            // The end dialog keeps startMs fixed and is capped at the full duration.
            showTimePickerDialog(endTimeView, startMs, formatTime(audioInfo.getDuration()), endTimeView.getText().toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features are requested before setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(Layouts.activityAudioTrimmer);

        titleView = findViewById(Ids.titleText);
        cancelButton = findViewById(Ids.cancelButton);
        confirmButton = findViewById(Ids.confirmButton);
        playButton = findViewById(Ids.playButton);
        durationView = findViewById(Ids.durationText);
        selectionDurationView = findViewById(Ids.selectionDurationText);
        playPositionView = findViewById(Ids.playPositionText);

        rangeSeekbar = findViewById(Ids.rangeSeekbar);
        leftLabel = findViewById(Ids.leftLabel);
        rightLabel = findViewById(Ids.rightLabel);
        containerLayout = findViewById(Ids.containerLayout);
        labelLayout = findViewById(Ids.labelLayout);

        startTimeView = findViewById(Ids.startTimeText);
        endTimeView = findViewById(Ids.endTimeText);

        startPlusButton = findViewById(Ids.startPlusButton);
        startMinusButton = findViewById(Ids.startMinusButton);
        endPlusButton = findViewById(Ids.endPlusButton);
        endMinusButton = findViewById(Ids.endMinusButton);
        loopCheckBox = findViewById(Ids.loopCheckBox);
        cursorView = findViewById(Ids.cursor);
        // A Handler made here posts to the main thread, so the poll loop may touch views.
        handler = new Handler();

        // Expects a "bundle" extra holding the AudioInfo under "audioInfo".
        Bundle bundle = getIntent().getBundleExtra("bundle");
        audioInfo = bundle.getParcelable("audioInfo");

        audioPosition = bundle.getInt("audioPos", 0);

        // Without audio info the screen closes before any player is created.
        if (audioInfo == null) {
            finish();
            return;
        }
        filePath = audioInfo.getPath();
        // Created here but only initialized with the file in onResume.
        audioPlayer = new AudioPlayer(this);
        playerView = new PlayerView(this);

        // The incoming crop times seed the selection and both time labels.
        startMs = audioInfo.getCropStartTime();
        endMs = audioInfo.getCropEndTime();
        startTimeView.setText(formatTime(startMs));
        endTimeView.setText(formatTime(endMs));

        durationView.setText(" (" + formatTime(audioInfo.getDuration()) + ")");
        titleView.setText(audioInfo.getName());

        // The track spans 0 to the duration with 1 ms steps; the thumbs start at the crop times.
        rangeSeekbar.setBarHeight(getResources().getDimension(Dimens.rangeSeekbarSize));
        rangeSeekbar.setMaxValue(audioInfo.getDuration());
        rangeSeekbar.setStep(1);
        rangeSeekbar.setGap(100);
        rangeSeekbar.setMinStartValue(audioInfo.getCropStartTime());
        rangeSeekbar.setMaxStartValue(audioInfo.getCropEndTime());
        rangeSeekbar.updateMaxValue(audioInfo.getDuration());
        rangeSeekbar.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        rangeSeekbar.apply();

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        startPlusButton.setOnClickListener(this);
        startMinusButton.setOnClickListener(this);
        endPlusButton.setOnClickListener(this);
        endMinusButton.setOnClickListener(this);

        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        // The check box has no branch in onClick; the poll loop reads its state directly.
        loopCheckBox.setOnClickListener(this);


        // During a drag only the text is updated; the fields and the player change in
        // onFinalValue.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new RangeChangeListener() {
            @Override
            public void onRangeChanged(Number minValue, Number maxValue, RectF leftThumb, RectF rightThumb) {


                long startPos = minValue.longValue();
                long endPos = maxValue.longValue();

                String leftLabelValue = formatTime(startPos);
                String rightLabelValue = formatTime(endPos);
                // Selection length, e.g. 12000 to 15500 gives 00:00:03.500.
                String difference = formatTime(endPos - startPos);

                leftLabel.setText(leftLabelValue);
                rightLabel.setText(rightLabelValue);

                startTimeView.setText(leftLabelValue);
                endTimeView.setText(rightLabelValue);

                selectionDurationView.setText(difference);
            }

            @Override
            public void onThumbsMoved(RectF leftThumb, RectF rightThumb) {

                float leftLabelX = leftThumb.left - leftLabel.getWidth();
                float rightLabelX = rightThumb.right;

                // Past this x the right label would reach beyond the container's right edge.
                float rightLabelLimitX = containerLayout.getWidth() - rightLabel.getWidth() - rightThumb.width() / 2;

                float rightLabelY = (rangeSeekbar.getY() - rightLabel.getHeight());
                float leftLabelY = rangeSeekbar.getBottom();

                if (leftLabelX < 0) {
                    leftLabelX = leftThumb.right;
                }
                if (rightLabelX > rightLabelLimitX) {
                    rightLabelX = rightThumb.left - rightLabel.getWidth();
                }

                leftLabel.setX(leftLabelX);
                leftLabel.setY(leftLabelY);
                rightLabel.setX(rightLabelX);
                rightLabel.setY(rightLabelY);

                // The cursor follows the left thumb while dragging, unless the one-shot flag is
                // set.
                updateCursorPosition(cursorView, leftThumb.left);

            }
        });

        // Chooses the preview window by which thumb moved: if the start changed, playback runs
        // from the new start; if only the end changed, it runs over the last previewWindowMs
        // before the end. If neither changed, playStartMs keeps its previous value. Playback then
        // starts if idle.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new RangeFinalValueListener() {
            @Override
            public void onFinalValue(Number minValue, Number maxValue) {

                long startPos = minValue.longValue();
                long endPos = maxValue.longValue();

                String leftLabelValue = formatTime(startPos);
                String rightLabelValue = formatTime(endPos);


                leftLabel.setText(leftLabelValue);
                rightLabel.setText(rightLabelValue);

                startTimeView.setText(leftLabelValue);
                endTimeView.setText(rightLabelValue);


                if (startMs != startPos && endMs != endPos) {
                    startMs = startPos;
                    endMs = endPos;
                    playStartMs = startMs;
                    playEndMs = endMs;
                    audioPlayer.seekTo(playStartMs);
                } else if (startMs != startPos) {
                    startMs = startPos;
                    endMs = endPos;
                    playStartMs = startMs;
                    playEndMs = endMs;
                    audioPlayer.seekTo(playStartMs);
                } else if (endMs != endPos) {
                    startMs = startPos;
                    endMs = endPos;

                    // E.g. end 10000 and start 8500: 10000 − 3000 = 7000, then raised to 8500 by
                    // the second clamp.
                    playStartMs = endMs - previewWindowMs;

                    if (playStartMs < 0) playStartMs = 0;
                    if (playStartMs < startMs) playStartMs = startMs;

                    playEndMs = endMs;

                    // Set so the next updateCursorPosition call leaves in place the cursor
                    // positioned below from the player's reported position.
                    suppressCursorUpdate = true;
                    audioPlayer.seekTo(playStartMs);
                    Log.i("finalVale2", "end " + endMs + " min " + startMs + " max " + playStartMs);

                    float scaledCursorPosition =
                            rangeSeekbar.getBarPadding() - cursorView.getWidth() / 2 + (rangeSeekbar.getWidth() - rangeSeekbar.getBarPadding() * 2) /
                                    (float) audioInfo.getDuration() * audioPlayer.getCurrentPosition();
                    cursorView.setX(scaledCursorPosition);
                }

                // When playback is already running, the seek above has moved it and the loop uses
                // the new playEndMs.
                if (!isPlaying) {
                    playButton.setBackgroundResource(Drawables.pauseIcon);
                    startPlayback(filePath, playStartMs, endMs);
                }
                // The crop times are updated on every final value, even if nothing changed.
                audioInfo.setCropStartTime(startMs);
                audioInfo.setCropEndTime(endMs);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, which is when the player and the Handler queue are released.
        releaseResources();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Prepares the player on every resume, using the view and path from onCreate.
        audioPlayer.initialize(this, playerView, filePath);

        // Posted so the widths are measured after layout. E.g. label 470 px after the 10 dp
        // margin, title 400 and duration 120: 520 ≥ 470, so the title shrinks to 470 − 200 = 270.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                int labelWidth = labelLayout.getWidth() - DeviceInfo.dpToPx(AudioTrimmerActivity.this, 10);
                if (titleView.getWidth() + durationView.getWidth() >= labelWidth) {
                    float width = labelWidth - titleView.getWidth() / 2;
                    titleView.setWidth((int) width);
                }
            }
        });
    }
}
