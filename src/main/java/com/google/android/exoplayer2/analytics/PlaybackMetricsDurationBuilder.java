/*
 * Sets the media duration, in milliseconds, on a PlaybackMetrics builder and returns that builder
 * so setters can chain.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackMetrics;

public abstract class PlaybackMetricsDurationBuilder {
  public static PlaybackMetrics.Builder applyMediaDuration(
      PlaybackMetrics.Builder playbackMetricsBuilder, long durationMs) {
    return playbackMetricsBuilder.setMediaDurationMillis(durationMs);
  }
}
