/*
 * Sets the network type code on a NetworkEvent builder, returning the same builder so further
 * setters chain.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.NetworkEvent;

public abstract class NetworkEventTypeBuilder {
  public static NetworkEvent.Builder applyNetworkType(
      NetworkEvent.Builder networkEventBuilder, int networkType) {
    return networkEventBuilder.setNetworkType(networkType);
  }
}
