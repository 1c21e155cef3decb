package ads.manager;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * The consent manager: asks the User Messaging Platform for the user's consent, showing its form
 * where one is required, and tells whether ads may be requested. One instance per process.
 */
public class ConsentManager {

    private static ConsentManager instance;
    private final ConsentInformation consentInformation;

    private ConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static synchronized ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Updates the consent information, then shows the form if it is required. The callback gets
     * the error of the step that failed, or null.
     */
    public void gatherConsent(final Activity activity, final ConsentFormCallback callback) {
        final ConsentForm.OnConsentFormDismissedListener done = new ConsentForm.OnConsentFormDismissedListener() {
            @Override
            public void onConsentFormDismissed(FormError formError) {
                callback.onConsentGathered(formError);
            }
        };
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, done);
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        callback.onConsentGathered(formError);
                    }
                });
    }

    public interface ConsentFormCallback {
        void onConsentGathered(@Nullable FormError formError);
    }
}
