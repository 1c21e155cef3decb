/*
 * Sets the codec name string on a TrackChangeEvent builder, returning the same builder for
 * chaining.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.TrackChangeEvent;

public abstract class TrackChangeCodecBuilder {
  public static TrackChangeEvent.Builder applyCodecName(
      TrackChangeEvent.Builder builder, String codecName) {
    return builder.setCodecName(codecName);
  }
}
