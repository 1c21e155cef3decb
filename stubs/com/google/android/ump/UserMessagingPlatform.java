// Stand-in for Google User Messaging Platform (not served here): a region where no consent is required.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {

    private static final ConsentInformation consentInformation = new NoConsentRequired();

    private UserMessagingPlatform() {
    }

    /**
     * One instance per process.
     */
    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    /**
     * No form is required, so it is dismissed at once without error.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    /**
     * Statuses read UNKNOWN until an update has succeeded, then NOT_REQUIRED; ads can be requested
     * only after that update.
     */
    private static class NoConsentRequired implements ConsentInformation {

        private volatile boolean updated = false;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             final OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    updated = true;
                    onSuccess.onConsentInfoUpdateSuccess();
                }
            });
        }

        @Override
        public boolean canRequestAds() {
            return updated;
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return updated ? PrivacyOptionsRequirementStatus.NOT_REQUIRED : PrivacyOptionsRequirementStatus.UNKNOWN;
        }
    }
}
