/*
 * Lets a RecyclerView reorder its items by dragging in any direction and forwards every move to
 * the adapter; swiping is turned off.
 */
package selection;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.imagetext.ImageTextAdapter;

/**
 * Long press and drag moves an item; no swipe.
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {
    private final ImageTextAdapter adapter;

    public ItemDragCallback(ImageTextAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The drag flags cover all four directions, which also lets items in a grid move sideways;
        // the swipe flags are 0.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
        // Moves the item in the adapter at once and returns true, which tells ItemTouchHelper the
        // move took place so it keeps tracking the dragged view at its new position.
        adapter.moveItem(from.getAdapterPosition(), to.getAdapterPosition());
        return true;
    }

    /**
     * Never reached, since the swipe flags are 0.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
