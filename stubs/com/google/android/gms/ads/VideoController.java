// Stand-in for Google Mobile Ads (not served here): an ad SDK that never fills.
package com.google.android.gms.ads;

/**
 * Controls no video: there is never video content.
 */
public final class VideoController {

    public boolean hasVideoContent() {
        return false;
    }

    /**
     * With no video, the callbacks are never called.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
