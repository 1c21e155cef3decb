package com.torrolin.videosplitter.main;

class UpdateCheckTask implements Runnable {
    final MainActivity activity;

    UpdateCheckTask(MainActivity activity) {
        this.activity = activity;
    }

    private void runCheckIfActive() {
        if (activity.active) {
            activity.offerUpdate();
        }
    }

    private void postDelayedCheck() {
        activity.mainHandler.postDelayed(() -> runCheckIfActive(), 800L);
    }

    /**
     * Does nothing once the activity is inactive. active is checked again when the delayed step
     * fires 800 ms later, so pausing in between skips offerUpdate.
     */
    public void run() {
        if (!activity.active) return;

        activity.runAfterCountdown(3, () -> postDelayedCheck());
    }


}
