/*
 * Carries one purchase's acknowledgement result back to BillingManager, pairing it with the
 * purchase it concerns.
 */
package app.billing;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

/**
 * Hands the result of acknowledging one purchase to BillingManager.
 */
class PurchaseAcknowledger implements AcknowledgePurchaseResponseListener {
    private final BillingManager manager;
    /**
     * The callback gives only a BillingResult, so the purchase is kept here to tell
     * deliverAcknowledgeResult which purchase the result belongs to.
     */
    private final Purchase purchase;

    PurchaseAcknowledger(BillingManager manager, Purchase purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult result) {
        BillingManager.deliverAcknowledgeResult(manager, purchase, result);
    }
}
