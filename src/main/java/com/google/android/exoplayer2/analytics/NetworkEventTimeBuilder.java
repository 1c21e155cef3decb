/*
 * Sets the time-since-created value, in milliseconds, on a NetworkEvent builder and returns the
 * builder for chaining.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.NetworkEvent;

public abstract class NetworkEventTimeBuilder {
  public static NetworkEvent.Builder applyTimeSinceCreated(
      NetworkEvent.Builder networkEventBuilder, long timeMs) {
    return networkEventBuilder.setTimeSinceCreatedMillis(timeMs);
  }
}
