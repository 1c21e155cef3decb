package com.torrolin.audioeditor.rangeBar.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import listener.RangeChangeListener;
import listener.RangeFinalValueListener;

/**
 * A seekbar with two thumbs that select a range of whole values from 0 to a maximum (here
 * milliseconds of a clip). The setters store values; apply() applies them. The track runs between the
 * thumb centres at both ends, so it is inset by half a thumb on each side (getBarPadding()).
 */
public class RangeSeekbar extends View {

    public enum Thumb { MIN, MAX }

    private static final int TRACK_COLOR = Color.LTGRAY;
    private static final int RANGE_COLOR = 0xFF1E88E5;
    private static final int THUMB_COLOR = 0xFF0D47A1;
    private static final int PRESSED_THUMB_COLOR = 0xFFFB8C00;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF drawBounds = new RectF();
    private final float thumbSize;
    private float barHeight;
    private int cornerRadius;

    private long maxValue = 100;
    private long step = 1;
    private long gap;
    private double minStartValue, maxStartValue;
    private long selectedMin, selectedMax;

    private RectF leftThumbRect, rightThumbRect;
    private Thumb pressedThumb;
    private RangeChangeListener changeListener;
    private RangeFinalValueListener finalValueListener;

    public RangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbSize = 24 * getResources().getDisplayMetrics().density;
        barHeight = thumbSize / 4;
        initBubbleState();
    }

    /**
     * Creates the thumb bounds. Subclasses set up their own thumb drawing state around it.
     */
    protected void initBubbleState() {
        leftThumbRect = new RectF();
        rightThumbRect = new RectF();
    }

    /** Sets the bar's thickness in pixels. */
    public void setBarHeight(float height) {
        barHeight = height;
    }

    /** Sets the step: dragged values are multiples of it. */
    public void setStep(int step) {
        this.step = Math.max(1, step);
    }

    /** Sets the maximum value, like setMaxValue; callers re-apply it with every update. */
    public void updateMaxValue(double max) {
        setMaxValue(max);
    }

    /** Sets the smallest distance a drag leaves between the two values. */
    public void setGap(double gap) {
        this.gap = Math.round(gap);
    }

    /** Sets the selected maximum (range end), taken by apply(). */
    public void setMaxStartValue(double value) {
        maxStartValue = value;
    }

    /** Sets the maximum value; the minimum is 0. */
    public void setMaxValue(double max) {
        maxValue = Math.max(0, Math.round(max));
    }

    /** Sets the selected minimum (range start), taken by apply(). */
    public void setMinStartValue(double value) {
        minStartValue = value;
    }

    /** Sets the corner radius of the bar in pixels. */
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
    }

    /**
     * Applies the stored values: the start is kept within [0, max] and the end within
     * [start, max]. Moves the thumbs, redraws and tells the change listener.
     */
    public void apply() {
        selectedMin = clamp(Math.round(minStartValue), 0, maxValue);
        selectedMax = clamp(Math.round(maxStartValue), selectedMin, maxValue);
        updateThumbs();
    }

    public Number getSelectedMinValue() {
        return selectedMin;
    }

    public Number getSelectedMaxValue() {
        return selectedMax;
    }

    public float getThumbWidth() {
        return thumbSize;
    }

    public float getThumbHeight() {
        return thumbSize;
    }

    public float getBarPadding() {
        return thumbSize / 2;
    }

    public RectF getLeftThumbRect() {
        return leftThumbRect;
    }

    public RectF getRightThumbRect() {
        return rightThumbRect;
    }

    /** The thumb being dragged, or null. */
    public Thumb getPressedThumb() {
        return pressedThumb;
    }

    public void setOnRangeSeekbarChangeListener(RangeChangeListener listener) {
        changeListener = listener;
    }

    public void setOnRangeSeekbarFinalValueListener(RangeFinalValueListener listener) {
        finalValueListener = listener;
    }

    /** Called when a drag starts on a thumb; getPressedThumb() tells which. */
    protected void onThumbPressed(float x, float y) {
        invalidate();
    }

    protected void drawLeftBubble(Canvas canvas, Paint paint, RectF bubbleBounds) {
        canvas.drawOval(bubbleBounds, paint);
    }

    protected void drawRightBubble(Canvas canvas, Paint paint, RectF bubbleBounds) {
        canvas.drawOval(bubbleBounds, paint);
    }

    /** For thumbs drawn from a bitmap; this bar draws plain round thumbs. */
    protected void drawLeftBubbleBitmap(Canvas canvas, Paint paint, RectF bubbleBounds, Bitmap bitmap) {
        canvas.drawBitmap(bitmap, bubbleBounds.left, bubbleBounds.top, paint);
    }

    protected void drawRightBubbleBitmap(Canvas canvas, Paint paint, RectF bubbleBounds, Bitmap bitmap) {
        canvas.drawBitmap(bitmap, bubbleBounds.left, bubbleBounds.top, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) Math.max(thumbSize, barHeight), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeThumbs();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = thumbSize / 2;
        paint.setColor(TRACK_COLOR);
        drawBounds.set(getBarPadding(), centerY - barHeight / 2, getWidth() - getBarPadding(), centerY + barHeight / 2);
        canvas.drawRoundRect(drawBounds, cornerRadius, cornerRadius, paint);
        paint.setColor(RANGE_COLOR);
        drawBounds.left = leftThumbRect.centerX();
        drawBounds.right = rightThumbRect.centerX();
        canvas.drawRect(drawBounds, paint);

        paint.setColor(pressedThumb == Thumb.MIN ? PRESSED_THUMB_COLOR : THUMB_COLOR);
        drawBounds.set(leftThumbRect);
        drawLeftBubble(canvas, paint, drawBounds);
        paint.setColor(pressedThumb == Thumb.MAX ? PRESSED_THUMB_COLOR : THUMB_COLOR);
        drawBounds.set(rightThumbRect);
        drawRightBubble(canvas, paint, drawBounds);

        if (changeListener != null) {
            changeListener.onThumbsMoved(leftThumbRect, rightThumbRect);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = thumbAt(x);
                if (pressedThumb == null) {
                    return false;
                }
                setPressed(true);
                onThumbPressed(x, event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    long value = Math.round((x - getBarPadding()) / trackWidth() * maxValue / step) * step;
                    if (pressedThumb == Thumb.MIN) {
                        selectedMin = Math.max(0, Math.min(value, selectedMax - gap));
                    } else {
                        selectedMax = Math.min(maxValue, Math.max(value, selectedMin + gap));
                    }
                    updateThumbs();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != null) {
                    pressedThumb = null;
                    setPressed(false);
                    invalidate();
                    if (finalValueListener != null) {
                        finalValueListener.onFinalValue(selectedMin, selectedMax);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * The thumb under x. Where both thumbs lie there, the one that can still move is taken: MIN on
     * the right half of the bar, MAX on the left half.
     */
    private Thumb thumbAt(float x) {
        boolean onMin = x >= leftThumbRect.left && x <= leftThumbRect.right;
        boolean onMax = x >= rightThumbRect.left && x <= rightThumbRect.right;
        if (onMin && onMax) {
            return x > getWidth() / 2f ? Thumb.MIN : Thumb.MAX;
        }
        return onMin ? Thumb.MIN : onMax ? Thumb.MAX : null;
    }

    private void updateThumbs() {
        placeThumbs();
        invalidate();
        if (changeListener != null) {
            changeListener.onRangeChanged(selectedMin, selectedMax, leftThumbRect, rightThumbRect);
        }
    }

    private void placeThumbs() {
        float left = trackWidth() * selectedMin / Math.max(1, maxValue);
        float right = trackWidth() * selectedMax / Math.max(1, maxValue);
        leftThumbRect.set(left, 0, left + thumbSize, thumbSize);
        rightThumbRect.set(right, 0, right + thumbSize, thumbSize);
    }

    private float trackWidth() {
        return Math.max(0, getWidth() - 2 * getBarPadding());
    }

    private static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
