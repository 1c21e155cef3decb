/*
 * Returns a fresh NetworkEvent.Builder on every call, sharing nothing between calls.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.NetworkEvent;

public abstract class NetworkEventBuilderFactory {
  public static NetworkEvent.Builder newNetworkEventBuilder() {
    return new NetworkEvent.Builder();
  }
}
