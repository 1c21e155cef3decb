/*
 * Routes a click on the discount dialog's close button to PremiumScreenView.
 */
package app.premium.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * Close button of the discount offer dialog.
 */
class ExitCancelClickListener implements View.OnClickListener {
    private final PremiumScreenView screen;
    private final AlertDialog dialog;

    ExitCancelClickListener(PremiumScreenView screen, AlertDialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Passes the dialog and the clicked view on; what closing does is decided there.
        PremiumScreenView.onCancelExitClick(screen, dialog, v);
    }
}
