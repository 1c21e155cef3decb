package app.billing;

/**
 * Receives the response code of each purchase update.
 */
public interface ProgressCallback {
    void onProgress(int responseCode);
}
