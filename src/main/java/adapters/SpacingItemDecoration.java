/*
 * Adds spacePx before every item except the first, on the left in a horizontal list and on the top
 * otherwise.
 */
package adapters;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the given gap between neighbouring items of a horizontal or vertical list.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacePx;
    private final int orientation;

    public SpacingItemDecoration(int spacePx, int orientation) {
        this.spacePx = spacePx;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // The first item gets no offset, so n items get n−1 gaps. For example, three items with
        // spacePx 8 take 16 px of gaps.
        if (parent.getChildAdapterPosition(view) == 0) {
            return;
        }
        // Any orientation value other than HORIZONTAL is treated as vertical.
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.left = spacePx;
        } else {
            outRect.top = spacePx;
        }
    }
}
