/*
 * Sets the DRM type code on a PlaybackMetrics builder and returns the same builder so setters can
 * chain.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackMetrics;

public abstract class PlaybackMetricsDrmBuilder {
  public static PlaybackMetrics.Builder applyDrmType(
      PlaybackMetrics.Builder playbackMetricsBuilder, int drmType) {
    return playbackMetricsBuilder.setDrmType(drmType);
  }
}
