/*
 * Builds the TrackChangeEvent; PlaybackSessionTrackChangeReporter sends the result to a session.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.TrackChangeEvent;

public abstract class TrackChangeEventBuilder {
  public static TrackChangeEvent buildTrackChangeEvent(TrackChangeEvent.Builder builder) {
    return builder.build();
  }
}
