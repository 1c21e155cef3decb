package listener;

import android.graphics.RectF;

/**
 * Hears a range seekbar while its selection changes.
 */
public interface RangeChangeListener {

    /**
     * The selection changed, while a thumb is dragged or when new values are applied.
     */
    void onRangeChanged(Number minValue, Number maxValue, RectF leftThumb, RectF rightThumb);

    /**
     * The thumbs were drawn at these bounds (on every redraw of the bar).
     */
    void onThumbsMoved(RectF leftThumb, RectF rightThumb);
}
