/*
 * Sets the video frame rate, as a float, on a TrackChangeEvent builder and returns the builder.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.TrackChangeEvent;

public abstract class TrackChangeFrameRateBuilder {
  public static TrackChangeEvent.Builder applyVideoFrameRate(
      TrackChangeEvent.Builder builder, float videoFrameRate) {
    return builder.setVideoFrameRate(videoFrameRate);
  }
}
