package app.billing;

/**
 * Receives the response code of each purchase update.
 */
public interface PurchaseResultListener {
    void onProgress(int responseCode);
}
