/*
 * Sets the player name string on a PlaybackMetrics builder, paired with
 * PlaybackMetricsVersionBuilder for the version, returning the builder.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackMetrics;

public abstract class PlaybackMetricsPlayerNameBuilder {
  public static PlaybackMetrics.Builder applyPlayerName(
      PlaybackMetrics.Builder playbackMetricsBuilder, String playerName) {
    return playbackMetricsBuilder.setPlayerName(playerName);
  }
}
