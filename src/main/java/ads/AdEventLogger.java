package ads;

import android.content.Context;

/**
 * Receives the errors and named events of the ad code and the screens. One logger serves every
 * caller: the error variants all report a throwable with the step that failed.
 */
public interface AdEventLogger {

    void onError(Throwable throwable, String message);

    void logError(Exception exception, String message);

    void logException(Exception exception, String message);

    void logEvent(Context context, String event);

    void logAnalyticsEvent(Context context, String event);
}
