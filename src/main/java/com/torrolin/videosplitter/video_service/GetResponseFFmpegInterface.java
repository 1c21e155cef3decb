/*
 * Single callback telling VideoEncodeService whether its FFmpeg binary is installed.
 */
package com.torrolin.videosplitter.video_service;

public interface GetResponseFFmpegInterface {
    void onFfmpegLoaded(boolean isFfmpegBinaryInstalled);
}
