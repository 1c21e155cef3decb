package app.premium.ui;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * What the premium screen's presenter answers: the view's taps and the host's lifecycle.
 */
public interface PremiumActionListener {

    /**
     * Told by the presenter when the screen is to close.
     */
    interface DialogListener {
        void onClose();
    }

    View getView();

    void onViewReady();

    void onPurchasesUpdated(List purchaseList);

    void onYearlyOfferClicked(Activity activity);

    void onWeeklyOfferClicked(Activity activity);

    void onYearlyOfferSubscribeClicked(Activity activity);

    void onRestoreClicked();

    void onCancel();

    void onDestroy();

    void purchaseYearly(Activity activity);

    void purchaseWeekly(Activity activity);

    void onContinue(Activity activity);

    void onDismiss();

    void onClose();
}
