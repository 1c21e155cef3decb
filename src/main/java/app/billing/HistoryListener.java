package app.billing;

/**
 * Receives the end of a purchase refresh (onStarted) and of a purchase history query (onFinished).
 */
public interface HistoryListener {
    void onStarted();

    void onFinished();
}
