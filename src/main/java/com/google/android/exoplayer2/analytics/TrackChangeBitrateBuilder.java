package com.google.android.exoplayer2.analytics;

import android.media.metrics.TrackChangeEvent;

/**
 * Sets the bitrate on a TrackChangeEvent builder and returns that builder so further setters can
 * chain.
 */
public abstract class TrackChangeBitrateBuilder {
  public static TrackChangeEvent.Builder applyBitrate(
      TrackChangeEvent.Builder builder, int bitrate) {
    return builder.setBitrate(bitrate);
  }
}
