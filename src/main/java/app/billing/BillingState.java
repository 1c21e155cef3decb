package app.billing;

/**
 * Where the billing connection and its last round of queries stand.
 */
public enum BillingState {
    INITIALIZE,
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
