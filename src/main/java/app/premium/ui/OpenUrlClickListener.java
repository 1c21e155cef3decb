/*
 * Forwards each tap to the static PremiumScreenView.onTermsClick, passing the screen and context
 * captured when the listener was built, plus the tapped view.
 */
package app.premium.ui;

import android.content.Context;
import android.view.View;

/**
 * Opens the terms of use.
 */
class OpenUrlClickListener implements View.OnClickListener {
    private final PremiumScreenView screen;
    private final Context context;

    OpenUrlClickListener(PremiumScreenView screen, Context context) {
        this.screen = screen;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        PremiumScreenView.onTermsClick(screen, context, v);
    }
}
