/*
 * Sets the sample MIME type on a TrackChangeEvent builder, distinct from the container type set by
 * TrackChangeContainerMimeBuilder.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.TrackChangeEvent;

public abstract class TrackChangeSampleMimeBuilder {
  public static TrackChangeEvent.Builder applySampleMimeType(
      TrackChangeEvent.Builder builder, String sampleMimeType) {
    return builder.setSampleMimeType(sampleMimeType);
  }
}
