/*
 * Tracks one drag selection over adapter indices and reports each change to a SelectionHandler.
 * start records the anchor and its current selected state. update sends the inclusive span between
 * the anchor and the finger, with that state. end tells the optional listener where the drag
 * stopped. ScrollController in the same package makes these calls in that order.
 */
package selection;

import java.util.Set;

/**
 * Drag selection over list indices: the item where the drag starts gives its state to every item
 * between it and the finger.
 */
public class SelectionManager {

    public enum Mode {
        Simple
    }

    public interface SelectionHandler {
        /**
         * start and end are inclusive. calledFromStart marks the call that opens a drag.
         */
        void updateSelection(int start, int end, boolean isSelected, boolean calledFromStart);

        boolean isSelected(int index);

        Set getSelection();
    }

    public interface SelectionStateListener {
        void onSelectionStarted(int index, boolean originalState);

        void onSelectionEnded(int index);
    }

    private final SelectionHandler handler;
    private SelectionStateListener stateListener;
    private Mode mode = Mode.Simple;
    private int start = -1;
    private int last = -1;
    private boolean state;

    public SelectionManager(SelectionHandler handler) {
        this.handler = handler;
    }

    public SelectionManager withStateListener(SelectionStateListener stateListener) {
        this.stateListener = stateListener;
        return this;
    }

    public SelectionManager withMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    void start(int index) {
        start = index;
        last = index;
        state = handler.isSelected(index);
        handler.updateSelection(index, index, state, true);
        if (stateListener != null) {
            stateListener.onSelectionStarted(index, state);
        }
    }

    void update(int index) {
        // Nothing happens before start, for a negative index such as the -1 of a view with no
        // adapter position, or while the finger stays over the last reported item. For anchor 5
        // and index 2 the handler gets updateSelection(2, 5, state, false).
        if (start < 0 || index < 0 || index == last) {
            return;
        }
        last = index;
        handler.updateSelection(Math.min(start, index), Math.max(start, index), state, false);
    }

    void end() {
        if (start >= 0 && stateListener != null) {
            stateListener.onSelectionEnded(last);
        }
        start = -1;
    }
}
