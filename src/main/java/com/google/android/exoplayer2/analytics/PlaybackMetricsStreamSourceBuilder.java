/*
 * Sets the stream source code on a PlaybackMetrics builder and returns the same builder so further
 * setters can chain.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackMetrics;

public abstract class PlaybackMetricsStreamSourceBuilder {
  public static PlaybackMetrics.Builder applyStreamSource(
      PlaybackMetrics.Builder playbackMetricsBuilder, int streamSource) {
    return playbackMetricsBuilder.setStreamSource(streamSource);
  }
}
