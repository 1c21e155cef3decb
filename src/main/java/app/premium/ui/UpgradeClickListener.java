/*
 * Forwards each tap to the static PremiumScreenView.onUpgradeClick with the screen given at
 * construction and the tapped view.
 */
package app.premium.ui;

import android.view.View;

/**
 * Buys the selected plan.
 */
class UpgradeClickListener implements View.OnClickListener {
    private final PremiumScreenView screen;

    UpgradeClickListener(PremiumScreenView screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        PremiumScreenView.onUpgradeClick(screen, v);
    }
}
