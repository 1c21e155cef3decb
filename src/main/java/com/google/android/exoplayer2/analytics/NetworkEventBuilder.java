/*
 * Finishes a NetworkEvent.Builder by calling build and returning the resulting NetworkEvent.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.NetworkEvent;

public abstract class NetworkEventBuilder {
  public static NetworkEvent buildNetworkEvent(NetworkEvent.Builder networkEventBuilder) {
    return networkEventBuilder.build();
  }
}
