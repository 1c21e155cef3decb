/*
 * Receives the Mobile Ads initialization result and passes it to its manager, which then loads the
 * first app-open ad if an app-open cache was created.
 */
package ads.manager;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class InitCompleteListener implements OnInitializationCompleteListener {
    public final AppOpenManager owner;

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        AppOpenManager.onAdsInitialized(this.owner, initializationStatus);
    }

    public InitCompleteListener(AppOpenManager appOpenManager) {
        this.owner = appOpenManager;
    }
}
