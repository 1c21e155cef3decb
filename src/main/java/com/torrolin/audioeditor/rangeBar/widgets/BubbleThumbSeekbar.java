/*
 * Draws a grey track, a blue fill up to the thumb and a round thumb, and turns drags into whole
 * values in [0, maxValue] snapped to the step. A drag must start on the thumb. Each move calls
 * select, which clamps the value, places the thumb, redraws and reports to the change listener.
 * Lifting the finger reports the final value.
 */
package com.torrolin.audioeditor.rangeBar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import listener.SeekbarChangeListener;
import listener.SeekbarFinalValueListener;

/**
 * A seekbar with one round thumb that selects a whole value from 0 to a maximum. The setters store
 * values; apply() applies them. The track is inset by half a thumb on each side, as in RangeSeekbar.
 */
public class BubbleThumbSeekbar extends View {

    private static final int TRACK_COLOR = Color.LTGRAY;
    private static final int VALUE_COLOR = 0xFF1E88E5;
    private static final int THUMB_COLOR = 0xFF0D47A1;
    private static final int PRESSED_THUMB_COLOR = 0xFFFB8C00;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumbRect = new RectF();
    /**
     * 24 dp in pixels, for example 72 px at density 3.0. It is both the thumb's diameter and the
     * view's minimum height.
     */
    private final float thumbSize;
    private float barHeight;

    private long maxValue = 100;
    private long step = 1;
    /**
     * Kept as a double until apply rounds it, so setStartValue alone changes nothing on screen.
     */
    private double startValue;
    private long selectedValue;

    private SeekbarChangeListener changeListener;
    private SeekbarFinalValueListener finalValueListener;

    public BubbleThumbSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbSize = 24 * getResources().getDisplayMetrics().density;
        barHeight = thumbSize / 4;
    }

    /** Sets the bar's thickness in pixels. */
    public void setBarHeight(float height) {
        barHeight = height;
    }

    /** Sets the step: dragged values are multiples of it. */
    public void setStep(int step) {
        // A step below 1 becomes 1, which also keeps the drag formula from dividing by zero.
        this.step = Math.max(1, step);
    }

    /** Sets the maximum value; the minimum is 0. */
    public void setMaxValue(double max) {
        // Rounded to a whole value and floored at 0; for example, 99.6 becomes 100. The thumb
        // moves only on the next select or resize.
        maxValue = Math.max(0, Math.round(max));
    }

    /** Sets the selected value, taken by apply(). */
    public void setStartValue(double value) {
        startValue = value;
    }

    /**
     * Applies the stored value, kept within [0, max]. Moves the thumb, redraws and tells the change
     * listener.
     */
    public void apply() {
        select(Math.round(startValue));
    }

    public Number getSelectedMinValue() {
        return selectedValue;
    }

    public void setOnSeekbarChangeListener(SeekbarChangeListener listener) {
        changeListener = listener;
    }

    public void setOnSeekbarFinalValueListener(SeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) Math.max(thumbSize, barHeight), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The thumb's pixel position depends on the width, so it is recomputed whenever the view
        // is resized.
        placeThumb();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = thumbSize / 2;
        paint.setColor(TRACK_COLOR);
        canvas.drawRect(thumbSize / 2, centerY - barHeight / 2, getWidth() - thumbSize / 2, centerY + barHeight / 2, paint);
        paint.setColor(VALUE_COLOR);
        canvas.drawRect(thumbSize / 2, centerY - barHeight / 2, thumbRect.centerX(), centerY + barHeight / 2, paint);
        paint.setColor(isPressed() ? PRESSED_THUMB_COLOR : THUMB_COLOR);
        canvas.drawOval(thumbRect, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that misses the thumb horizontally returns false, so the view gets no
                // more events from that gesture.
                if (x < thumbRect.left || x > thumbRect.right) {
                    return false;
                }
                setPressed(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isPressed()) {
                    // Maps x to a value and snaps it to a multiple of the step. Example: width
                    // 472, thumb 72, max 100, step 5, x 200 gives 164/400*100 = 41; 41/5 = 8.2
                    // rounds to 8, and 8*5 = 40.
                    select(Math.round((x - thumbSize / 2) / trackWidth() * maxValue / step) * step);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isPressed()) {
                    setPressed(false);
                    invalidate();
                    if (finalValueListener != null) {
                        // Only a gesture that began on the thumb reports a final value, and a
                        // cancelled one reports it too.
                        finalValueListener.onFinalValue(selectedValue);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void select(long value) {
        selectedValue = Math.max(0, Math.min(value, maxValue));
        placeThumb();
        invalidate();
        if (changeListener != null) {
            changeListener.onValueChanged(selectedValue);
        }
    }

    private void placeThumb() {
        // Math.max avoids dividing by zero when maxValue is 0, which pins the thumb at the left.
        // Example: value 25 of 100 on a 400 px track puts the left edge at 100 px.
        float left = trackWidth() * selectedValue / Math.max(1, maxValue);
        thumbRect.set(left, 0, left + thumbSize, thumbSize);
    }

    private float trackWidth() {
        // This is 0 before layout, so the thumb sits at the left until onSizeChanged runs.
        return Math.max(0, getWidth() - thumbSize);
    }
}
