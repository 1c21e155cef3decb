/*
 * Sets the track change reason code on a TrackChangeEvent builder and returns the builder.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.TrackChangeEvent;

public abstract class TrackChangeReasonBuilder {
  public static TrackChangeEvent.Builder applyTrackChangeReason(
      TrackChangeEvent.Builder builder, int reason) {
    return builder.setTrackChangeReason(reason);
  }
}
