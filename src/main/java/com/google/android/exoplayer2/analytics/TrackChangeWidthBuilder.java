/*
 * Sets the width on a TrackChangeEvent builder; height is set by TrackChangeHeightBuilder.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.TrackChangeEvent;

public abstract class TrackChangeWidthBuilder {
  public static TrackChangeEvent.Builder applyWidth(TrackChangeEvent.Builder builder, int width) {
    return builder.setWidth(width);
  }
}
