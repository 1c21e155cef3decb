/*
 * Sets the stream type code on a PlaybackMetrics builder, handing back that builder so other
 * setters can follow.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackMetrics;

public abstract class PlaybackMetricsStreamTypeBuilder {
  public static PlaybackMetrics.Builder applyStreamType(
      PlaybackMetrics.Builder playbackMetricsBuilder, int streamType) {
    return playbackMetricsBuilder.setStreamType(streamType);
  }
}
