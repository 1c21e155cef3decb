/*
 * Forwards each tap to the static PremiumScreenView.onYearlyPlanClick with the screen given at
 * construction and the tapped view.
 */
package app.premium.ui;

import android.view.View;

/**
 * Selects the yearly plan.
 */
class YearlyRadioClickListener implements View.OnClickListener {
    private final PremiumScreenView screen;

    YearlyRadioClickListener(PremiumScreenView screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        PremiumScreenView.onYearlyPlanClick(screen, v);
    }
}
