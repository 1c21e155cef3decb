/*
 * Records one throwable and its message in Crashlytics, initializing FirebaseApp with the given
 * context first; unlike CrashLogger, nothing here catches a failure.
 */
package com.torrolin.videosplitter.utility;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public abstract class CrashReporter {
    public static void reportError(Context context, Throwable throwable, String extraMessage) {
        FirebaseApp.initializeApp(context);

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log(extraMessage);
        crashlytics.recordException(throwable);
    }

}
