/*
 * Creates a new TrackChangeEvent.Builder for the given track type; the type is fixed at
 * construction.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.TrackChangeEvent;

public abstract class TrackChangeBuilderFactory {
  public static TrackChangeEvent.Builder newTrackChangeBuilder(int trackType) {
    return new TrackChangeEvent.Builder(trackType);
  }
}
