/*
 * Routes a click on the discount dialog's confirm button to PremiumScreenView.
 */
package app.premium.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * Confirm button of the discount offer dialog.
 */
class ExitConfirmClickListener implements View.OnClickListener {
    private final PremiumScreenView screen;
    private final AlertDialog dialog;

    ExitConfirmClickListener(PremiumScreenView screen, AlertDialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Passes the dialog and the clicked view on; what confirming does is decided there.
        PremiumScreenView.onConfirmExitClick(screen, dialog, v);
    }
}
