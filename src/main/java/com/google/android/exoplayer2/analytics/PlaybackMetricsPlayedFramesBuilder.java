/*
 * Sets the count of played video frames on a PlaybackMetrics builder, the counterpart of
 * PlaybackMetricsDroppedFramesBuilder; returns the builder.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackMetrics;

public abstract class PlaybackMetricsPlayedFramesBuilder {
  public static PlaybackMetrics.Builder applyVideoFramesPlayed(
      PlaybackMetrics.Builder playbackMetricsBuilder, int playedFrames) {
    return playbackMetricsBuilder.setVideoFramesPlayed(playedFrames);
  }
}
