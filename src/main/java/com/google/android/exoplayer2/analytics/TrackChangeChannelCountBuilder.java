/*
 * Sets the audio channel count on a TrackChangeEvent builder and returns the builder so other
 * setters chain.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.TrackChangeEvent;

public abstract class TrackChangeChannelCountBuilder {
  public static TrackChangeEvent.Builder applyChannelCount(
      TrackChangeEvent.Builder builder, int channelCount) {
    return builder.setChannelCount(channelCount);
  }
}
