/*
 * Forwards each tap to the static PremiumScreenView.onWeeklyPlanClick with the screen given at
 * construction and the tapped view.
 */
package app.premium.ui;

import android.view.View;

/**
 * Selects the weekly plan.
 */
class WeeklyRadioClickListener implements View.OnClickListener {
    private final PremiumScreenView screen;

    WeeklyRadioClickListener(PremiumScreenView screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        PremiumScreenView.onWeeklyPlanClick(screen, v);
    }
}
