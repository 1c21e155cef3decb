/*
 * Callback that receives a failure together with a message naming the method where it happened.
 */
package app.media;

public interface ErrorListener {
    void onError(Throwable throwable, String message);
}
