package com.fennotro.libffmpeg;

/**
 * Callbacks of one FFmpeg command. onStart runs on the caller's thread before the command starts;
 * the others run on the FFmpegKit session thread. onSuccess or onFailure is followed by onFinish.
 */
public interface FFmpegCallback {

    void onStart();

    void onSuccess(String message);

    void onFailure(String message);

    void onFinish();

    /**
     * Called once for each line FFmpeg writes, including the "size=... time=... speed=..." stats
     * lines.
     */
    void onLogMessage(String message);
}
