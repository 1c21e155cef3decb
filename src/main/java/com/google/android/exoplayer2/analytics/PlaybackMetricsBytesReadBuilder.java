/*
 * Sets the number of bytes read from the network, as a long, on a PlaybackMetrics builder and
 * returns the builder.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackMetrics;

public abstract class PlaybackMetricsBytesReadBuilder {
  public static PlaybackMetrics.Builder applyNetworkBytesRead(
      PlaybackMetrics.Builder playbackMetricsBuilder, long networkBytesRead) {
    return playbackMetricsBuilder.setNetworkBytesRead(networkBytesRead);
  }
}
