/*
 * Receives the subscription purchases answer of a refresh and passes it, with the manager and flag
 * fixed at construction, to a static BillingManager method.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

/**
 * Hands the subscription purchases of a refresh to BillingManager.
 */
class SubsPurchasesListener implements PurchasesResponseListener {
    private final BillingManager manager;
    /**
     * Never read here; it is only passed on with each answer.
     */
    private final boolean notifyOnComplete;

    SubsPurchasesListener(BillingManager manager, boolean notifyOnComplete) {
        this.manager = manager;
        this.notifyOnComplete = notifyOnComplete;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        // Mirrors InappPurchasesListener but reaches deliverSubsPurchases, so the two purchase
        // types arrive through separate methods.
        BillingManager.deliverSubsPurchases(manager, notifyOnComplete, result, purchases);
    }
}
