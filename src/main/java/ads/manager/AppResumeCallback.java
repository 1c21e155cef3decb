/*
 * Ends an app-open flow by asking its manager to reload the app-open ad, which only happens in
 * mode 2.
 */
package ads.manager;

public final class AppResumeCallback implements AppOpenManager.AdCloseCallback {
    public final AppOpenManager owner;

    @Override
    public final void onAdClosed() {
        AppOpenManager.loadAppOpenAdOnResume(this.owner);
    }

    public AppResumeCallback(AppOpenManager appOpenManager) {
        this.owner = appOpenManager;
    }
}
