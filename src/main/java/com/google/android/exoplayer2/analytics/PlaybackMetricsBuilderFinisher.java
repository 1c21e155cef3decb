/*
 * Builds the PlaybackMetrics from its builder; PlaybackSessionMetricsReporter then sends that
 * result to a session.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackMetrics;

public abstract class PlaybackMetricsBuilderFinisher {
  public static PlaybackMetrics buildPlaybackMetrics(
      PlaybackMetrics.Builder playbackMetricsBuilder) {
    return playbackMetricsBuilder.build();
  }
}
