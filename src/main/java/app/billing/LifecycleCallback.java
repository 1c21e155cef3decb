package app.billing;

/**
 * Receives the end of a purchase refresh (onStarted) and of a purchase history query (onFinished).
 */
public interface LifecycleCallback {
    void onStarted();

    void onFinished();
}
