/*
 * Casts an untyped object to PlaybackMetrics.Builder; a non-null object of another type throws
 * ClassCastException.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackMetrics;

public abstract class PlaybackMetricsBuilderCaster {
  public static PlaybackMetrics.Builder castPlaybackMetricsBuilder(
      Object playbackMetricsBuilderObject) {
    return ((PlaybackMetrics.Builder) playbackMetricsBuilderObject);
  }
}
