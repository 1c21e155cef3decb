/*
 * Draws the range seekbar's thumbs as bubbles that pop out when pressed and then shrink back. A
 * press sets isAnimating and a show flag for that side, then animateToBubble runs a 300 ms
 * ValueAnimator that writes each frame into animatedBounds and invalidates the view. While a
 * side's flag is on, its draw overrides take their geometry from animatedBounds during the
 * animation, or from a bubble-sized rectangle centred on the thumb otherwise. With the flag off
 * they draw at the bounds passed in. A Handler clears all three flags 300 ms after the press.
 */
package com.torrolin.audioeditor.rangeBar.widgets;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;

import res.DimenIds;

public class BubbleThumbRangeSeekbar extends RangeSeekbar {

    /**
     * Each flag enables the enlarged drawing for one thumb. onThumbPressed sets one, and the
     * delayed runnable in animateToBubble clears both.
     */
    private boolean showLeftBubble, showRightBubble;

    private boolean isAnimating;
    private BubbleBounds animatedBounds;

    public BubbleThumbRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scales by the ratio of target to source size: a 40×40 bitmap scaled to 60×30 gives sx 1.5
     * and sy 0.75. A new bitmap is made on every call, and the bitmap draw methods call it on
     * every frame while a bubble shows.
     */
    private Bitmap scaleBitmap(int scaleWidth, int scaleHeight, Bitmap curBitmap) {
        float width = curBitmap.getWidth();
        float height = curBitmap.getHeight();

        Matrix m = new Matrix();
        float sx = (float) scaleWidth / width;
        float sy = (float) scaleHeight / height;
        m.postScale(sx, sy);

        Bitmap bmp = Bitmap.createBitmap(curBitmap, 0, 0, (int) width, (int) height, m, true);
        return bmp;

    }

    @Override
    protected void initBubbleState() {
        animatedBounds = new BubbleBounds();
        super.initBubbleState();
    }

    /**
     * getDimension returns these sizes in pixels.
     */
    protected float getBubbleHeight() {
        return getResources().getDimension(DimenIds.bubbleHeight);
    }

    protected float getBubbleWith() {
        return getResources().getDimension(DimenIds.bubbleWidth);
    }

    @Override
    protected void drawLeftBubble(Canvas canvas, Paint paint, RectF bubbleBounds) {

        if (showLeftBubble) {
            if (!isAnimating) {
                // The bounds are widened around the thumb's centre. With bubble width 60 and thumb
                // width 20, left moves back by 30 − 10 = 20, so a thumb starting at 100 gives a
                // bubble from 80 to 140, both centred on 110. Top and bottom grow outward from the
                // left thumb's rectangle by the same kind of half-difference in height.
                bubbleBounds.left -= (getBubbleWith() / 2) - (getThumbWidth() / 2);
                bubbleBounds.right = bubbleBounds.left + getBubbleWith();
                bubbleBounds.top = getLeftThumbRect().top - ((getBubbleHeight() / 2) - (getThumbHeight() / 2));
                bubbleBounds.bottom = getLeftThumbRect().bottom + ((getBubbleHeight() / 2) - (getThumbHeight() / 2));
            } else {
                bubbleBounds.left = animatedBounds.left;
                bubbleBounds.right = animatedBounds.right;
                bubbleBounds.top = animatedBounds.top;
                bubbleBounds.bottom = animatedBounds.bottom;
            }
            canvas.drawOval(bubbleBounds, paint);
        } else {
            canvas.drawOval(bubbleBounds, paint);
        }

    }

    @Override
    protected void drawLeftBubbleBitmap(Canvas canvas, Paint paint, RectF bubbleBounds, Bitmap bitmap) {

        if (showLeftBubble) {
            Bitmap drawBitmap;
            if (!isAnimating) {
                // drawBitmap places the image by its top-left corner only, so only top and left
                // change. The size comes from scaling the bitmap.
                drawBitmap = scaleBitmap((int) getBubbleWith(), (int) getBubbleHeight(), bitmap);
                bubbleBounds.top = getLeftThumbRect().top - ((getBubbleHeight() / 2) - (getThumbHeight() / 2));
                bubbleBounds.left -= (getBubbleWith() / 2) - (getThumbWidth() / 2);
            } else {
                // The animated width and height are cast to int before scaling, so 37.8 becomes
                // 37.
                drawBitmap = scaleBitmap((int) animatedBounds.width, (int) animatedBounds.height, bitmap);
                bubbleBounds.top = animatedBounds.top;
                bubbleBounds.left = animatedBounds.left;
            }
            canvas.drawBitmap(drawBitmap, bubbleBounds.left, bubbleBounds.top, paint);
        } else {
            canvas.drawBitmap(bitmap, bubbleBounds.left, bubbleBounds.top, paint);
        }

    }

    @Override
    protected void drawRightBubble(Canvas canvas, Paint paint, RectF bubbleBounds) {
        // Same steps as drawLeftBubble, anchored on the right thumb's rectangle.
        if (showRightBubble) {
            if (!isAnimating) {
                bubbleBounds.left -= (getBubbleWith() / 2) - (getThumbWidth() / 2);
                bubbleBounds.right = bubbleBounds.left + getBubbleWith();
                bubbleBounds.top = getRightThumbRect().top - ((getBubbleHeight() / 2) - (getThumbHeight() / 2));
                bubbleBounds.bottom = getRightThumbRect().bottom + ((getBubbleHeight() / 2) - (getThumbHeight() / 2));
            } else {
                bubbleBounds.left = animatedBounds.left;
                bubbleBounds.right = animatedBounds.right;
                bubbleBounds.top = animatedBounds.top;
                bubbleBounds.bottom = animatedBounds.bottom;
            }
            canvas.drawOval(bubbleBounds, paint);
        } else {
            canvas.drawOval(bubbleBounds, paint);
        }
    }

    @Override
    protected void drawRightBubbleBitmap(Canvas canvas, Paint paint, RectF bubbleBounds, Bitmap bitmap) {

        if (showRightBubble) {
            Bitmap drawBitmap;
            if (!isAnimating) {
                drawBitmap = scaleBitmap((int) getBubbleWith(), (int) getBubbleHeight(), bitmap);
                bubbleBounds.top = getRightThumbRect().top - ((getBubbleHeight() / 2) - (getThumbHeight() / 2));
                bubbleBounds.left -= (getBubbleWith() / 2) - (getThumbWidth() / 2);
            } else {
                drawBitmap = scaleBitmap((int) animatedBounds.width, (int) animatedBounds.height, bitmap);
                bubbleBounds.top = animatedBounds.top;
                bubbleBounds.left = animatedBounds.left;
            }
            canvas.drawBitmap(drawBitmap, bubbleBounds.left, bubbleBounds.top, paint);
        } else {
            canvas.drawBitmap(bitmap, bubbleBounds.left, bubbleBounds.top, paint);
        }

    }

    @Override
    protected void onThumbPressed(float x, float y) {
        super.onThumbPressed(x, y);
        // Any pressed thumb other than MIN is treated as the right one.
        isAnimating = true;
        if(Thumb.MIN.equals(getPressedThumb())) {
            showLeftBubble = true;
            animateToBubble(Thumb.MIN);
        } else {
            showRightBubble = true;
            animateToBubble(Thumb.MAX);
        }
    }


    // animates the pressed thumb's bubble bounds back to the thumb size
    protected void animateToBubble(final Thumb thumb) {
        final RectF thumbBounds = new RectF();
        RectF thumbRect;
        if(Thumb.MIN.equals(thumb)) {
            thumbRect = getLeftThumbRect();
        } else {
            thumbRect = getRightThumbRect();
        }
        // The end rectangle is thumb-sized and sits right of the thumb's left edge by half the
        // width difference. Thumb left 100, bubble width 60 and thumb width 20 give left 120 and
        // right 140. Vertically it always ends at 0 to the thumb height.
        thumbBounds.left = thumbRect.left + ((getBubbleWith() / 2) - (getThumbWidth() / 2));
        thumbBounds.right = thumbBounds.left + getThumbWidth();
        thumbBounds.top = 0;
        thumbBounds.bottom = getThumbHeight();

        PropertyValuesHolder leftValueHolder = PropertyValuesHolder.ofFloat("left", thumbRect.left, thumbBounds.left);
        PropertyValuesHolder rightValueHolder = PropertyValuesHolder.ofFloat("right", thumbRect.right, thumbBounds.right);
        PropertyValuesHolder topValueHolder = PropertyValuesHolder.ofFloat("top", thumbRect.top, thumbBounds.top);
        PropertyValuesHolder bottomValueHolder = PropertyValuesHolder.ofFloat("bottom", thumbRect.bottom, thumbBounds.bottom);
        // The bitmap draws scale to width and height, and the oval draws use the four edges.
        PropertyValuesHolder widthValueHolder = PropertyValuesHolder.ofFloat("width", getBubbleWith(), getThumbWidth());
        PropertyValuesHolder heightValueHolder = PropertyValuesHolder.ofFloat("height", getBubbleHeight(), getThumbHeight());

        ValueAnimator animateToThumb = ValueAnimator.ofPropertyValuesHolder(leftValueHolder, rightValueHolder, topValueHolder, bottomValueHolder, widthValueHolder, heightValueHolder);
        animateToThumb.setDuration(300);
        // With a tension of 3 the values pass their end point and settle back, so the bubble
        // briefly gets smaller than the thumb.
        animateToThumb.setInterpolator(new OvershootInterpolator(3f));
        animateToThumb.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedBounds.left = (Float) animation.getAnimatedValue("left");
                animatedBounds.right = (Float) animation.getAnimatedValue("right");
                animatedBounds.top = (Float) animation.getAnimatedValue("top");
                animatedBounds.bottom = (Float) animation.getAnimatedValue("bottom");
                animatedBounds.width = (Float) animation.getAnimatedValue("width");
                animatedBounds.height = (Float) animation.getAnimatedValue("height");

                BubbleThumbRangeSeekbar.this.invalidate();
            }
        });
        animateToThumb.start();

        // This delay matches setDuration(300), and it is the only thing that ends the animated
        // drawing. Change both together, or the flags fall out of step with the animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isAnimating = false;
                showLeftBubble = false;
                showRightBubble = false;
            }
        }, 300);
    }

    /**
     * Mutable holder shared by the animator listener and the draw methods. Unlike RectF it also
     * holds width and height, which the bitmap draws use as their scale target.
     */
    private class BubbleBounds {
        public float left;
        public float right;
        public float top;
        public float bottom;
        public float width;
        public float height;
    }

}
