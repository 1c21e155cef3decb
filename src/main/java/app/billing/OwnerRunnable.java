package app.billing;

/**
 * Posted by BillingManager to reconnect after a failed or lost connection.
 */
class OwnerRunnable implements Runnable {
    private final BillingManager manager;

    OwnerRunnable(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        BillingManager.retryConnection(manager);
    }
}
