/*
 * Sets the playback type code on a PlaybackMetrics builder and hands back that builder for further
 * chained setters.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackMetrics;

public abstract class PlaybackMetricsTypeBuilder {
  public static PlaybackMetrics.Builder applyPlaybackType(
      PlaybackMetrics.Builder playbackMetricsBuilder, int playbackType) {
    return playbackMetricsBuilder.setPlaybackType(playbackType);
  }
}
