/*
 * Carries one purchase's consume result back to BillingManager, pairing it with the purchase it
 * concerns.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

/**
 * Hands the result of consuming one purchase to BillingManager.
 */
class PurchaseConsumer implements ConsumeResponseListener {
    private final BillingManager manager;
    /**
     * The callback gives only a result and a token, so the full purchase is kept here for
     * deliverConsumeResult.
     */
    private final Purchase purchase;

    PurchaseConsumer(BillingManager manager, Purchase purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }

    @Override
    public void onConsumeResponse(BillingResult result, String purchaseToken) {
        BillingManager.deliverConsumeResult(manager, purchase, result, purchaseToken);
    }
}
