/*
 * Robolectric tests that drive AudioTrimmerActivity through its UI. Each test registers a duration
 * with the shadow MediaPlayer and launches the activity with an AudioInfo parcel inside a "bundle"
 * extra. It then idles the main looper so work posted during setup has run. The tests work the
 * range seekbar and the time picker dialog through synthetic touches and listener calls, and read
 * the outcome from the time text views and the activity's result intent.
 */
package com.torrolin.audioeditor.audioEditing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torrolin.audioeditor.rangeBar.widgets.BubbleThumbRangeSeekbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import audiolib.AudioInfo;
import core.Ids;

@RunWith(RobolectricTestRunner.class)
public class AudioTrimmerActivityTest {

    /**
     * Sends one event with event time and meta state 0; y is half the thumb height, so the touch
     * lands on the thumb row and only x decides which thumb is hit.
     */
    private static void touch(BubbleThumbRangeSeekbar bar, int action, float x) {
        bar.onTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getThumbHeight() / 2, 0));
    }

    /** Sets the picker to value as a user's scroll would, telling its listener. */
    private static void scroll(NumberPicker picker, int value) {
        // NumberPicker.setValue does not notify the OnValueChangeListener, so the helper reads the
        // listener back from the shadow and calls it itself.
        int old = picker.getValue();
        picker.setValue(value);
        // The new value is read back from the picker rather than taken from the argument, so the
        // listener sees whatever the picker actually holds after setValue.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, picker.getValue());
    }

    @Test
    public void returnsTheCropTimesSetThroughTheBar() {
        // Gives the shadow MediaPlayer a 60000 ms length and no preparation delay for this path,
        // so the activity can prepare the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/song.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioInfo song = new AudioInfo("/music/song.mp3", "Song", 60000);
        // 1050 ms is shown as HH:MM:SS.mmm, that is 00:00:01.050, as asserted below.
        song.setCropStartTime(1050);
        Bundle bundle = new Bundle();
        bundle.putParcelable("audioInfo", song);
        // audioPos is only carried through: the result intent must hand back the same 3.
        bundle.putInt("audioPos", 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioTrimmerActivity.class).putExtra("bundle", bundle);
        AudioTrimmerActivity activity = Robolectric.buildActivity(AudioTrimmerActivity.class, intent).setup().get();
        // Runs the work posted during setup, so the start text has been filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:00:01.050", ((TextView) activity.findViewById(Ids.startTimeText)).getText().toString());

        // drag the end thumb to the middle of the track
        BubbleThumbRangeSeekbar bar = activity.findViewById(Ids.rangeSeekbar);
        // On the 60000 ms track the middle of the bar maps to 30000 ms, which the end text shows
        // as 00:00:30.000.
        float middle = bar.getWidth() / 2f;
        // The drag starts on the right thumb's centre, so only the end thumb moves and the start
        // stays at 1050.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getRightThumbRect().centerX());
        touch(bar, MotionEvent.ACTION_MOVE, middle);
        touch(bar, MotionEvent.ACTION_UP, middle);
        assertEquals("00:00:30.000", ((TextView) activity.findViewById(Ids.endTimeText)).getText().toString());
        // Confirming sets RESULT_OK with both crop times in milliseconds, as long extras.
        activity.findViewById(Ids.confirmButton).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1050L, result.getLongExtra("cropStartTime", -1));
        assertEquals(30000L, result.getLongExtra("cropEndTime", -1));
        assertEquals(3, result.getIntExtra("audioPos", -1));
    }

    @Test
    public void timePickerCapsSecondsOnlyAtTheFullDuration() {
        // 01:30:10.500 long, start at 00:30:10.700: minutes and seconds equal the length's, the hour is below
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/long.mp3"), new ShadowMediaPlayer.MediaInfo(5410500, 0));
        // 5410500 ms is 1 h 30 min 10.5 s and 1810700 ms is 30 min 10.7 s, so the start's minutes
        // (30) match the length's and its hour (0) is one below.
        AudioInfo song = new AudioInfo("/music/long.mp3", "Long", 5410500);
        song.setCropStartTime(1810700);
        Bundle bundle = new Bundle();
        bundle.putParcelable("audioInfo", song);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioTrimmerActivity.class).putExtra("bundle", bundle);
        AudioTrimmerActivity activity = Robolectric.buildActivity(AudioTrimmerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView startTime = activity.findViewById(Ids.startTimeText);
        startTime.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Moving the minutes to 29 and back to 30 makes the listener see minutes equal to the
        // length's 30 while the hour is still 0.
        scroll((NumberPicker) dialog.findViewById(Ids.minutesPicker), 29);
        scroll((NumberPicker) dialog.findViewById(Ids.minutesPicker), 30);
        // Seconds 11 lie past the length's 10, yet they are kept, because the hour is below 1 and
        // so the start is still under the full duration: 00:30:11.700.
        scroll((NumberPicker) dialog.findViewById(Ids.secondsPicker), 11);
        dialog.findViewById(Ids.saveButton).performClick();

        assertEquals("00:30:11.700", startTime.getText().toString());

        // The hour scrolled up to 1 while the minute (15) is below 30 leaves seconds and millis free.
        startTime.performClick();
        dialog = ShadowDialog.getLatestDialog();
        scroll((NumberPicker) dialog.findViewById(Ids.minutesPicker), 15);
        // The minutes are lowered first, so after the hour goes to 1 the time 01:15:11.700 is
        // still below 01:30:10.500, and seconds and millis stay as they were.
        scroll((NumberPicker) dialog.findViewById(Ids.hoursPicker), 1);
        dialog.findViewById(Ids.saveButton).performClick();
        assertEquals("01:15:11.700", startTime.getText().toString());
    }
}
