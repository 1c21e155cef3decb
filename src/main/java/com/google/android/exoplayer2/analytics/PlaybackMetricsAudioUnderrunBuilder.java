/*
 * Sets the audio underrun count on a PlaybackMetrics builder and returns the same builder so
 * further metric setters can chain.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackMetrics;

public abstract class PlaybackMetricsAudioUnderrunBuilder {
  public static PlaybackMetrics.Builder applyAudioUnderrunCount(
      PlaybackMetrics.Builder playbackMetricsBuilder, int audioUnderrunCount) {
    return playbackMetricsBuilder.setAudioUnderrunCount(audioUnderrunCount);
  }
}
