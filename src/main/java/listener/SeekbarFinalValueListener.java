package listener;

/**
 * Hears a single-thumb seekbar when its thumb is released.
 */
public interface SeekbarFinalValueListener {

    void onFinalValue(Number value);
}
