package listener;

/**
 * Hears a range seekbar when a dragged thumb is released.
 */
public interface RangeFinalValueListener {

    void onFinalValue(Number minValue, Number maxValue);
}
