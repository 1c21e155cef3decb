/*
 * Sends a finished PlaybackMetrics object to a PlaybackSession; the metrics come from
 * PlaybackMetricsBuilderFinisher after the individual setters.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackSession;

public abstract class PlaybackSessionMetricsReporter {
  public static void reportPlaybackMetrics(
      PlaybackSession playbackSession, PlaybackMetrics playbackMetrics) {
    playbackSession.reportPlaybackMetrics(playbackMetrics);
  }
}
