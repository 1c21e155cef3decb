package listener;

/**
 * Hears a single-thumb seekbar while its value changes (drag, or new value applied).
 */
public interface SeekbarChangeListener {

    void onValueChanged(Number value);
}
