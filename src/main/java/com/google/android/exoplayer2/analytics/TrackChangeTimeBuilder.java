/*
 * Sets the time-since-created value on a TrackChangeEvent builder, passing the given millisecond
 * value through unchanged.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.TrackChangeEvent;

public abstract class TrackChangeTimeBuilder {
  public static TrackChangeEvent.Builder applyTimeSinceCreated(
      TrackChangeEvent.Builder builder, long mediaTimeMillis) {
    return builder.setTimeSinceCreatedMillis(mediaTimeMillis);
  }
}
