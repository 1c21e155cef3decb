/*
 * Sets the player version string on a PlaybackMetrics builder, alongside the name from
 * PlaybackMetricsPlayerNameBuilder, returning the builder.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackMetrics;

public abstract class PlaybackMetricsVersionBuilder {
  public static PlaybackMetrics.Builder applyPlayerVersion(
      PlaybackMetrics.Builder playbackMetricsBuilder, String playerVersion) {
    return playbackMetricsBuilder.setPlayerVersion(playerVersion);
  }
}
