/*
 * Gives the trimmer code one place to name its view ids. Each field copies a value from the
 * generated R.id class, so a view whose id is renamed or removed in the layout XML must be renamed
 * here too, or this class stops compiling. The class is abstract and has only static fields, so
 * callers read the ids directly, as in findViewById(Ids.playButton).
 */
package core;

import com.torrolin.videosplitter.R;

/**
 * Holds the view ids of the audio trimmer screen and its time picker dialog.
 */
public abstract class Ids {
    /**
     * Fields are kept in alphabetical order of their names; keep that order when adding one.
     */
    public static final int cancelButton = R.id.trimmer_cancel;
    public static final int confirmButton = R.id.trimmer_confirm;
    public static final int containerLayout = R.id.trimmer_container;
    public static final int cursor = R.id.trimmer_cursor;
    public static final int durationText = R.id.trimmer_duration;
    public static final int endMinusButton = R.id.trimmer_end_minus;
    public static final int endPlusButton = R.id.trimmer_end_plus;
    public static final int endTimeText = R.id.trimmer_end_time;
    public static final int hoursPicker = R.id.trimmer_hours;
    public static final int labelLayout = R.id.trimmer_label_layout;
    public static final int leftLabel = R.id.trimmer_left_label;
    public static final int loopCheckBox = R.id.trimmer_loop;
    public static final int millisecondsPicker = R.id.trimmer_milliseconds;
    public static final int minutesPicker = R.id.trimmer_minutes;
    public static final int playButton = R.id.trimmer_play;
    public static final int playPositionText = R.id.trimmer_play_position;
    public static final int rangeSeekbar = R.id.trimmer_range_seekbar;
    public static final int rightLabel = R.id.trimmer_right_label;
    public static final int saveButton = R.id.trimmer_save;
    public static final int secondsPicker = R.id.trimmer_seconds;
    public static final int selectionDurationText = R.id.trimmer_selection_duration;
    public static final int startMinusButton = R.id.trimmer_start_minus;
    public static final int startPlusButton = R.id.trimmer_start_plus;
    public static final int startTimeText = R.id.trimmer_start_time;
    public static final int titleText = R.id.trimmer_title;
}
