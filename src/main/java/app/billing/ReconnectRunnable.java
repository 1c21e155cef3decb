package app.billing;

/**
 * Posted by BillingManager to reconnect after a failed or lost connection.
 */
class ReconnectRunnable implements Runnable {
    private final BillingManager manager;

    ReconnectRunnable(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        BillingManager.retryConnection(manager);
    }
}
