package app.imagetext;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import selection.ScrollController;

/**
 * The RecyclerView of one list. Its size and margin are set in pixels before it is added to a
 * parent, and it reports its own size to the presenter.
 */
public class ImageTextRecyclerView extends RecyclerView {
    private final ImageTextRecyclerPresenterImpl presenter;

    public ImageTextRecyclerView(Context context, ImageTextRecyclerPresenterImpl presenter) {
        super(context);
        this.presenter = presenter;
        setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setRecyclerDimensionWidth(int width) {
        getLayoutParams().width = width;
    }

    public void setRecyclerDimensionHeight(int height) {
        getLayoutParams().height = height;
    }

    public void setRecyclerMargin(int margin) {
        ((ViewGroup.MarginLayoutParams) getLayoutParams()).setMargins(margin, margin, margin, margin);
    }

    public void addScrollController(ScrollController scrollController) {
        addOnItemTouchListener(scrollController);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted, because the presenter rebinds every item and that may not run inside a layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                presenter.onParentSizeChanged(w, h);
            }
        });
    }
}
