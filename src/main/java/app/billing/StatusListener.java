package app.billing;

/**
 * Receives the end of each round of billing queries, and status or error messages on the way.
 */
public interface StatusListener {
    void onDone();

    void onError(String message);
}
