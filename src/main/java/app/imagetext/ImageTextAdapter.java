/*
 * Adapts the presenter to RecyclerView: every callback, and a move request, goes straight to the
 * presenter, which creates, binds and counts the holders.
 */
package app.imagetext;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Hands every adapter call to the presenter that holds the items.
 */
public class ImageTextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Sole state; it owns the items, so every answer below comes from it.
     */
    private final ImageTextRecyclerPresenterImpl presenter;

    public ImageTextAdapter(Context context, ImageTextRecyclerPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The presenter both picks and builds the holder for each view type.
        return presenter.createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        presenter.bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // RecyclerView trusts this count for positions, so it must always match the presenter's
        // data.
        return presenter.getItemCount();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        presenter.onViewAttached(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Counterpart of onViewAttached above; detachment reaches the presenter as detachItemView.
        presenter.detachItemView(holder);
    }

    /**
     * Not a RecyclerView callback; no notify call is made here, so any change notice RecyclerView
     * needs must come from the presenter.
     */
    public void moveItem(int fromPosition, int toPosition) {
        presenter.moveItem(fromPosition, toPosition);
    }
}
