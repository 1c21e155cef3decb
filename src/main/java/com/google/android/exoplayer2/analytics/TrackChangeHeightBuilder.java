/*
 * Sets the height on a TrackChangeEvent builder; width is set by TrackChangeWidthBuilder.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.TrackChangeEvent;

public abstract class TrackChangeHeightBuilder {
  public static TrackChangeEvent.Builder applyHeight(TrackChangeEvent.Builder builder, int height) {
    return builder.setHeight(height);
  }
}
