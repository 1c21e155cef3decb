/*
 * Sets the count of dropped video frames on a PlaybackMetrics builder; the counterpart for played
 * frames is PlaybackMetricsPlayedFramesBuilder.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackMetrics;

public abstract class PlaybackMetricsDroppedFramesBuilder {
  public static PlaybackMetrics.Builder applyVideoFramesDropped(
      PlaybackMetrics.Builder playbackMetricsBuilder, int droppedFrames) {
    return playbackMetricsBuilder.setVideoFramesDropped(droppedFrames);
  }
}
