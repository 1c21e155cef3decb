/*
 * Runnable that starts Mobile Ads initialization for its manager when run on a thread.
 */
package ads.manager;

public final class StartupTask implements Runnable {
    public final AppOpenManager owner;

    @Override
    public final void run() {
        AppOpenManager.initializeAds(this.owner);
    }

    public StartupTask(AppOpenManager appOpenManager) {
        this.owner = appOpenManager;
    }
}
