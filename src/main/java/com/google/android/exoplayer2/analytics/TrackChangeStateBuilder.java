/*
 * Sets the track state code on a TrackChangeEvent builder and returns the builder for chaining.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.TrackChangeEvent;

public abstract class TrackChangeStateBuilder {
  public static TrackChangeEvent.Builder applyTrackState(
      TrackChangeEvent.Builder builder, int trackState) {
    return builder.setTrackState(trackState);
  }
}
