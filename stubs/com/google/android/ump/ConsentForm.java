// Stand-in for Google User Messaging Platform (not served here): a region where no consent is required.
package com.google.android.ump;

/**
 * No form is ever shown; only the dismissal listener is needed.
 */
public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
