package com.fennotro.libffmpeg;

/**
 * FFmpegCallback with empty bodies, meant to be subclassed. Log lines arrive as onProgress.
 */
public class ExecuteBinaryResponseHandler implements FFmpegCallback {

    @Override
    public void onStart() {
    }

    public void onProgress(String message) {
    }

    @Override
    public void onSuccess(String message) {
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onLogMessage(String message) {
        onProgress(message);
    }
}
