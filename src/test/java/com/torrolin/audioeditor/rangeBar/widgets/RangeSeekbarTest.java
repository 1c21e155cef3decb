/*
 * Robolectric tests of BubbleThumbRangeSeekbar and BubbleThumbSeekbar without any window or layout
 * pass. Each bar is laid out directly at 1000x100 px, and its listeners append "change" and
 * "final" lines to events. Synthetic MotionEvents at computed x positions move the thumbs. The
 * tests check the selected values, the thumb rects and the exact order of the listener calls.
 */
package com.torrolin.audioeditor.rangeBar.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import listener.RangeChangeListener;
import listener.RangeFinalValueListener;
import listener.SeekbarChangeListener;
import listener.SeekbarFinalValueListener;

@RunWith(RobolectricTestRunner.class)
public class RangeSeekbarTest {

    /**
     * JUnit creates a new test instance per test, so the log starts empty in each test.
     */
    private final List<String> events = new ArrayList<>();

    /** A 1000 px wide range bar over [0, max], reporting to events. */
    private BubbleThumbRangeSeekbar rangeBar(long max) {
        BubbleThumbRangeSeekbar bar = new BubbleThumbRangeSeekbar(RuntimeEnvironment.getApplication(), null);
        // Calling layout directly gives the bar its 1000 px width, from which thumb positions are
        // computed.
        bar.layout(0, 0, 1000, 100);
        bar.setOnRangeSeekbarChangeListener(new RangeChangeListener() {
            @Override
            public void onRangeChanged(Number minValue, Number maxValue, RectF leftThumb, RectF rightThumb) {
                events.add("change " + minValue + "-" + maxValue);
            }

            @Override
            public void onThumbsMoved(RectF leftThumb, RectF rightThumb) {
            }
        });
        bar.setOnRangeSeekbarFinalValueListener(new RangeFinalValueListener() {
            @Override
            public void onFinalValue(Number minValue, Number maxValue) {
                events.add("final " + minValue + "-" + maxValue);
            }
        });
        bar.setMaxValue(max);
        return bar;
    }

    static void touch(View view, int action, float x) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    /** x on the track where the given share of the range lies. */
    static float at(View bar, float padding, double share) {
        // Maps a share of the range to an x on the track between the paddings; for example,
        // padding 20 and share 0.5 give 20 + (1000 - 40) * 0.5 = 500.
        return (float) (padding + (bar.getWidth() - 2 * padding) * share);
    }

    @Test
    public void applyKeepsTheSelectionWithinTheBounds() {
        BubbleThumbRangeSeekbar bar = rangeBar(10000);
        // Both start values lie outside [0, 10000].
        bar.setMinStartValue(-500);
        bar.setMaxStartValue(20000);
        // apply clamps -500 to 0 and 20000 to 10000, so the thumbs sit at the bar's two ends.
        bar.apply();
        assertEquals(0L, bar.getSelectedMinValue());
        assertEquals(10000L, bar.getSelectedMaxValue());
        assertEquals(0f, bar.getLeftThumbRect().left, 0.01f);
        assertEquals(1000f, bar.getRightThumbRect().right, 0.01f);

        // The min start is above the max start; apply then reports 8000-8000, the max being raised
        // to the min.
        bar.setMinStartValue(8000);
        bar.setMaxStartValue(3000);
        bar.apply();
        assertEquals(8000L, bar.getSelectedMaxValue());
        // Each apply produced exactly one change event.
        assertEquals("[change 0-10000, change 8000-8000]", events.toString());
    }

    @Test
    public void draggingMovesOneThumbInStepsAndKeepsTheGap() {
        BubbleThumbRangeSeekbar bar = rangeBar(10000);
        // Dragged values snap to multiples of 500.
        bar.setStep(500);
        // The thumbs must stay at least 100 apart.
        bar.setGap(100);
        bar.setMinStartValue(0);
        bar.setMaxStartValue(10000);
        bar.apply();
        events.clear();

        // x 500 lies between the two thumbs, so no thumb is hit and the event is not consumed.
        assertFalse(bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 10, 0)));
        touch(bar, MotionEvent.ACTION_DOWN, bar.getLeftThumbRect().centerX());
        assertEquals(RangeSeekbar.Thumb.MIN, bar.getPressedThumb());
        // 0.26 of 10000 is 2600, which the 500 step snaps to 2500.
        touch(bar, MotionEvent.ACTION_MOVE, at(bar, bar.getBarPadding(), 0.26));
        // Near the right end the min thumb would reach the max; the result, 9900, is 10000 minus
        // the 100 gap, so the gap wins over the step (9900 is not a multiple of 500).
        touch(bar, MotionEvent.ACTION_MOVE, 990);
        // ACTION_UP releases the thumb and emits the single final event.
        touch(bar, MotionEvent.ACTION_UP, 990);

        assertNull(bar.getPressedThumb());
        assertFalse(bar.isPressed());
        assertEquals("[change 2500-10000, change 9900-10000, final 9900-10000]", events.toString());
    }

    @Test
    public void pressingAThumbDrawsItsBubble() {
        final BubbleThumbRangeSeekbar bar = rangeBar(10000);
        bar.setMinStartValue(0);
        bar.setMaxStartValue(10000);
        bar.apply();
        // A copy, so the resting position stays fixed even if the bar changes its own rect.
        RectF thumb = new RectF(bar.getLeftThumbRect());
        touch(bar, MotionEvent.ACTION_DOWN, thumb.centerX());

        // draw halfway through the 300 ms press animation
        final List<RectF> ovals = new ArrayList<>();
        // The draw is posted 150 ms ahead; idleFor below advances the main looper clock to run it
        // halfway through the press animation.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                bar.onDraw(new Canvas() {
                    @Override
                    public void drawOval(RectF oval, Paint paint) {
                        ovals.add(new RectF(oval));
                    }
                });
            }
        }, 150);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // The first oval drawn is the bubble, and its left edge must already be right of the
        // thumb's resting left edge.
        assertTrue("bubble still at " + ovals.get(0), ovals.get(0).left > thumb.left);
    }

    @Test
    public void singleBarClampsAndReportsItsValue() {
        BubbleThumbSeekbar bar = new BubbleThumbSeekbar(RuntimeEnvironment.getApplication(), null);
        bar.layout(0, 0, 1000, 100);
        bar.setOnSeekbarChangeListener(new SeekbarChangeListener() {
            @Override
            public void onValueChanged(Number value) {
                events.add("change " + value);
            }
        });
        bar.setOnSeekbarFinalValueListener(new SeekbarFinalValueListener() {
            @Override
            public void onFinalValue(Number value) {
                events.add("final " + value);
            }
        });
        bar.setMaxValue(60000);
        // 70000 exceeds the 60000 max, so apply clamps it and reports "change 60000".
        bar.setStartValue(70000);
        bar.apply();

        // 12 dp in px; the thumb at the max value is taken to be centred this far from the right
        // edge.
        float padding = 12 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // The touch starts on the thumb sitting at 60000.
        touch(bar, MotionEvent.ACTION_DOWN, 1000 - padding);
        // The middle of the track is half of 60000, that is 30000.
        touch(bar, MotionEvent.ACTION_MOVE, at(bar, padding, 0.5));
        touch(bar, MotionEvent.ACTION_UP, at(bar, padding, 0.5));

        assertEquals(30000L, bar.getSelectedMinValue());
        // For a single bar, getSelectedMinValue is the one selected value.
        assertEquals("[change 60000, change 30000, final 30000]", events.toString());
    }
}
