/*
 * Receives the in-app purchases answer of a refresh and passes it, with the manager and flag fixed
 * at construction, to a static BillingManager method.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

/**
 * Hands the in-app purchases of a refresh to BillingManager.
 */
class InappPurchasesListener implements PurchasesResponseListener {
    private final BillingManager manager;
    /**
     * Never read here; it is only passed on with each answer.
     */
    private final boolean notifyOnComplete;

    InappPurchasesListener(BillingManager manager, boolean notifyOnComplete) {
        this.manager = manager;
        this.notifyOnComplete = notifyOnComplete;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        // The manager is passed explicitly, so the answer reaches the manager this listener was
        // built for.
        BillingManager.deliverInappPurchases(manager, notifyOnComplete, result, purchases);
    }
}
