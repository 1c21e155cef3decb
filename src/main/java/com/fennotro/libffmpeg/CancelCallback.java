package com.fennotro.libffmpeg;

/**
 * Passed to FFmpeg.notifyCancelled, which calls onCancelled and then onFinish.
 */
public interface CancelCallback {

    void onCancelled();

    void onFinish();
}
