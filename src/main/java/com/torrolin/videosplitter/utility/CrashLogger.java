/*
 * Routes ad and media error callbacks to Crashlytics and events to Analytics. logError and
 * logException both go through onError, which logs the extra text as a breadcrumb and records the
 * throwable. logEvent goes through logAnalyticsEvent with an empty parameter bundle.
 */
package com.torrolin.videosplitter.utility;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.media.ErrorListener;
import ads.AdEventLogger;

public class CrashLogger implements AdEventLogger, ErrorListener {

    @Override
    public void onError(Throwable t, String extra) {
        // Any exception raised while reaching Crashlytics is caught here, so a reporting failure
        // does not propagate to the caller.
        try {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(extra);
            crashlytics.recordException(t);

        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    @Override
    public void logError(Exception exception, String message) {
        onError(exception, message);
    }

    @Override
    public void logException(Exception exception, String message) {
        onError(exception, message);
    }

    @Override
    public void logEvent(Context context, String event) {
        logAnalyticsEvent(context, event);
    }

    @Override
    public void logAnalyticsEvent(Context context, String event) {
        Bundle params = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent(event, params);
    }
}
