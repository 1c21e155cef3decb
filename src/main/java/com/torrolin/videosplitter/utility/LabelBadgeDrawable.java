package com.torrolin.videosplitter.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import app.media.DeviceInfo;

public class LabelBadgeDrawable extends Drawable {
    private final String label;
    private final Paint textPaint;
    private final Paint borderPaint;
    private final float labelPadding;
    /**
     * Both values are in pixels, not dp.
     */
    private final float cornerRadius = 5f; // Rounded corners radius
    private final float strokeWidth = 1.5f; // Border stroke width

    public LabelBadgeDrawable(Context context, String label) {
        this.label = label;

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DeviceInfo.dpToPx(context, 5));
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        labelPadding = DeviceInfo.dpToPx(context, 6);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();

        // The stroke is inset by half its width so the whole outline stays inside the bounds.
        float left = bounds.left + strokeWidth / 2;
        float top = bounds.top + strokeWidth / 2;
        float right = bounds.right - strokeWidth / 2;
        float bottom = bounds.bottom - strokeWidth / 2;

        float textWidth = textPaint.measureText(label);
        // Right-aligns the label, leaving labelPadding between its end and the right edge.
        float labelX = right - textWidth - labelPadding;

        float gap = 5f; // Horizontal gap between label and border
        float labelDrawY = top - 4f; // moves the label above the border

        // Gap in the top border for the label
        float gapStartX = labelX - gap;
        float gapEndX = labelX + textWidth + gap;

        // Push text visually above the line
        float textBaselineY = labelDrawY - textPaint.getFontMetrics().ascent;

        // Path for rounded rectangle with gap
        Path path = new Path();

        // Start from top-left corner
        path.moveTo(left + cornerRadius, top);

        // Draw line only if there's space before the gap
        if (gapStartX > left + cornerRadius) {
            path.lineTo(gapStartX, top); // stop before label
        }

        // Move to end of the label gap
        path.moveTo(gapEndX, top);

        // Continue line to top-right corner
        path.lineTo(right - cornerRadius, top);
        path.arcTo(new RectF(right - cornerRadius * 2, top, right, top + cornerRadius * 2), -90, 90);

        // Right edge
        path.lineTo(right, bottom - cornerRadius);
        path.arcTo(new RectF(right - cornerRadius * 2, bottom - cornerRadius * 2, right, bottom), 0, 90);

        // Bottom edge
        path.lineTo(left + cornerRadius, bottom);
        path.arcTo(new RectF(left, bottom - cornerRadius * 2, left + cornerRadius * 2, bottom), 90, 90);

        // Left edge
        path.lineTo(left, top + cornerRadius);
        // The last arc ends at (left + cornerRadius, top), where the path started.
        path.arcTo(new RectF(left, top, left + cornerRadius * 2, top + cornerRadius * 2), 180, 90);

        // Draw the path with gap
        canvas.drawPath(path, borderPaint);

        // Draw text above the line
        canvas.drawText(label, labelX, textBaselineY, textPaint);
    }

    @Override public void setAlpha(int alpha) {
        borderPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override public void setColorFilter(ColorFilter colorFilter) {
        borderPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    /**
     * Only an outline and text are drawn, so most pixels stay transparent.
     */
    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
