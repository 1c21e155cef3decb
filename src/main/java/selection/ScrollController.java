/*
 * Drives a drag selection on a RecyclerView. startSelection marks the drag active, and from then
 * on every touch is intercepted. Each touch is mapped to the adapter position under the finger for
 * the SelectionManager and is used to auto-scroll near the edges; lifting or cancelling the touch
 * ends the drag. withSelectionManager must be called before startSelection, and the orientation
 * decides which axis is measured.
 */
package selection;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * While a drag selection runs, takes the list's touches: the item under the finger extends the
 * selection, and a finger near either end of the list scrolls it.
 */
public class ScrollController implements RecyclerView.OnItemTouchListener {
    private int orientation = RecyclerView.VERTICAL;
    private SelectionManager selectionManager;
    private boolean active;

    public ScrollController withOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public ScrollController withSelectionManager(SelectionManager selectionManager) {
        this.selectionManager = selectionManager;
        return this;
    }

    public void startSelection(int index) {
        active = true;
        selectionManager.start(index);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void applyHorizontal() {
        orientation = RecyclerView.HORIZONTAL;
    }

    public void applyVertical() {
        orientation = RecyclerView.VERTICAL;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // While the drag is active the listener claims the gesture, so the rest of it goes to
        // onTouchEvent rather than to the list's own scrolling.
        return active;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null) {
            selectionManager.update(rv.getChildAdapterPosition(child));
        }
        boolean horizontal = orientation == RecyclerView.HORIZONTAL;
        int size = horizontal ? rv.getWidth() : rv.getHeight();
        float at = horizontal ? e.getX() : e.getY();
        // The edge zones are the first and last eighth of the list along its axis, and each event
        // in a zone scrolls by a thirty-second of its size. For an 800 px tall list, a finger at y
        // 60 scrolls by -25, at y 750 by +25, and anywhere from 100 to 700 not at all.
        int step = at < size / 8f ? -size / 32 : at > size * 7 / 8f ? size / 32 : 0;
        if (step != 0) {
            rv.scrollBy(horizontal ? step : 0, horizontal ? 0 : step);
        }
        if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            active = false;
            selectionManager.end();
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
