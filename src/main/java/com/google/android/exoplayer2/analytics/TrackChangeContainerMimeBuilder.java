/*
 * Sets the container MIME type on a TrackChangeEvent builder; the sample MIME type goes through
 * TrackChangeSampleMimeBuilder instead.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.TrackChangeEvent;

public abstract class TrackChangeContainerMimeBuilder {
  public static TrackChangeEvent.Builder applyContainerMimeType(
      TrackChangeEvent.Builder builder, String containerMimeType) {
    return builder.setContainerMimeType(containerMimeType);
  }
}
