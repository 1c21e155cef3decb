package app.premium.ui;

import android.view.View;

/**
 * Closes the screen from the weekly plan link.
 */
class WeeklyPlanClickListener implements View.OnClickListener {
    private final PremiumScreenView screen;

    WeeklyPlanClickListener(PremiumScreenView screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        PremiumScreenView.onCloseClick(screen, v);
    }
}
