/*
 * Sets the network transfer duration, in milliseconds, on a PlaybackMetrics builder; bytes read is
 * set separately through PlaybackMetricsBytesReadBuilder.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackMetrics;

public abstract class PlaybackMetricsTransferDurationBuilder {
  public static PlaybackMetrics.Builder applyNetworkTransferDuration(
      PlaybackMetrics.Builder playbackMetricsBuilder, long durationMs) {
    return playbackMetricsBuilder.setNetworkTransferDurationMillis(durationMs);
  }
}
