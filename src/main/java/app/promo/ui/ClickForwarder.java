package app.promo.ui;

import android.view.View;

// Click listener that forwards the event to AdLoadingLayout
public final class ClickForwarder implements View.OnClickListener {

    /**
     * Used to swallow clicks, since AdLoadingLayout.handleClick has an empty body.
     */
    @Override
    public final void onClick(View view) {
        AdLoadingLayout.handleClick(view); // call the helper
    }

}
